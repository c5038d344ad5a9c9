// Part of the stand-in server (see StubServer): top-ups, payments and QR payments on prepaid cards and wallets.
package stubserver;

class CardApi {

    static void register(StubServer server) {
    }
}
