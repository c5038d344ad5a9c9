// Part of the stand-in server (see StubServer): international airtime: countries, tokens, operators and top-ups.
package stubserver;

class AirtimeApi {

    static void register(StubServer server) {
    }
}
