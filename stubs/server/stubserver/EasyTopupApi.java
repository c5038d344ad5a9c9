// Part of the stand-in server (see StubServer): easy top-up countries, providers, products, orders and their status.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;

import static stubserver.StubServer.find;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.text;

class EasyTopupApi {

    /** The fields of an order that the receipt lists read (ReceiptOrderListBean). */
    private static final String[] LISTED = {"sorder_id", "user_id", "contact_number", "address", "payment_type",
            "order_amount", "order_number", "invoice_number", "invoice_file", "transaction_type", "created_at"};

    static void register(StubServer server) {
        server.route("/easytopup/img/", req -> image(server, req, "/easytopup/", "easytopup_countries", "easytopup_providers", "easytopup_products"));

        server.route("/easytopup/Countries", req -> {
            JSONArray countries = withImages(req, server.list("easytopup_countries"), "flag", "/easytopup/");
            return StubServer.ok(obj("status", "SUCCESS", "GetCountrieslist", countries));
        });

        // {countryIso}: the providers of a known country.
        server.route("/easytopup/ProviderByCountry", req -> {
            String iso = text(req.body, "countryIso");
            if (find(server.list("easytopup_countries"), "isoName", iso) == null) {
                return failure("Unknown country: " + iso);
            }
            return StubServer.ok(obj("status", "SUCCESS", "ProviderListDetails",
                    withImages(req, select(server.list("easytopup_providers"), "Country", iso, null, null), "Image", "/easytopup/")));
        });

        // {countryIso, Provider}: the products of a provider of that country.
        server.route("/easytopup/ProductByProvider", req -> {
            String iso = text(req.body, "countryIso"), provider = text(req.body, "Provider");
            if (select(server.list("easytopup_providers"), "Country", iso, "Provider", provider).length() == 0) {
                return failure("No provider " + provider + " in country " + iso);
            }
            return StubServer.ok(obj("status", "SUCCESS", "ProductListDetails",
                    withImages(req, select(server.list("easytopup_products"), "Country", iso, "Provider", provider), "Image", "/easytopup/")));
        });

        // {productID, quantity, MobileNo, CircleCode, PaymentMethod, mid, mobile_no}: recharges the
        // number with the product and records the merchant's order; answers its number.
        server.route("/easytopup/SendEasyTopUpMerchant", req -> {
            JSONObject product = find(server.list("easytopup_products"), "ProductId", text(req.body, "productID"));
            String recharge = text(req.body, "MobileNo"), myma = text(req.body, "mobile_no"), mid = text(req.body, "mid");
            if (product == null || !product.getString("Country").equals(text(req.body, "CircleCode"))) {
                return StubServer.ok(obj("ErrorCode", "10001", "ErrorMessage", "Invalid product for this country"));
            }
            if (!recharge.matches("\\d{6,15}") || !myma.matches("\\d{5,15}")) {
                return StubServer.ok(obj("ErrorCode", "10002", "ErrorMessage", "Invalid mobile number"));
            }
            if (server.merchant(mid) == null || !"1".equals(text(req.body, "quantity"))) {
                return StubServer.ok(obj("ErrorCode", "10003", "ErrorMessage", "Unknown merchant or quantity"));
            }
            JSONArray orders = server.list("easytopup_orders");
            String number = server.nextId("EZ");
            orders.put(obj("sorder_id", String.valueOf(orders.length() + 1), "user_id", myma, "contact_number", myma,
                    "address", "", "payment_type", text(req.body, "PaymentMethod"), "order_amount", product.getString("Amount"),
                    "order_number", number, "invoice_number", "EZINV" + number.substring(2), "invoice_file", "EZINV" + number.substring(2) + ".pdf",
                    "transaction_type", "easy_topup", "created_at", StubServer.now("yyyy-MM-dd'T'HH:mm:ss.SSSSSS'Z'"),
                    "mid", mid, "recharge_mobile", recharge, "product_id", product.getString("ProductId"),
                    "country", product.getString("Country"), "status", "SUCCESS", "remarks", "Success",
                    "ezResponse", product.getString("Product") + " (" + product.getString("ConvertAmount") + ") recharged to " + recharge,
                    "orderDate", StubServer.now("yyyy-MM-dd HH:mm:ss"), "transaction_no", ""));
            return StubServer.ok(obj("ErrorCode", "00000", "ErrorMessage", "", "easyTopup", number));
        });

        // {orderID}: that order's status.
        server.route("/easytopup/CheckStatus", req -> {
            JSONObject order = find(server.list("easytopup_orders"), "order_number", text(req.body, "orderID"));
            if (order == null) {
                return failure("No order " + text(req.body, "orderID"));
            }
            return StubServer.ok(obj("status", "SUCCESS", "message", order.getString("remarks"), "CheckStatusDetails",
                    new JSONArray().put(obj("orderID", order.getString("order_number"), "remarks", order.getString("remarks"),
                            "mobileNo", order.getString("recharge_mobile"), "ezResponse", order.getString("ezResponse"),
                            "orderDate", order.getString("orderDate")))));
        });

        // {mid, mobile_no, amount, transaction_no}: records the transaction number against the
        // merchant's order, once.
        server.route("/easytopup/TransNo", req -> {
            String number = text(req.body, "transaction_no");
            JSONObject order = find(server.list("easytopup_orders"), "order_number", number);
            if (order == null || !order.getString("mid").equals(text(req.body, "mid"))
                    || !order.getString("contact_number").equals(text(req.body, "mobile_no"))) {
                return failure("No order " + number + " of this merchant and mobile");
            }
            if (!text(req.body, "amount").matches("\\d+(\\.\\d+)?")
                    || new BigDecimal(text(req.body, "amount")).compareTo(new BigDecimal(order.getString("order_amount"))) != 0) {
                return failure("Amount does not match order " + number);
            }
            if (!order.getString("transaction_no").isEmpty()) {
                return failure("Transaction " + number + " is already updated");
            }
            order.put("transaction_no", number);
            return StubServer.ok(obj("status", "SUCCESS", "message", "Transaction " + number + " updated"));
        });

        // ?mid=: the merchant's orders, newest first.
        server.route("/easytopup/TransHistory", req -> {
            String mid = req.query.getOrDefault("mid", "");
            if (server.merchant(mid) == null) {
                return failure("Unknown merchant: " + mid);
            }
            JSONArray orders = server.list("easytopup_orders"), data = new JSONArray();
            for (int i = orders.length() - 1; i >= 0; i--) {
                if (mid.equals(orders.getJSONObject(i).getString("mid"))) {
                    data.put(new JSONObject(orders.getJSONObject(i), LISTED));
                }
            }
            return StubServer.ok(obj("status", "SUCCESS", "data", data));
        });
    }

