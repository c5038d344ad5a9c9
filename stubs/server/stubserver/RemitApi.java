// Part of the stand-in server (see StubServer): remittance login, countries, banks, recipients, transfers and receipts.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import static stubserver.StubServer.find;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.text;

class RemitApi {

    static void register(StubServer server) {
        // {username, password, fcm_token}: a known mobile and its password open a session of three tokens.
        server.route("/remit/login", req -> {
            JSONObject user = find(server.list("remit_users"), "mobile", text(req.body, "username"));
            if (user == null || !user.getString("password").equals(text(req.body, "password"))) {
                return StubServer.json(401, obj("status", "failure", "message", "INVALID_CREDENTIALS"));
            }
            JSONObject data = new JSONObject();
            for (String kind : new String[]{"wallet_token", "custom_token", "token"}) {
                String token = server.nextId(kind + "-");
                server.map("remit_sessions").put(token, obj("mobile", user.getString("mobile"), "kind", kind));
                data.put(kind, token);
            }
            return StubServer.ok(obj("status", "success", "message", "Login successful", "data", data));
        });

        // {custom_token}: the countries money can be sent to, with their delivery methods and rates.
        // RemittanceActivity sends its wallet token in that field, MainActivity2 its custom token.
        server.route("/remit/countries", req -> {
            if (user(server, req.body, "custom_token") == null && user(server, obj("wallet_token", text(req.body, "custom_token")), "wallet_token") == null) {
                return refused("Invalid token");
            }
            return StubServer.ok(obj("success", "true", "message", "Countries loaded", "data", obj("countries", server.list("remit_countries"))));
        });

        // {custom_token}: the logged-in sender's details.
        server.route("/remit/userdetails", req -> {
            JSONObject user = user(server, req.body, "custom_token");
            if (user == null) {
                return refused("Invalid token");
            }
            JSONObject shown = obj("mobile_no", user.getString("mobile"), "name", user.getString("name"),
                    "country", user.getJSONObject("country"), "addresses", user.getJSONArray("addresses"));
            return StubServer.ok(obj("success", "true", "data", obj("user", shown)));
        });

        // {custom_token, country_code, bank_code}: the Indian bank branch an IFSC code names.
        server.route("/remit/ifsc", req -> {
            if (user(server, req.body, "custom_token") == null) {
                return refused("Invalid token");
            }
            JSONObject bank = find(server.list("remit_ifsc"), "ifsc", text(req.body, "bank_code").toUpperCase());
            if (!"IND".equals(text(req.body, "country_code")) || bank == null) {
                return refused("Invalid IFSC code");
            }
            return StubServer.ok(obj("success", "true", "message", "Bank found", "data", bank));
        });

        // {custom_token, receiver_country_code, delivery_method_id, merchant_code}: the payout agents and their branches.
        server.route("/remit/branches", req -> {
            if (user(server, req.body, "custom_token") == null) {
                return refused("Invalid token");
            }
            JSONArray agents = new JSONArray(), all = server.list("remit_payout_agents");
            for (int i = 0; i < all.length(); i++) {
                JSONObject agent = all.getJSONObject(i);
                if (agent.getString("country").equals(text(req.body, "receiver_country_code"))
                        && agent.getString("merchant_code").equals(text(req.body, "merchant_code"))) {
                    agents.put(agent);
                }
            }
            return StubServer.ok(obj("success", "true", "message", agents.length() == 0 ? "No branches for this country" : "Branches loaded",
                    "data", obj("payout_agents", agents)));
        });

        // {token}: the sender's saved recipients.
        server.route("/remit/favourites", req -> {
            JSONObject user = user(server, req.body, "token");
            if (user == null) {
                return StubServer.ok(obj("status", "failure", "message", "Invalid token"));
            }
            JSONArray mine = new JSONArray(), all = server.list("remit_favourites");
            for (int i = 0; i < all.length(); i++) {
                if (all.getJSONObject(i).getString("user_id").equals(user.getString("id"))) {
                    mine.put(all.getJSONObject(i));
                }
            }
            return StubServer.ok(obj("status", "success", "data", mine));
        });

        // {custom_token, merchant_code, beneficiary{.., bank_details{..}}, currency_details{..}}: checks the
        // amounts against the country's rate and charge and the recipient's bank, then records the transfer.
        server.route("/remit/proceed", req -> {
            JSONObject user = user(server, req.body, "custom_token");
            JSONObject money = req.body.optJSONObject("currency_details");
            if (user == null || money == null) {
                return failed(user == null ? "Invalid token" : "currency_details is required");
            }
            JSONObject country = find(server.list("remit_countries"), "alpha_3_code", text(money, "receive_country_id"));
            JSONObject rate = country == null ? null : rate(country, text(req.body, "merchant_code"));
            if (rate == null || !country.getString("currency_code").equals(text(money, "receive_currency"))) {
                return failed("Unknown receiving country or rate");
            }
            double charge = rate.isNull("service_charge") ? 0 : rate.getJSONArray("service_charge").getJSONObject(0).optDouble("rate", 0);
            double send = number(text(money, "send_amount")), total = number(text(money, "total_amount"));
            double receive = number(text(money, "receive_amount").replaceAll("[^0-9.].*$", ""));
            if (number(text(money, "exchange_rate")) != rate.getDouble("rate") || number(text(money, "service_charge")) != charge) {
                return failed("The rate or charge has changed, please start again");
            }
            if (!(total >= 50) || !(Math.abs(send + charge - total) < 0.005) || !(Math.abs(send * rate.getDouble("rate") - receive) <= 0.01)) {
                return failed("The amounts do not match the rate and charge");
            }
            JSONObject who = req.body.optJSONObject("beneficiary");
            JSONObject bank = who == null ? null : who.optJSONObject("bank_details");
            if (bank == null || text(who, "first_name").isEmpty() || text(bank, "account_number").isEmpty()) {
                return failed("Recipient name and account number are required");
            }
            JSONObject ifsc = find(server.list("remit_ifsc"), "ifsc", text(bank, "bank_code").toUpperCase());
            if ("IND".equals(country.getString("alpha_3_code")) ? ifsc == null : !hasBranch(server, text(bank, "branch"), country)) {
                return failed("Verify the recipient's bank first");
            }
            String token = server.nextId("RMT");
            server.list("remit_transfers").put(obj("id", token, "dormitory", user.getString("dormitory"), "name", user.getString("name"),
                    "mobile", user.getString("mobile"), "receipt_no", token, "send_to", country.getString("name"),
                    "amount", String.format(java.util.Locale.ROOT, "%.2f", total), "created_at", StubServer.now("yyyy-MM-dd HH:mm:ss"),
                    "bill_reference_no", server.nextId("BR"), "Receiver_name", (text(who, "first_name") + " " + text(who, "last_name")).trim(),
                    "Receiver_bank_name", ifsc != null ? ifsc.getString("bank") : text(bank, "agent_id"),
                    "receiver_acc_no", text(bank, "account_number"), "merchant_code", text(req.body, "merchant_code"),
                    "exchange_rate", rate.getString("rate"), "send_amount", send, "service_charge", charge, "receive_amount",
                    String.format(java.util.Locale.ROOT, "%.2f", receive), "receive_currency", country.getString("currency_code"),
                    "beneficiary", who, "referral_code", text(req.body, "referral_code")));
            return StubServer.ok(obj("status", "success", "message", "Transfer submitted", "data", obj("token", token)));
        });

        // {dormId (the dormitory's id), page}: the dormitory's remittances, newest first, 10 a page.
        server.route("/remit/receipts", req -> {
            JSONObject dorm = find(server.list("dormitories"), "id", text(req.body, "dormId"));
            int page = text(req.body, "page").matches("[1-9][0-9]{0,5}") ? Integer.parseInt(text(req.body, "page")) : 0;
            if (dorm == null || !dorm.isNull("deleted_at") || page == 0) {
                return StubServer.ok(obj("status", "failure", "message", page == 0 ? "Invalid page" : "Dormitory not found"));
            }
            JSONArray rows = new JSONArray(), all = server.list("remit_transfers");
            int skip = (page - 1) * 10;
            for (int i = all.length() - 1; i >= 0 && rows.length() < 10; i--) {
                if (all.getJSONObject(i).getString("dormitory").equals(dorm.getString("id")) && skip-- <= 0) {
                    rows.put(all.getJSONObject(i));
                }
            }
            return StubServer.ok(obj("status", "success", "data", rows));
        });
    }

