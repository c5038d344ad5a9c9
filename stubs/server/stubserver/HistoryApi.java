// Part of the stand-in server (see StubServer): transaction lists, void, settlement, shop order lists and sales close.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static stubserver.StubServer.find;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.text;

class HistoryApi {

    /** The fields of a receipt row as the receipt lists read them. */
    private static final String[] RECEIPT = {"sorder_id", "user_id", "contact_number", "address", "payment_type",
            "order_amount", "order_number", "invoice_number", "invoice_file", "transaction_type", "created_at"};
    private static final String[] TXN = {"type", "merchant_id", "merchant_name", "mobile", "tran_amt", "rem_amt",
            "trans_type", "trans_no", "trans_status", "datetime", "status", "void"};

    static void register(StubServer server) {
        // {mechant_id, device_id, type}: the merchant's card transactions ("All", or one pay type), newest first.
        server.route("/txn/history", req -> {
            JSONObject merchant = server.merchant(text(req.body, "mechant_id"));
            if (merchant == null || !LoginApi.contains(merchant.getJSONArray("devices"), text(req.body, "device_id"))) {
                return StubServer.ok(obj("status", "failure", "message", "Device not registered to this merchant"));
            }
            String type = text(req.body, "type");
            JSONArray rows = new JSONArray();
            for (JSONObject t : newestFirst(select(server.list("card_transactions"), "merchant_id", merchant.getString("mid")), "datetime")) {
                if (type.equalsIgnoreCase("All") || type.equalsIgnoreCase(t.optString("type"))) {
                    rows.put(pick(t, TXN));
                }
            }
            return StubServer.ok(obj("status", "success", "response", rows));
        });

        // {mid, tid, device_id}: the terminal's transactions not yet settled, their total (voids left out) and count.
        server.route("/card/transactions", req -> {
            JSONObject merchant = terminal(server, req.body);
            if (merchant == null || !LoginApi.contains(merchant.getJSONArray("devices"), text(req.body, "device_id"))) {
                return StubServer.ok(obj("status", "failure", "data", "Unknown merchant, terminal or device"));
            }
            JSONArray rows = new JSONArray();
            double total = 0;
            for (JSONObject t : newestFirst(open(server, merchant), "datetime")) {
                rows.put(pick(t, TXN));
                total += "1".equals(t.optString("void")) ? 0 : Double.parseDouble(t.getString("tran_amt"));
            }
            return StubServer.ok(obj("status", "Success", "data", rows, "totalamount", money(total), "count", String.valueOf(rows.length())));
        });

        // {mid, tid, trans_no}: voids an open transaction of this terminal once, undoing its change to the card or wallet.
        server.route("/card/void", req -> {
            JSONObject merchant = terminal(server, req.body);
            JSONObject t = find(server.list("card_transactions"), "trans_no", text(req.body, "trans_no"));
            if (merchant == null || t == null || !t.optString("merchant_id").equals(merchant.getString("mid"))
                    || !t.optString("terminal_id").equals(merchant.getString("tid"))) {
                return StubServer.ok(obj("status", "failure", "data", "Transaction not found"));
            }
            if ("1".equals(t.optString("void"))) {
                return StubServer.ok(obj("status", "failure", "data", "Transaction already void"));
            }
            if (!"open".equals(t.optString("status"))) {
                return StubServer.ok(obj("status", "failure", "data", "Transaction already settled"));
            }
            boolean wallet = t.optString("card_no").isEmpty(); // wallet top-ups and QR payments
            JSONObject account = wallet ? find(server.list("wallets"), "mobile", t.optString("mobile"))
                    : find(server.list("cards"), "card_no", t.optString("card_no"));
            if (account != null) {
                double balance = Double.parseDouble(account.getString("balance"))
                        + Double.parseDouble(t.getString("tran_amt")) * ("CREDIT".equalsIgnoreCase(t.optString("trans_type")) ? -1 : 1);
                if (balance < 0) {
                    return StubServer.ok(obj("status", "failure", "data", "Balance too low to reverse this top-up"));
                }
                account.put("balance", money(balance));
            }
            t.put("void", "1");
            return StubServer.ok(obj("status", "Success", "data", "Transaction " + t.getString("trans_no") + " void, $ " + t.getString("tran_amt") + " reversed"));
        });

        // {mid, tid, remarks}: settles the terminal's open transactions and records the settlement.
        server.route("/card/settlement", req -> {
            JSONObject merchant = terminal(server, req.body);
            if (merchant == null) {
                return StubServer.ok(obj("status", "failure", "data", "Unknown merchant or terminal"));
            }
            List<JSONObject> open = open(server, merchant);
            if (open.isEmpty()) {
                return StubServer.ok(obj("status", "failure", "data", "No transactions to settle"));
            }
            double total = 0;
            for (JSONObject t : open) {
                t.put("status", "settled");
                total += "1".equals(t.optString("void")) ? 0 : Double.parseDouble(t.getString("tran_amt"));
            }
            server.list("settlements").put(obj("settlement_id", server.nextId("S"), "mid", merchant.getString("mid"), "tid", merchant.getString("tid"),
                    "remarks", text(req.body, "remarks"), "count", String.valueOf(open.size()), "totalamount", money(total), "datetime", StubServer.now("yyyy-MM-dd HH:mm:ss")));
            return StubServer.ok(obj("status", "Success", "data", "Settled " + open.size() + " transactions, $ " + money(total)));
        });

        // ?mid[&tid]: the merchant's receipts not yet closed (of that terminal when tid is given) and, without tid, its recharges.
        server.route("/shop/orderlist", req -> {
            String mid = req.query.getOrDefault("mid", ""), tid = req.query.get("tid");
            if (server.merchant(mid) == null) {
                return StubServer.ok(obj("status", "failure", "message", "Merchant not found"));
            }
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject o : select(server.list("shop_orders"), "mid", mid)) {
                if (!"1".equals(o.optString("closed")) && (tid == null || tid.equals(o.optString("tid")))) {
                    found.add(o);
                }
            }
            if (tid == null) {
                found.addAll(select(server.list("easytopup_orders"), "mid", mid));
            }
            JSONArray rows = new JSONArray();
            for (JSONObject o : newestFirst(found, "created_at")) {
                rows.put(pick(o, RECEIPT));
            }
            return StubServer.ok(obj("status", "SUCCESS", "data", rows));
        });

