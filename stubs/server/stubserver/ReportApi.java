// Part of the stand-in server (see StubServer): dormitories, daily sales reports and payment receipt uploads.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import static stubserver.StubServer.obj;

class ReportApi {

    static void register(StubServer server) {
        // The dormitories that are not deleted.
        server.route("/dormitory/list", req -> {
            JSONArray all = server.list("dormitories"), open = new JSONArray();
            for (int i = 0; i < all.length(); i++) {
                if (all.getJSONObject(i).isNull("deleted_at")) {
                    open.put(all.getJSONObject(i));
                }
            }
            return StubServer.ok(obj("status", "SUCCESS", "data", open));
        });
    }
}
