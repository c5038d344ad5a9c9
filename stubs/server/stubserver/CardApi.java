// Part of the stand-in server (see StubServer): top-ups, payments and QR payments on prepaid cards and wallets.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;

import static stubserver.StubServer.money;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.text;

class CardApi {

    static void register(StubServer server) {
        // {pay_id (Base64), amount, mid, tid (Base64), pay_type NFC|FIN|MOBILE, merchantname}: adds to the card.
        server.route("/card/topup", req -> cardTransaction(server, req.body, true));
        // The same body: takes from the card, refused when the balance is short.
        server.route("/card/payment", req -> cardTransaction(server, req.body, false));

        // {mobile (plain), amount (int), mid, tid (Base64)}: adds to the MyMa wallet of that mobile.
        server.route("/wallet/topup", req -> {
            JSONObject merchant = terminal(server, req.body);
            BigDecimal amount = amount(text(req.body, "amount"), WHOLE);
            JSONObject wallet = findAnyCase(server.list("wallets"), "mobile", text(req.body, "mobile"));
            String refused = merchant == null ? "Unknown merchant or terminal" : amount == null ? "Invalid amount"
                    : wallet == null ? "No MyMa wallet for this mobile" : null;
            if (refused != null) {
                return failure(refused);
            }
            return record(server, merchant, "WALLET", wallet, "", wallet.getString("mobile"), amount, true);
        });

        // {mid, tid, device_id, merchantname, pay_type "QR", token, amount, payby, id, type}: pays a
        // customer's payment QR once, when its id, token and amount match, from the wallet of its phone.
        server.route("/pos/scanpay", req -> {
            JSONObject merchant = server.merchant(text(req.body, "mid"));
            JSONObject qr = findAnyCase(server.list("payment_qrs"), "id", text(req.body, "id"));
            BigDecimal amount = amount(text(req.body, "amount"), "\\d+(\\.\\d{1,2})?");
            JSONObject wallet = qr == null ? null : findAnyCase(server.list("wallets"), "mobile", qr.getString("phone"));
            String refused = merchant == null || !merchant.getString("tid").equals(text(req.body, "tid")) ? "Unknown merchant or terminal"
                    : qr == null || !qr.getString("token").equals(text(req.body, "token")) ? "Invalid payment QR"
                    : amount == null || amount.compareTo(new BigDecimal(qr.getString("amount"))) != 0 ? "Amount does not match the payment QR"
                    : "paid".equals(qr.getString("status")) ? "Payment QR already paid"
                    : !"WALLET".equals(qr.getString("payby")) || wallet == null ? "No MyMa wallet for this payment QR"
                    : new BigDecimal(wallet.getString("balance")).compareTo(amount) < 0 ? "Insufficient balance" : null;
            if (refused != null) {
                return failure(refused);
            }
            StubServer.Reply paid = record(server, merchant, "QR", wallet, "", wallet.getString("mobile"), amount, false);
            JSONArray recorded = server.list("card_transactions");
            qr.put("status", "paid").put("trans_id", recorded.getJSONObject(recorded.length() - 1).getString("trans_no")).put("merchant_id", merchant.getString("mid"))
                    .put("terminal_id", merchant.getString("tid")).put("device_id", text(req.body, "device_id"))
                    .put("paid_at", StubServer.now("yyyy-MM-dd HH:mm:ss"));
            return paid;
        });
    }

    private static StubServer.Reply cardTransaction(StubServer server, JSONObject body, boolean topup) throws Exception {
        JSONObject merchant = terminal(server, body);
        BigDecimal amount = amount(text(body, "amount"), WHOLE);
        String payType = text(body, "pay_type");
        String key = payType.equals("NFC") ? "card_no" : payType.equals("FIN") ? "fin" : payType.equals("MOBILE") ? "mobile" : null;
        JSONObject card = key == null ? null : findAnyCase(server.list("cards"), key, decoded(body, "pay_id"));
        String refused = merchant == null ? "Unknown merchant or terminal" : amount == null ? "Invalid amount"
                : card == null ? "Unknown card" : !topup && new BigDecimal(card.getString("balance")).compareTo(amount) < 0 ? "Insufficient balance" : null;
        if (refused != null) {
            return failure(refused);
        }
        return record(server, merchant, payType, card, card.getString("card_no"), card.getString("mobile"), amount, topup);
    }

    /** Moves amount into (credit) or out of the holder's balance and records the transaction. */
    private static StubServer.Reply record(StubServer server, JSONObject merchant, String type, JSONObject holder,
                                           String cardNo, String mobile, BigDecimal amount, boolean credit) throws Exception {
        BigDecimal balance = new BigDecimal(holder.getString("balance"));
        balance = credit ? balance.add(amount) : balance.subtract(amount);
        holder.put("balance", money(balance));
        String transNo = server.nextId("TXN");
        server.list("card_transactions").put(obj("trans_no", transNo, "type", type, "merchant_id", merchant.getString("mid"),
                "merchant_name", merchant.getString("name"), "terminal_id", merchant.getString("tid"), "mobile", mobile,
                "card_no", cardNo, "tran_amt", money(amount), "rem_amt", money(balance), "trans_type", credit ? "CREDIT" : "DEBIT",
                "trans_status", "SUCCESS", "datetime", StubServer.now("yyyy-MM-dd HH:mm:ss"), "status", "open", "void", "0"));
        return StubServer.ok(obj("trans_status", "SUCCESS", "trans_id", transNo, "balance", money(balance)));
    }

    /** The merchant of the Base64 mid, when the Base64 tid is its terminal; else null. */
    private static JSONObject terminal(StubServer server, JSONObject body) throws Exception {
        JSONObject merchant = server.merchant(decoded(body, "mid"));
        return merchant != null && merchant.getString("tid").equals(decoded(body, "tid")) ? merchant : null;
    }

    private static String decoded(JSONObject body, String name) {
        try {
            return StubServer.decode(text(body, name)).trim();
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    /** Top-ups and card payments are whole numbers; a payment QR's amount may have cents. */
    private static final String WHOLE = "\\d+";

    /** The amount text as a number when it has the pattern and is above zero, else null. */
    private static BigDecimal amount(String text, String pattern) {
        return text.matches(pattern) && new BigDecimal(text).signum() > 0 ? new BigDecimal(text) : null;
    }

    /** The first record of list whose field is value in any letter case (FINs are typed either way), or null. */
    static JSONObject findAnyCase(JSONArray list, String name, String value) throws Exception {
        for (int i = 0; i < list.length(); i++) {
            if (!value.isEmpty() && value.equalsIgnoreCase(list.getJSONObject(i).optString(name))) {
                return list.getJSONObject(i);
            }
        }
        return null;
    }

    private static StubServer.Reply failure(String message) {
        return StubServer.ok(obj("trans_status", "FAILURE", "message", message));
    }
}