        // ?sorder_id: the products of one shop order.
        server.route("/shop/orderdetails", req -> {
            JSONObject order = find(server.list("shop_orders"), "sorder_id", req.query.getOrDefault("sorder_id", ""));
            if (order == null) {
                return StubServer.ok(obj("status", "failure", "message", "Order not found"));
            }
            JSONArray rows = new JSONArray();
            JSONArray lines = order.getJSONArray("lines");
            for (int i = 0; i < lines.length(); i++) {
                rows.put(pick(lines.getJSONObject(i), "product_id", "product_name", "order_quantity", "amount", "orig_image", "thumb_image")
                        .put("sorder_id", order.getString("sorder_id")).put("created_at", order.getString("created_at")));
            }
            return StubServer.ok(obj("status", "SUCCESS", "data", rows));
        });

        // {mid, tid, remarks}: closes the terminal's open receipts (the day's sales) and records the close.
        server.route("/shop/salesclose", req -> {
            JSONObject merchant = terminal(server, req.body);
            if (merchant == null || text(req.body, "remarks").isEmpty()) {
                return StubServer.ok(obj("status", "failure", "message", merchant == null ? "Unknown merchant or terminal" : "Enter the remarks"));
            }
            int count = 0;
            double total = 0;
            for (JSONObject o : select(server.list("shop_orders"), "mid", merchant.getString("mid"))) {
                if (!"1".equals(o.optString("closed")) && merchant.getString("tid").equals(o.optString("tid"))) {
                    o.put("closed", "1");
                    count++;
                    total += Double.parseDouble(o.getString("order_amount"));
                }
            }
            if (count == 0) {
                return StubServer.ok(obj("status", "failure", "message", "No open sales to close"));
            }
            server.list("sales_closes").put(obj("close_id", server.nextId("C"), "mid", merchant.getString("mid"), "tid", merchant.getString("tid"),
                    "remarks", text(req.body, "remarks"), "count", String.valueOf(count), "total", money(total), "datetime", StubServer.now("yyyy-MM-dd HH:mm:ss")));
            return StubServer.ok(obj("status", "Success", "message", "Sales closed: " + count + " receipts, $ " + money(total)));
        });

