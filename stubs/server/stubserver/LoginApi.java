// Part of the stand-in server (see StubServer): merchant login and the app update file.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static stubserver.StubServer.obj;
import static stubserver.StubServer.text;

class LoginApi {

    static void register(StubServer server) {
        // {device_id, mid}: the merchant must exist and the device must be registered to it.
        server.route("/merchant/login/", req -> {
            JSONObject merchant = server.merchant(text(req.body, "mid"));
            String device = text(req.body, "device_id");
            if (merchant == null || device.isEmpty() || !contains(merchant.getJSONArray("devices"), device)) {
                return StubServer.ok(obj("status", "failure", "message", "Device not registered to this merchant"));
            }
            return StubServer.ok(obj("status", "success", "data", obj("MID", merchant.getString("mid"),
                    "TID", merchant.getString("tid"), "MERCHANTNAME", merchant.getString("name"))));
        });

        // The newest release of the app, as an APK (a zip) that names its version.
        server.route("/apk/", req -> {
            JSONObject release = server.map("release");
            if (!req.path.endsWith("/" + release.getString("file"))) {
                return StubServer.json(404, obj("status", "failure", "message", "No such file"));
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                zip.putNextEntry(new ZipEntry("version.txt"));
                zip.write(("versionName=" + release.getString("versionName") + "\n").getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            return StubServer.file("application/vnd.android.package-archive", bytes.toByteArray());
        });
    }

    static boolean contains(JSONArray values, String value) {
        for (int i = 0; i < values.length(); i++) {
            if (value.equals(values.optString(i))) {
                return true;
            }
        }
        return false;
    }
}
