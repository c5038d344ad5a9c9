// Part of the stand-in server (see StubServer): easy top-up countries, providers, products, orders and their status.
package stubserver;

class EasyTopupApi {

    static void register(StubServer server) {
    }
}
