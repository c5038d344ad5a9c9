// Part of the stand-in server (see StubServer): barber services, their sales, history and daily summary.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import static stubserver.StubServer.find;
import static stubserver.StubServer.money;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.text;

class BarberApi {

    /** Sales a history page holds (the app does not say; its list just pages on). */
    static final int PAGE_SIZE = 10;

    static void register(StubServer server) {
        // {merchant_id}: the merchant's services.
        server.route("/barber/services", req -> {
            String mid = text(req.body, "merchant_id");
            if (server.merchant(mid) == null) {
                return failure("Unknown merchant");
            }
            JSONArray services = server.map("barber_services").optJSONArray(mid);
            if (services == null || services.length() == 0) {
                return StubServer.ok(obj("status", "success", "message", "No services for this shop yet", "data", new JSONArray()));
            }
            return StubServer.ok(obj("status", "success", "message", "", "data", services));
        });

        // {}: the payment options, in the order of the app's icons (cash, paynow, voucher).
        server.route("/barber/paymentoptions", req ->
                StubServer.ok(obj("status", "success", "data", server.list("barber_payment_options"))));

        // {product_id, quantity, user_id (merchant), total_price, payment_option (name)}: records the sale.
        server.route("/barber/sale", req -> {
            String mid = text(req.body, "user_id");
            JSONArray services = server.map("barber_services").optJSONArray(mid);
            JSONObject service = services == null ? null : find(services, "prouduct_id", text(req.body, "product_id"));
            String option = text(req.body, "payment_option");
            int qty = number(text(req.body, "quantity"));
            BigDecimal total = ShopApi.amount(text(req.body, "total_price"));
            if (mid.isEmpty() || text(req.body, "product_id").isEmpty() || option.isEmpty() || total == null) {
                return failure("product_id, quantity, user_id, total_price and payment_option are required");
            }
            if (server.merchant(mid) == null || service == null) {
                return failure("Unknown merchant or service");
            }
            if (qty < 1 || qty > 4) {
                return failure("Quantity must be 1 to 4");
            }
            BigDecimal due = new BigDecimal(service.getString("total_price")).multiply(BigDecimal.valueOf(qty));
            if (total.compareTo(due) != 0) {
                return failure("Total price must be " + money(due));
            }
            if (find(server.list("barber_payment_options"), "payment_option", option) == null) {
                return failure("Unknown payment option");
            }
            server.list("barber_sales").put(obj("sale_id", server.nextId("BS"), "merchant_id", mid,
                    "prouduct_id", service.getString("prouduct_id"), "ProductName", service.getString("ProductName"),
                    "quantity", String.valueOf(qty), "totalprice", total.toPlainString(), "payment_option", option,
                    "created_at", StubServer.now("yyyy-MM-dd HH:mm:ss")));
            return StubServer.ok(obj("status", "success", "message",
                    service.getString("ProductName") + " x" + qty + ": $" + money(due) + " paid by " + option));
        });

        // {merchant_id, page (1-based), date yyyy-MM-dd}: that date's sales, newest first, a page at a time.
        server.route("/barber/history", req -> {
            int page = number(text(req.body, "page"));
            if (server.merchant(text(req.body, "merchant_id")) == null || text(req.body, "date").isEmpty() || page < 1) {
                return failure("merchant_id, date and a page from 1 are required");
            }
            List<JSONObject> sales = salesOn(server, text(req.body, "merchant_id"), text(req.body, "date"));
            JSONArray data = new JSONArray();
            for (int i = sales.size() - 1 - (page - 1) * PAGE_SIZE, n = 0; i >= 0 && n < PAGE_SIZE; i--, n++) {
                data.put(sales.get(i));
            }
            return StubServer.ok(obj("status", "success", "data", data));
        });

        // {merchant_id, date}: that date's takings per payment option (null when none), count and total.
        server.route("/barber/summary", req -> {
            if (server.merchant(text(req.body, "merchant_id")) == null || text(req.body, "date").isEmpty()) {
                return failure("merchant_id and date are required");
            }
            JSONObject data = obj("Cash", JSONObject.NULL, "myma_card", JSONObject.NULL, "voucher", JSONObject.NULL);
            BigDecimal all = BigDecimal.ZERO;
            List<JSONObject> sales = salesOn(server, text(req.body, "merchant_id"), text(req.body, "date"));
            for (JSONObject sale : sales) {
                BigDecimal amount = new BigDecimal(sale.getString("totalprice"));
                String option = sale.getString("payment_option");
                data.put(option, money(data.isNull(option) ? amount : new BigDecimal(data.getString(option)).add(amount)));
                all = all.add(amount);
            }
            return StubServer.ok(obj("status", "success", "data",
                    data.put("total_transactions", String.valueOf(sales.size())).put("total_collections", money(all))));
        });
    }

    /** The merchant's recorded sales of a date, oldest first. */
    private static List<JSONObject> salesOn(StubServer server, String mid, String date) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        JSONArray all = server.list("barber_sales");
        for (int i = 0; i < all.length(); i++) {
            JSONObject sale = all.getJSONObject(i);
            if (mid.equals(sale.getString("merchant_id")) && sale.getString("created_at").startsWith(date + " ")) {
                found.add(sale);
            }
        }
        return found;
    }

    /** A whole number, or 0 when the text is not one. */
    private static int number(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static StubServer.Reply failure(String message) {
        return StubServer.ok(obj("status", "failure", "message", message));
    }
}
