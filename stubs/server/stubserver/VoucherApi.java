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

        // {merchant_id, terminal_id, device_id, phone, voucher_id, type}: redeems a voucher once for its
        // holder's phone, recorded for the device; answers the device's redeem count.
        server.route("/voucher/redeem", req -> {
            JSONObject merchant = server.merchant(text(req.body, "merchant_id"));
            String device = text(req.body, "device_id");
            JSONObject voucher = CardApi.findAnyCase(server.list("vouchers"), "id", text(req.body, "voucher_id"));
            JSONObject earlier = voucher == null ? null : redemptionOf(server, voucher.getString("id"));
            String refused = merchant == null || device.isEmpty() ? "Unknown merchant or device"
                    : voucher == null ? "Voucher not found" : !voucher.getString("mobile").equals(text(req.body, "phone")) ? "Voucher does not belong to this mobile"
                    : earlier != null ? "Voucher already redeemed on " + earlier.getString("redeem_date") : null;
            if (refused != null) {
                return StubServer.ok(obj("status", "failure", "data", refused));
            }
            server.list("redemptions").put(obj("voucher_id", voucher.getString("id"), "voucher_name", voucher.getString("title"),
                    "device_id", device, "merchant_id", merchant.getString("mid"), "terminal_id", text(req.body, "terminal_id"),
                    "phone", voucher.getString("mobile"), "type", text(req.body, "type"), "redeem_date", StubServer.now("yyyy-MM-dd HH:mm:ss")));
            return StubServer.ok(obj("status", "success", "total_redeem_count", String.valueOf(redemptionsOf(server, device).size()),
                    "data", voucher.getString("title") + " redeemed"));
        });

        // {fin_no}: the voucher held by this FIN, with its redeem status.
        server.route("/voucher/check", req -> {
            JSONObject voucher = CardApi.findAnyCase(server.list("vouchers"), "fin", text(req.body, "fin_no"));
            if (voucher == null) {
                return StubServer.ok(obj("status", "failure", "message", "No voucher for this FIN"));
            }
            JSONObject earlier = redemptionOf(server, voucher.getString("id"));
            JSONObject data = new JSONObject(voucher.toString());
            data.remove("fin");
            return StubServer.ok(obj("status", "success", "redeem_status", earlier == null ? "not redeemed" : "redeemed",
                    "message", earlier == null ? "Voucher can be redeemed" : "Redeemed on " + earlier.getString("redeem_date"), "data", data));
        });

        // {mechant_id (sic), device_id, type "All"}: the merchant's voucher redemptions, newest first.
        server.route("/voucher/transactions", req -> {
            String mid = text(req.body, "mechant_id");
            if (server.merchant(mid) == null) {
                return StubServer.ok(obj("status", "failure", "message", "Unknown merchant", "data", new JSONArray()));
            }
            JSONArray rows = new JSONArray();
            JSONArray all = server.list("redemptions");
            for (int i = all.length() - 1; i >= 0; i--) {
                JSONObject r = all.getJSONObject(i);
                if (mid.equals(r.getString("merchant_id"))) {
                    rows.put(obj("type", r.getString("type"), "merchant_id", mid, "voucher_id", r.getString("voucher_id"),
                            "mobile", r.getString("phone"), "redeem_date", r.getString("redeem_date"), "status", "redeemed"));
                }
            }
            return StubServer.ok(obj("status", "success", "data", rows));
        });
    }

    /** The recorded redemption of a voucher, or null. */
    static JSONObject redemptionOf(StubServer server, String voucherId) throws Exception {
        return CardApi.findAnyCase(server.list("redemptions"), "voucher_id", voucherId);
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
