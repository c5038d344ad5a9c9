// Part of the stand-in server (see StubServer): barber services, their sales, history and daily summary.
package stubserver;

class BarberApi {

    static void register(StubServer server) {
    }
}