        // /invoice/<invoice_file>: the invoice of a recorded shop order or recharge, as a one-page PDF.
        server.route("/invoice/", req -> {
            String name = req.path.substring("/invoice/".length());
            JSONObject order = find(server.list("shop_orders"), "invoice_file", name);
            if (order == null) {
                order = find(server.list("easytopup_orders"), "invoice_file", name);
            }
            if (order == null || name.isEmpty()) {
                return StubServer.json(404, obj("status", "failure", "message", "No such invoice"));
            }
            List<String> text = new ArrayList<>();
            text.add("INVOICE " + order.getString("invoice_number") + "   Order " + order.getString("order_number"));
            text.add("Date " + order.getString("created_at") + "   Mobile " + order.getString("contact_number"));
            JSONArray lines = order.optJSONArray("lines");
            for (int i = 0; lines != null && i < lines.length(); i++) {
                JSONObject l = lines.getJSONObject(i);
                text.add(l.getString("product_name") + "  x" + l.getString("order_quantity") + "  $ " + l.getString("amount"));
            }
            if (lines == null) {
                text.add("Recharge " + order.optString("recharge_mobile") + "  " + order.optString("product_id") + "  $ " + order.getString("order_amount"));
            }
            text.add("TOTAL $ " + order.getString("order_amount") + "   Paid by " + order.getString("payment_type"));
            return StubServer.file("application/pdf", pdf(text));
        });
    }

    /** The seeded merchant whose mid and tid the body names, or null. */
    private static JSONObject terminal(StubServer server, JSONObject body) throws Exception {
        JSONObject merchant = server.merchant(text(body, "mid"));
        return merchant != null && merchant.getString("tid").equals(text(body, "tid")) ? merchant : null;
    }

    /** The terminal's card transactions not yet settled. */
    private static List<JSONObject> open(StubServer server, JSONObject merchant) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject t : select(server.list("card_transactions"), "merchant_id", merchant.getString("mid"))) {
            if ("open".equals(t.optString("status")) && merchant.getString("tid").equals(t.optString("terminal_id"))) {
                found.add(t);
            }
        }
        return found;
    }

    /** The records of all whose field equals value. */
    private static List<JSONObject> select(JSONArray all, String field, String value) {
        List<JSONObject> found = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) {
            JSONObject o = all.optJSONObject(i);
            if (o != null && value.equals(o.optString(field))) {
                found.add(o);
            }
        }
        return found;
    }

    private static List<JSONObject> newestFirst(List<JSONObject> records, String dateField) {
        records.sort((a, b) -> b.optString(dateField).compareTo(a.optString(dateField)));
        return records;
    }

    /** A copy of the named fields as text ("" for a missing one). */
    private static JSONObject pick(JSONObject record, String... fields) throws Exception {
        JSONObject row = new JSONObject();
        for (String f : fields) {
            row.put(f, record.isNull(f) ? "" : record.optString(f, ""));
        }
        return row;
    }

    static String money(double amount) {
        return String.format(Locale.ROOT, "%.2f", amount + 1e-9);
    }

    /** A minimal one-page PDF showing the lines of text. */
    static byte[] pdf(List<String> lines) {
        StringBuilder content = new StringBuilder("BT /F1 11 Tf 50 780 Td 16 TL\n");
        for (String line : lines) {
            content.append('(').append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") '\n");
        }
        content.append("ET\n");
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + content.length() + " >>\nstream\n" + content + "endstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format(Locale.ROOT, "%010d 00000 n \n", out.length()));
            out.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = out.length();
        out.append(xref).append("trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        return out.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}
