// Stand-in for the app's own server (not available): a small HTTP server on loopback that answers
// every address in ConfigApp from in-memory state, seeded from seed.json beside this file. Each
// area of the API is one class here (LoginApi, ...) that registers its paths. It checks what it is
// sent and answers from what it holds and what it has recorded; nothing is canned.
// Run it with `StubServer.start(port)`; the tests and the start command do so in-process.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class StubServer {

    /** One request as an endpoint sees it. */
    public static class Req {
        public String method, path;
        public Map<String, String> query = new HashMap<>();
        public Map<String, String> headers = new HashMap<>();
        public JSONObject body = new JSONObject();
        public byte[] raw;
    }

    /** One answer: a status code, a content type and the bytes. */
    public static class Reply {
        public final int code;
        public final String type;
        public final byte[] bytes;

        public Reply(int code, String type, byte[] bytes) {
            this.code = code;
            this.type = type;
            this.bytes = bytes;
        }
    }

    public interface Endpoint {
        Reply handle(Req req) throws Exception;
    }

    private static StubServer running;

    private final Map<String, Endpoint> routes = new LinkedHashMap<>();
    private HttpServer http;
    /** The seeded and recorded state; every endpoint works on it under the server's lock. */
    public JSONObject db;
    private int counter;
    /** Paths that answer 500 until the next reset, as a failing server would (for tests). */
    public final Set<String> failing = new HashSet<>();

    /** Starts the server on loopback at port (0: a free one) and returns it. */
    public static synchronized StubServer start(int port) throws IOException {
        StubServer server = new StubServer();
        server.reset();
        LoginApi.register(server);
        VoucherApi.register(server);
        CardApi.register(server);
        HistoryApi.register(server);
        ShopApi.register(server);
        BarberApi.register(server);
        EasyTopupApi.register(server);
        AirtimeApi.register(server);
        RemitApi.register(server);
        ReportApi.register(server);
        server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.http.createContext("/", server::serve);
        server.http.start();
        running = server;
        return server;
    }

    public static StubServer get() {
        return running;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Drops everything recorded and goes back to the seed. */
    public synchronized void reset() {
        try (InputStream in = StubServer.class.getResourceAsStream("/seed.json")) {
            db = new JSONObject(new String(readAll(in), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("seed.json: " + e, e);
        }
        counter = 0;
        failing.clear();
    }

    public void route(String path, Endpoint endpoint) {
        routes.put(path, endpoint);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Req req = new Req();
            req.method = exchange.getRequestMethod();
            req.path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getRawQuery();
            if (query != null) {
                for (String pair : query.split("&")) {
                    String[] kv = pair.split("=", 2);
                    req.query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
                }
            }
            for (Map.Entry<String, java.util.List<String>> h : exchange.getRequestHeaders().entrySet()) {
                req.headers.put(h.getKey().toLowerCase(Locale.ROOT), h.getValue().get(0));
            }
            req.raw = readAll(exchange.getRequestBody());
            String text = new String(req.raw, StandardCharsets.UTF_8).trim();
            if (text.startsWith("{")) {
                req.body = new JSONObject(text);
            }
            Endpoint endpoint = routes.get(req.path);
            if (endpoint == null) {
                endpoint = prefixRoute(req.path);
            }
            if (failing.contains(req.path)) {
                reply = json(500, obj("status", "failure", "message", "Server error"));
            } else if (endpoint == null) {
                reply = json(404, new JSONObject().put("status", "failure").put("message", "No such address: " + req.path));
            } else {
                synchronized (this) {
                    reply = endpoint.handle(req);
                }
            }
        } catch (JSONException e) {
            reply = json(400, obj("status", "failure", "message", "Bad request: " + e.getMessage()));
        } catch (Exception e) {
            reply = json(500, obj("status", "failure", "message", e.toString()));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.code, reply.bytes.length == 0 ? -1 : reply.bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.bytes);
        }
    }

    /** A route registered as "/dir/" serves every path below it. */
    private Endpoint prefixRoute(String path) {
        for (Map.Entry<String, Endpoint> r : routes.entrySet()) {
            if (r.getKey().endsWith("/") && path.startsWith(r.getKey())) {
                return r.getValue();
            }
        }
        return null;
    }

    // ---- helpers for the endpoint classes ----

    public static Reply json(int code, Object value) {
        return new Reply(code, "application/json; charset=UTF-8", value.toString().getBytes(StandardCharsets.UTF_8));
    }

    public static Reply ok(Object value) {
        return json(200, value);
    }

    public static Reply file(String type, byte[] bytes) {
        return new Reply(200, type, bytes);
    }

    /** A JSON object from alternating names and values. */
    public static JSONObject obj(Object... namesAndValues) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i < namesAndValues.length; i += 2) {
                o.put((String) namesAndValues[i], namesAndValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return o;
    }

    /** The body's text value of name, trimmed; "" when absent or null. */
    public static String text(JSONObject body, String name) {
        return body.isNull(name) ? "" : body.optString(name, "").trim();
    }

    /** Base64 text (as ConfigApp.getEncodeData makes it) decoded to UTF-8. */
    public static String decode(String base64) {
        return new String(Base64.getDecoder().decode(base64.trim()), StandardCharsets.UTF_8);
    }

    /** The state's list under name, made empty on first use. */
    public JSONArray list(String name) throws JSONException {
        if (!db.has(name)) {
            db.put(name, new JSONArray());
        }
        return db.getJSONArray(name);
    }

    /** The state's object under name, made empty on first use. */
    public JSONObject map(String name) throws JSONException {
        if (!db.has(name)) {
            db.put(name, new JSONObject());
        }
        return db.getJSONObject(name);
    }

    /** A new number for something recorded, unique while the server runs, with prefix. */
    public synchronized String nextId(String prefix) {
        return prefix + System.currentTimeMillis() % 1000000 + String.format(Locale.ROOT, "%03d", ++counter % 1000);
    }

    /** Now, in the pattern given (e.g. "yyyy-MM-dd HH:mm:ss"). */
    public static String now(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    /** The first record of list whose field is value, or null. */
    public static JSONObject find(JSONArray list, String field, String value) throws JSONException {
        for (int i = 0; i < list.length(); i++) {
            if (value.equals(list.getJSONObject(i).optString(field))) {
                return list.getJSONObject(i);
            }
        }
        return null;
    }

    public static String money(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** A 1x1 PNG: the picture served for every flag, provider, operator and product image. */
    public static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");

    /** The seeded merchant with this id, or null. */
    public JSONObject merchant(String mid) throws JSONException {
        return map("merchants").optJSONObject(mid);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