    /** The picture at the path below dir, if a record of one of the lists names it. */
    static StubServer.Reply image(StubServer server, StubServer.Req req, String dir, String... lists) throws Exception {
        String path = req.path.substring(dir.length());
        for (String list : lists) {
            for (int i = 0; i < server.list(list).length(); i++) {
                JSONObject r = server.list(list).getJSONObject(i);
                for (java.util.Iterator<String> k = r.keys(); k.hasNext(); ) {
                    Object v = r.get(k.next());
                    if (path.equals(v instanceof JSONArray ? ((JSONArray) v).optString(0) : v.toString())) {
                        return StubServer.file("image/png", StubServer.PNG);
                    }
                }
            }
        }
        return StubServer.json(404, obj("status", "failure", "message", "No such image"));
    }

    static StubServer.Reply failure(String message) {
        return StubServer.ok(obj("status", "FAILURE", "message", message));
    }

    /** The first record whose name is value, or null. */
    /** The records whose name is value (and name2 is value2, unless name2 is null). */
    static JSONArray select(JSONArray records, String name, String value, String name2, String value2) throws Exception {
        JSONArray found = new JSONArray();
        for (int i = 0; i < records.length(); i++) {
            JSONObject r = records.getJSONObject(i);
            if (r.getString(name).equals(value) && (name2 == null || r.getString(name2).equals(value2))) {
                found.put(r);
            }
        }
        return found;
    }

    /** Copies of the records with the image path under field made an address on this server, under dir. */
    static JSONArray withImages(StubServer.Req req, JSONArray records, String field, String dir) throws Exception {
        JSONArray out = new JSONArray();
        for (int i = 0; i < records.length(); i++) {
            JSONObject copy = new JSONObject(records.getJSONObject(i).toString());
            copy.put(field, "http://" + req.headers.get("host") + dir + copy.getString(field));
            out.put(copy);
        }
        return out;
    }
}
