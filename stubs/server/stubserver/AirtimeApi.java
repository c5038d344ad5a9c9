// Part of the stand-in server (see StubServer): international airtime: countries, tokens, operators and top-ups.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;

import static stubserver.StubServer.obj;
import static stubserver.StubServer.text;

class AirtimeApi {

    static void register(StubServer server) {
        server.route("/airtime/img/", req -> EasyTopupApi.image(server, req, "/airtime/", "airtime_countries", "airtime_operators"));

        // The countries, as a bare array.
        server.route("/airtime/countries", req -> StubServer.ok(EasyTopupApi.withImages(req, server.list("airtime_countries"), "flag", "/airtime/")));

        // A new access token; the operator and top-up calls must carry one.
        server.route("/airtime/token", req -> {
            String token = server.nextId("AT");
            server.list("airtime_tokens").put(token);
            return StubServer.ok(obj("access_token", token, "token_type", "Bearer", "expires_in", 3600));
        });

        // {token, countryIso, phone}: the operator of that country whose prefix the number has.
        server.route("/airtime/operator", req -> {
            if (!validToken(server, text(req.body, "token"))) {
                return error("Invalid or expired access token");
            }
            JSONObject operator = operatorOf(server, text(req.body, "countryIso"), text(req.body, "phone"));
            if (operator == null) {
                return error("Could not find an operator for " + text(req.body, "phone") + " in " + text(req.body, "countryIso"));
            }
            JSONObject answer = new JSONObject(operator.toString());
            answer.remove("prefixes");
            answer.put("logoUrls", new JSONArray().put("http://" + req.headers.get("host") + "/airtime/" + operator.getJSONArray("logoUrls").getString(0)));
            return StubServer.ok(answer);
        });

        // {token, operatorId, amount, recipientPhone {countryCode, number}, senderPhone, ...}: checks
        // the operator serves the number and takes the amount, and records the top-up.
        server.route("/airtime/topup", req -> {
            if (!validToken(server, text(req.body, "token"))) {
                return error("Invalid or expired access token");
            }
            JSONObject to = req.body.optJSONObject("recipientPhone");
            JSONObject operator = to == null ? null : operatorOf(server, text(to, "countryCode"), text(to, "number"));
            if (operator == null || !operator.getString("operatorId").equals(text(req.body, "operatorId"))) {
                return error("Operator " + text(req.body, "operatorId") + " does not serve this number");
            }
            String amount = text(req.body, "amount");
            if (!amount.matches("\\d+(\\.\\d+)?") || !allowed(operator, new BigDecimal(amount))) {
                return error("Amount " + amount + " is not allowed for " + operator.getString("name"));
            }
            String id = server.nextId("AIR");
            JSONObject from = req.body.optJSONObject("senderPhone");
            server.list("airtime_topups").put(obj("transactionId", id, "operatorId", operator.getString("operatorId"),
                    "operatorName", operator.getString("name"), "countryIso", text(to, "countryCode"), "recipientPhone", text(to, "number"),
                    "senderPhone", from == null ? "" : text(from, "number"), "amount", amount, "date", StubServer.now("yyyy-MM-dd HH:mm:ss")));
            return StubServer.ok(obj("status", "SUCCESS", "transactionId", id, "message",
                    "Top-up of $" + amount + " to " + text(to, "number") + " (" + operator.getString("name") + ") sent, transaction " + id));
        });
    }

    static StubServer.Reply error(String message) {
        return StubServer.ok(obj("status", "error", "message", message));
    }

    static boolean validToken(StubServer server, String token) throws Exception {
        return !token.isEmpty() && LoginApi.contains(server.list("airtime_tokens"), token);
    }

    /** The operator of the country whose prefixes the number starts with, or null. */
    static JSONObject operatorOf(StubServer server, String iso, String phone) throws Exception {
        JSONArray operators = server.list("airtime_operators");
        for (int i = 0; i < operators.length(); i++) {
            JSONObject operator = operators.getJSONObject(i);
            JSONArray prefixes = operator.getJSONArray("prefixes");
            for (int p = 0; p < prefixes.length(); p++) {
                if (operator.getString("countryIso").equals(iso) && phone.matches("\\d{6,15}") && phone.startsWith(prefixes.getString(p))) {
                    return operator;
                }
            }
        }
        return null;
    }

    /** Whether the operator takes the amount: within its range, or one of its fixed amounts. */
    static boolean allowed(JSONObject operator, BigDecimal amount) throws Exception {
        if (!operator.isNull("maxAmount")) {
            return amount.compareTo(new BigDecimal(operator.getString("minAmount"))) >= 0
                    && amount.compareTo(new BigDecimal(operator.getString("maxAmount"))) <= 0;
        }
        JSONArray fixed = operator.getJSONArray("fixedAmounts");
        for (int i = 0; i < fixed.length(); i++) {
            if (amount.compareTo(new BigDecimal(fixed.getString(i))) == 0) {
                return true;
            }
        }
        return false;
    }
}
