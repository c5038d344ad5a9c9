// Part of the stand-in server (see StubServer): the shop's products and bill-sale orders.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.Locale;

import static stubserver.StubServer.find;
import static stubserver.StubServer.money;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.text;

class ShopApi {

    static void register(StubServer server) {
        // GET: the whole catalogue.
        server.route("/shop/products", req -> StubServer.ok(obj("status", "success", "data", products(server, req, ""))));

        // {product_name}: the products whose name holds that text (any case).
        server.route("/shop/productsearch", req -> {
            String name = text(req.body, "product_name");
            if (name.isEmpty()) {
                return StubServer.ok(obj("status", "failure", "message", "product_name is required", "data", new JSONArray()));
            }
            return StubServer.ok(obj("status", "success", "data", products(server, req, name)));
        });

        // {mid, tid, mobile_no, prdcheckout: [{product_id, product_name, product_quantity, product_amount}],
        // total_amount}: checks and records the order; answers its reference number as data.
        server.route("/shop/order", req -> {
            JSONObject merchant = server.merchant(text(req.body, "mid"));
            String mobile = text(req.body, "mobile_no");
            JSONArray given = req.body.optJSONArray("prdcheckout");
            BigDecimal total = amount(text(req.body, "total_amount"));
            if (merchant == null || !merchant.getString("tid").equals(text(req.body, "tid"))) {
                return failure("Unknown merchant or terminal");
            }
            if (mobile.length() < 5) {
                return failure("A valid mobile number is required");
            }
            if (given == null || given.length() == 0) {
                return failure("The order has no products");
            }
            JSONArray lines = new JSONArray();
            BigDecimal sum = BigDecimal.ZERO;
            for (int i = 0; i < given.length(); i++) {
                JSONObject g = given.getJSONObject(i);
                String id = text(g, "product_id"), name = text(g, "product_name");
                BigDecimal qty = amount(text(g, "product_quantity")), lineAmount = amount(text(g, "product_amount"));
                JSONObject product = find(server.list("products"), "product_id", id);
                if (name.isEmpty() || !id.equals("others") && product == null) {
                    return failure("Unknown product in line " + (i + 1));
                }
                if (qty == null || qty.signum() <= 0 || lineAmount == null || lineAmount.signum() < 0) {
                    return failure("Invalid quantity or amount for " + name);
                }
                sum = sum.add(lineAmount);
                lines.put(obj("product_id", id, "product_name", name, "order_quantity", text(g, "product_quantity"),
                        "amount", money(lineAmount), "orig_image", product == null ? "" : image(req, product, false),
                        "thumb_image", product == null ? "" : image(req, product, true)));
            }
            if (total == null || !money(total).equals(money(sum))) {
                return failure("Total amount does not match the products (" + money(sum) + ")");
            }
            JSONObject customer = find(server.list("customers"), "mobile", mobile);
            String number = nextOrderId(server.list("shop_orders"));
            server.list("shop_orders").put(obj("sorder_id", number, "user_id", customer == null ? "" : customer.getString("user_id"),
                    "contact_number", mobile, "address", customer == null ? "" : customer.getString("address"), "payment_type", "Cash",
                    "order_amount", money(sum), "order_number", "ORD" + number, "invoice_number", "INV" + number,
                    "invoice_file", "INV" + number + ".pdf", "transaction_type", "myma_shop_order",
                    "created_at", StubServer.now("yyyy-MM-dd'T'HH:mm:ss.SSSSSS'Z'"), "mid", merchant.getString("mid"),
                    "tid", merchant.getString("tid"), "closed", "0", "lines", lines));
            return StubServer.ok(obj("status", "SUCCESS", "message", "Order saved", "data", "ORD" + number,
                    "user_status", customer == null ? "not_registered" : "registered"));
        });

        // The product pictures: /shop/images/<image> and /shop/images/thumb/<image>.
        server.route("/shop/images/", req -> {
            String image = req.path.substring(req.path.lastIndexOf('/') + 1);
            if (find(server.list("products"), "image", image) == null) {
                return StubServer.json(404, obj("status", "failure", "message", "No such image"));
            }
            return StubServer.file("image/png", StubServer.PNG);
        });
    }

    /** The catalogue entries whose name holds part (all when ""), in the fields the app reads. */
    private static JSONArray products(StubServer server, StubServer.Req req, String part) throws Exception {
        JSONArray found = new JSONArray();
        JSONArray all = server.list("products");
        for (int i = 0; i < all.length(); i++) {
            JSONObject p = all.getJSONObject(i);
            if (p.getString("product_name").toLowerCase(Locale.ROOT).contains(part.toLowerCase(Locale.ROOT))) {
                found.put(new JSONObject(p.toString()).put("thumb_image", image(req, p, true)));
            }
        }
        return found;
    }

    /** The address of a product's picture on this server, as the caller reached it. */
    private static String image(StubServer.Req req, JSONObject product, boolean thumb) throws Exception {
        return "http://" + req.headers.get("host") + "/shop/images/" + (thumb ? "thumb/" : "") + product.getString("image");
    }

    /** One more than the highest sorder_id recorded. */
    private static String nextOrderId(JSONArray orders) throws Exception {
        int last = 5000;
        for (int i = 0; i < orders.length(); i++) {
            last = Math.max(last, Integer.parseInt(orders.getJSONObject(i).getString("sorder_id")));
        }
        return String.valueOf(last + 1);
    }

    /** A decimal amount as the app sends it (grouping commas allowed), or null. */
    static BigDecimal amount(String text) {
        try {
            return new BigDecimal(text.replace(",", ""));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static StubServer.Reply failure(String message) {
        return StubServer.ok(obj("status", "FAILURE", "message", message));
    }
}
