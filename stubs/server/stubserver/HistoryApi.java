// Part of the stand-in server (see StubServer): transaction lists, void, settlement, shop order lists and sales close.
package stubserver;

class HistoryApi {

    static void register(StubServer server) {
    }
}
