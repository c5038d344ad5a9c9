// Part of the stand-in server (see StubServer): the shop's products and bill-sale orders.
package stubserver;

class ShopApi {

    static void register(StubServer server) {
    }
}