    /** The user whose session token of this kind (the body's field name) the body carries, or null. */
    private static JSONObject user(StubServer server, JSONObject body, String kind) throws Exception {
        JSONObject session = server.map("remit_sessions").optJSONObject(text(body, kind));
        return session == null || !session.getString("kind").equals(kind) ? null
                : find(server.list("remit_users"), "mobile", session.getString("mobile"));
    }

    /** The country's exchange rate of this type (the merchant_code the app sends), or null. */
    private static JSONObject rate(JSONObject country, String type) throws Exception {
        JSONArray methods = country.getJSONArray("delivery_methods");
        for (int i = 0; i < methods.length(); i++) {
            JSONArray rates = methods.getJSONObject(i).optJSONArray("exchange_rates");
            JSONObject found = rates == null ? null : find(rates, "type", type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static boolean hasBranch(StubServer server, String bankId, JSONObject country) throws Exception {
        JSONArray agents = server.list("remit_payout_agents");
        for (int i = 0; i < agents.length(); i++) {
            if (agents.getJSONObject(i).getString("country").equals(country.getString("alpha_3_code"))
                    && find(agents.getJSONObject(i).getJSONArray("branches"), "bank_id", bankId) != null) {
                return true;
            }
        }
        return false;
    }

    private static double number(String value) {
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    private static StubServer.Reply refused(String message) {
        return StubServer.ok(obj("success", "false", "message", message));
    }

    private static StubServer.Reply failed(String message) {
        return StubServer.ok(obj("status", "failure", "message", message));
    }
}
