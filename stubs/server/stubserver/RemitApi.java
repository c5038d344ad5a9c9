// Part of the stand-in server (see StubServer): remittance login, countries, banks, recipients, transfers and receipts.
package stubserver;

class RemitApi {

    static void register(StubServer server) {
    }
}
