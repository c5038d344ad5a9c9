// Part of the stand-in server (see StubServer): vouchers and their redemptions.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.obj;
import static stubserver.StubServer.text;

class VoucherApi {

    static void register(StubServer server) {
        // {device_id}: how many vouchers this device has redeemed.
        server.route("/voucher/redeemcount", req -> {
            String device = text(req.body, "device_id");
            if (device.isEmpty()) {
                return StubServer.ok(obj("status", "failure", "message", "device_id is required"));
            }
            return StubServer.ok(obj("status", "success", "total_redeem_count", String.valueOf(redemptionsOf(server, device).size())));
        });

        // {device_id}: this device's redemptions a voucher, with their count and the latest date.
        server.route("/voucher/redeemhistory", req -> {
            String device = text(req.body, "device_id");
            if (device.isEmpty()) {
                return StubServer.ok(obj("status", "failure", "message", "device_id is required"));
            }
            Map<String, JSONObject> byVoucher = new LinkedHashMap<>();
            for (JSONObject r : redemptionsOf(server, device)) {
                JSONObject row = byVoucher.get(r.getString("voucher_name"));
                if (row == null) {
                    row = obj("voucher_name", r.getString("voucher_name"), "redeem_date", "", "total_redeem_count", "0");
                    byVoucher.put(r.getString("voucher_name"), row);
                }
                row.put("total_redeem_count", String.valueOf(Integer.parseInt(row.getString("total_redeem_count")) + 1));
                if (r.getString("redeem_date").compareTo(row.getString("redeem_date")) > 0) {
                    row.put("redeem_date", r.getString("redeem_date"));
                }
            }
            return StubServer.ok(obj("status", "success", "data", new JSONArray(byVoucher.values())));
        });
    }

    /** The recorded redemptions of a device. */
    static List<JSONObject> redemptionsOf(StubServer server, String device) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        JSONArray all = server.list("redemptions");
        for (int i = 0; i < all.length(); i++) {
            if (device.equals(all.getJSONObject(i).getString("device_id"))) {
                found.add(all.getJSONObject(i));
            }
        }
        return found;
    }
}
