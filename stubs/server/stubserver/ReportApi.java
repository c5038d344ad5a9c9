// Part of the stand-in server (see StubServer): dormitories, daily sales reports and payment receipt uploads.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Base64;
import java.util.Iterator;

import static stubserver.StubServer.obj;
import static stubserver.StubServer.text;

class ReportApi {

    /** The report's amounts as Dailysalesreport_Activity sends them (the last two may be empty). */
    private static final String[] SALES = {"singtel_sales", "starhub_sales", "tpg_sales", "m1_sales", "shop_cost", "ezytop_sales",
            "paynow", "Singtel_balance", "starhub_balance", "singtel_sim_sales", "starhub_sim_sales", "tpg_balance", "m1_balance"};
    /** The fields a recorded receipt upload is listed with. */
    private static final String[] UPLOAD = {"id", "dormitory_name", "description", "deposit_amount", "mid", "device_id", "created_by", "created_at"};
    private static final String DATE = "dd-MM-yyyy HH:mm:ss";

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

        // A device's daily sales at a location. The answer is {response: JSON text of {code, message}}.
        server.route("/dailysales/report", req -> {
            JSONObject dorm = dormitory(server, text(req.body, "location_id"));
            String device = text(req.body, "created_by"), problem = null;
            if (merchantOf(server, device) == null) {
                problem = "Unknown device: " + device;
            } else if (dorm == null) {
                problem = "Unknown location";
            }
            JSONObject report = obj("id", server.nextId("DSR"), "location_id", text(req.body, "location_id"), "created_by", device);
            for (int i = 0; i < SALES.length && problem == null; i++) {
                String value = text(req.body, SALES[i]);
                if (!(value.isEmpty() && i >= SALES.length - 2) && amount(value) < 0) {
                    problem = SALES[i] + " must be an amount: " + value;
                }
                report.put(SALES[i].toLowerCase(), value);
            }
            if (problem != null) {
                return StubServer.ok(obj("response", obj("code", "1001", "message", problem).toString()));
            }
            report.put("dormitory_name", dorm.getString("name")).put("mid", merchantOf(server, device).getString("mid")).put("created_at", StubServer.now(DATE));
            server.list("daily_reports").put(report);
            return StubServer.ok(obj("response", obj("code", "0000", "message", "Daily sales report submitted for " + dorm.getString("name")).toString()));
        });

        // {device_id}: the device's reports, newest first.
        server.route("/dailysales/history", req -> {
            String device = text(req.body, "device_id");
            if (device.isEmpty()) {
                return StubServer.ok(obj("code", "1001", "message", "device_id is required"));
            }
            JSONArray all = server.list("daily_reports"), mine = new JSONArray();
            for (int i = all.length() - 1; i >= 0; i--) {
                if (device.equals(all.getJSONObject(i).getString("created_by"))) {
                    mine.put(all.getJSONObject(i));
                }
            }
            return StubServer.ok(obj("code", "00000", "message", "success", "data", mine));
        });

        // A payment receipt: dormitory, description, deposit amount and the image (Base64).
        server.route("/receipt/upload", req -> {
            String device = text(req.body, "device_id"), mid = text(req.body, "mid");
            JSONObject merchant = merchantOf(server, device), dorm = dormitory(server, text(req.body, "dormitory_id"));
            byte[] image;
            try {
                image = Base64.getDecoder().decode(text(req.body, "image"));
            } catch (IllegalArgumentException e) {
                image = new byte[0];
            }
            String problem = merchant == null || !merchant.getString("mid").equals(mid) ? "Device " + device + " is not registered to merchant " + mid
                    : dorm == null ? "Unknown dormitory"
                    : text(req.body, "description").isEmpty() ? "Description is required"
                    : amount(text(req.body, "deposit_amount")) <= 0 ? "Deposit amount must be more than 0"
                    : image.length == 0 ? "The receipt image is missing or not Base64" : null;
            if (problem != null) {
                return StubServer.ok(obj("code", "1001", "message", problem));
            }
            String id = server.nextId("R");
            JSONObject upload = obj("id", id, "dormitory_id", dorm.getString("dorm_id"), "dormitory_name", dorm.getString("name"),
                    "description", text(req.body, "description"), "deposit_amount", text(req.body, "deposit_amount"), "mid", mid,
                    "device_id", device, "created_by", text(req.body, "created_by"), "created_at", StubServer.now(DATE));
            server.list("receipt_uploads").put(upload);
            server.map("receipt_images").put(id, Base64.getEncoder().encodeToString(image));
            return StubServer.ok(obj("code", "00000", "message", "Receipt uploaded", "filepath", imageUrl(req, id)));
        });

        // {device_id}: the device's uploads, newest first, each with the address of its image.
        server.route("/receipt/history", req -> {
            String device = text(req.body, "device_id");
            if (device.isEmpty()) {
                return StubServer.ok(obj("code", "1001", "message", "device_id is required"));
            }
            JSONArray all = server.list("receipt_uploads"), mine = new JSONArray();
            for (int i = all.length() - 1; i >= 0; i--) {
                JSONObject u = all.getJSONObject(i), row = new JSONObject();
                if (device.equals(u.getString("device_id"))) {
                    for (String f : UPLOAD) {
                        row.put(f, u.getString(f));
                    }
                    mine.put(row.put("filepath", imageUrl(req, u.getString("id"))));
                }
            }
            return StubServer.ok(obj("code", "00000", "message", "success", "data", mine));
        });

        // The stored image of an upload: /receipt/image/<id>.jpg
        server.route("/receipt/image/", req -> {
            String id = req.path.substring("/receipt/image/".length()).replaceFirst("\\.jpg$", "");
            byte[] image = Base64.getDecoder().decode(server.map("receipt_images").optString(id, ""));
            return image.length == 0 ? StubServer.json(404, obj("code", "1004", "message", "No such image"))
                    : StubServer.file(image[0] == (byte) 0x89 ? "image/png" : "image/jpeg", image);
        });
    }

    private static String imageUrl(StubServer.Req req, String id) {
        return "http://" + req.headers.get("host") + "/receipt/image/" + id + ".jpg";
    }

    /** The open dormitory with this dorm_id, or null. */
    private static JSONObject dormitory(StubServer server, String dormId) throws Exception {
        JSONArray all = server.list("dormitories");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("dorm_id").equals(dormId) && all.getJSONObject(i).isNull("deleted_at")) {
                return all.getJSONObject(i);
            }
        }
        return null;
    }

    /** The merchant this device is registered to, or null. */
    private static JSONObject merchantOf(StubServer server, String device) throws Exception {
        JSONObject merchants = server.map("merchants");
        for (Iterator<String> mids = merchants.keys(); mids.hasNext(); ) {
            JSONObject m = merchants.getJSONObject(mids.next());
            if (!device.isEmpty() && m.getJSONArray("devices").toString().contains("\"" + device + "\"")) {
                return m;
            }
        }
        return null;
    }

    /** The text as a non-negative amount, or -1 when it is not one. */
    private static double amount(String value) {
        try {
            double d = Double.parseDouble(value);
            return d >= 0 && !Double.isInfinite(d) ? d : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
