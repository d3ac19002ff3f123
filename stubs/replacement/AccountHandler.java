// Part of the replacement server (see ReplacementServer): the account service.
package replacement;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The account service under /account/, users kept in memory. POST user/sendcode
 * {user_name,nation_code} issues an SMS code (fixed for the data file's test numbers, random and
 * printed otherwise; one per 60 s); user/login {account_type=8,user_name,nation_code,code} or
 * {account_type 2|3|5|6, access_token|auth_code} answers the session {uid,nickname,picture,psu,
 * psf,new_user}, creating the user on first login. With the session cookie (psu, psf): user/getinfo
 * gives the user, user/update saves profile fields (error 2 when too long), user/upload {type,
 * pic(base64)} stores a picture served at pic/N and answers {upic}, user/bind / user/unbind add and
 * remove a sign-in (40017 taken by another user, 40019 the last one). GET v2/user/nationcode lists
 * the data file's nation codes. POST share/share_income {uid, psu, iit_source} gives the user's
 * share-and-earn link.
 */
final class AccountHandler implements HttpHandler {
    private static final String[] SERVICES = {"", "", "Google", "Facebook", "", "Email", "Phone", "", "Phone"};
    private final Properties data = ReplacementServer.data("account.properties");
    private final SecureRandom random = new SecureRandom();
    private final Map<String, JSONObject> users = new HashMap<>();
    /** "type:identity" of each sign-in to its uid. */
    private final Map<String, String> signIns = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    /** "nation:phone" to {code, sent}. */
    private final Map<String, long[]> codes = new HashMap<>();
    private final Map<String, byte[]> pictures = new HashMap<>();

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/account/".length());
        try {
            if (path.startsWith("pic/")) {
                byte[] bytes;
                synchronized (this) {
                    bytes = pictures.get(path.substring(4));
                }
                sendPicture(exchange, bytes);
                return;
            }
            Map<String, String> params = ReplacementServer.params(exchange);
            JSONObject reply;
            synchronized (this) {
                reply = answer(exchange, path, params);
            }
            ReplacementServer.send(exchange, reply == null ? 404 : 200,
                    reply == null ? "{\"error_code\":404,\"error_msg\":\"no such call\"}" : reply.toString());
        } catch (JSONException | IOException | RuntimeException e) {
            ReplacementServer.send(exchange, 400, JSONObject.quote(String.valueOf(e)));
        }
    }

    private JSONObject answer(HttpExchange exchange, String path, Map<String, String> p) throws JSONException {
        switch (path) {
            case "v2/user/nationcode":
                return nationCodes(exchange.getRequestHeaders().getFirst("Accept-Language"));
            case "user/sendcode":
                return sendCode(p.getOrDefault("nation_code", ""), p.getOrDefault("user_name", ""));
            case "user/login":
                return login(p);
            case "share/share_income":
                return shareIncome(p);
            default:
                break;
        }
        String uid = sessionUser(exchange.getRequestHeaders().getFirst("Cookie"));
        if (!path.startsWith("user/")) {
            return null;
        }
        if (uid == null) {
            return error(40100, "not logged in");
        }
        JSONObject user = users.get(uid);
        switch (path) {
            case "user/getinfo":
                return ok(user);
            case "user/update":
                return update(user, p);
            case "user/upload":
                return upload(exchange, user, p);
            case "user/bind":
                return bind(uid, user, p);
            case "user/unbind":
                return unbind(uid, user, p.getOrDefault("account_type", ""));
            default:
                return null;
        }
    }

    private JSONObject nationCodes(String language) throws JSONException {
        String country = language == null ? "" : language.replaceAll("^[a-zA-Z]+[-_]([A-Za-z]{2}).*$", "$1").toUpperCase(Locale.US);
        JSONArray rows = new JSONArray();
        JSONObject chosen = null;
        for (String row : data.getProperty("nations").split(",")) {
            String[] f = row.split(":");
            rows.put(new JSONArray().put(f[0]).put(f[1]).put(f[2]));
            if (rows.length() == 1 || f[0].equals(country) && !country.equals(chosen.optString("short"))) {
                chosen = new JSONObject().put("short", f[0]).put("code", f[1]).put("country", f[2]);
            }
        }
        return ok(new JSONObject().put("default", chosen).put("codes", rows));
    }

    private JSONObject sendCode(String nation, String phone) throws JSONException {
        if (!nation.matches("\\d{1,4}") || !phone.matches("\\d{4,15}")) {
            return error(40001, "Please enter a right phone number.");
        }
        String key = nation + ":" + phone;
        long now = System.currentTimeMillis();
        long[] last = codes.get(key);
        if (last != null && now - last[1] < 60000) {
            return error(40002, "Please wait " + ((60000 - (now - last[1])) / 1000 + 1) + "s before sending another code.");
        }
        String testPrefix = data.getProperty("test.phone." + nation);
        long code = testPrefix != null && phone.startsWith(testPrefix) ? Long.parseLong(data.getProperty("test.phone.code"))
                : 100000 + random.nextInt(900000);
        codes.put(key, new long[]{code, now});
        System.out.println("replacement account service: SMS code for +" + nation + " " + phone + " is " + code);
        return ok(new JSONObject().put("expire", Integer.parseInt(data.getProperty("sms.code.valid.seconds"))));
    }

    private JSONObject login(Map<String, String> p) throws JSONException {
        String type = p.getOrDefault("account_type", "");
        String identity;
        String bindName;
        if (type.equals("8")) {
            String key = p.getOrDefault("nation_code", "") + ":" + p.getOrDefault("user_name", "");
            long[] sent = codes.get(key);
            long validMillis = Long.parseLong(data.getProperty("sms.code.valid.seconds")) * 1000;
            if (sent == null || System.currentTimeMillis() - sent[1] > validMillis) {
                return error(40004, "The verify code has expired, please send a new one.");
            }
            if (!String.valueOf(sent[0]).equals(p.get("code"))) {
                return error(40003, "The verify code is wrong.");
            }
            codes.remove(key);
            identity = key;
            bindName = "+" + key.replace(':', ' ');
            type = "6";
        } else if (type.matches("[2356]")) {
            identity = p.getOrDefault(type.equals("2") ? "auth_code" : "access_token", "");
            if (identity.isEmpty()) {
                return error(40005, "missing token");
            }
            bindName = SERVICES[Integer.parseInt(type)] + " " + identity;
        } else {
            return error(40006, "unknown account type");
        }
        String uid = signIns.get(type + ":" + identity);
        boolean newUser = uid == null;
        if (newUser) {
            uid = "u" + (10001 + users.size());
            JSONObject user = new JSONObject().put("uid", uid).put("nickname", "User " + uid.substring(1))
                    .put("gender", -1).put("binds", new JSONObject().put(type, new JSONObject().put("nickname", bindName)));
            users.put(uid, user);
            signIns.put(type + ":" + identity, uid);
        }
        String psu = Long.toHexString(random.nextLong());
        String psf = Long.toHexString(random.nextLong());
        sessions.put(psu + ";" + psf, uid);
        JSONObject user = users.get(uid);
        return ok(new JSONObject().put("uid", uid).put("account_type", Integer.parseInt(p.get("account_type")))
                .put("nickname", user.optString("nickname")).putOpt("picture", user.opt("picture"))
                .put("psu", psu).put("psf", psf).put("new_user", newUser));
    }

    private String sessionUser(String cookie) {
        if (cookie == null) {
            return null;
        }
        Map<String, String> values = new HashMap<>();
        for (String pair : cookie.split(";")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                try {
                    values.put(pair.substring(0, eq).trim(), URLDecoder.decode(pair.substring(eq + 1).trim(), "UTF-8"));
                } catch (IOException | IllegalArgumentException ignored) {
                }
            }
        }
        return sessions.get(values.get("psu") + ";" + values.get("psf"));
    }

    /**
     * share/share_income {uid, psu, id, iit_source}: the signed-in user's share-and-earn link, which
     * names the user and the channel; 40100 when uid and psu name no session.
     */
    private JSONObject shareIncome(Map<String, String> p) throws JSONException {
        String uid = p.getOrDefault("uid", "");
        for (Map.Entry<String, String> session : sessions.entrySet()) {
            if (session.getKey().startsWith(p.getOrDefault("psu", "") + ";") && session.getValue().equals(uid)) {
                return ok(new JSONObject().put("link", data.getProperty("share.income.url", "") + "?uid=" + uid
                        + "&ch=" + p.getOrDefault("iit_source", "")));
            }
        }
        return error(40100, "not logged in");
    }

    private JSONObject update(JSONObject user, Map<String, String> p) throws JSONException {
        JSONObject changed = new JSONObject(user.toString());
        for (String key : new String[]{"nickname", "username", "self_info", "work_exp", "birthday"}) {
            if (!p.containsKey(key)) {
                continue;
            }
            String value = p.get(key).trim();
            String max = data.getProperty("max." + key);
            if (max != null && value.length() > Integer.parseInt(max)) {
                return error(2, key + " exceeds " + max + " characters");
            }
            if (key.equals("birthday") && !value.isEmpty() && !value.matches("(0[1-9]|1[0-2])/(0[1-9]|[12]\\d|3[01])/\\d{4}")) {
                return error(40006, "birthday is not MM/dd/yyyy");
            }
            changed.put(key, value);
        }
        if (p.containsKey("gender")) {
            if (!p.get("gender").matches("[012]")) {
                return error(40006, "gender is 0, 1 or 2");
            }
            changed.put("gender", Integer.parseInt(p.get("gender")));
        }
        if (p.containsKey("hobbies")) {
            changed.put("hobbies", new JSONArray(p.get("hobbies")));
        }
        for (String key : new String[]{"education", "address"}) {
            if (p.containsKey(key)) {
                changed.put(key, new JSONObject(p.get(key)));
            }
        }
        users.put(user.getString("uid"), changed);
        return ok(changed);
    }

    private JSONObject upload(HttpExchange exchange, JSONObject user, Map<String, String> p) throws JSONException {
        String type = p.getOrDefault("type", "");
        if (!type.equals("hpic") && !type.equals("bpic")) {
            return error(40006, "type is hpic or bpic");
        }
        byte[] bytes;
        try {
            bytes = Base64.getDecoder().decode(p.getOrDefault("pic", ""));
        } catch (IllegalArgumentException e) {
            return error(40007, "pic is not base64");
        }
        if (bytes.length == 0) {
            return error(40007, "empty picture");
        }
        String name = (pictures.size() + 1) + ".jpg";
        pictures.put(name, bytes);
        String url = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/account/pic/" + name;
        user.put(type.equals("hpic") ? "picture" : "bg_picture", url);
        return ok(new JSONObject().put("upic", url));
    }

    private JSONObject bind(String uid, JSONObject user, Map<String, String> p) throws JSONException {
        String type = p.getOrDefault("account_type", "");
        String token = p.getOrDefault(type.equals("2") ? "auth_code" : "access_token", "");
        if (!type.matches("[2356]") || token.isEmpty()) {
            return error(40006, "account_type and token needed");
        }
        String owner = signIns.get(type + ":" + token);
        if (owner != null && !owner.equals(uid)) {
            return error(40017, "this account is bound to another user");
        }
        signIns.put(type + ":" + token, uid);
        JSONObject info = new JSONObject().put("nickname", SERVICES[Integer.parseInt(type)] + " " + token);
        user.getJSONObject("binds").put(type, info);
        return ok(info);
    }

    private JSONObject unbind(String uid, JSONObject user, String type) throws JSONException {
        JSONObject binds = user.getJSONObject("binds");
        if (!binds.has(type)) {
            return error(40018, "not bound");
        }
        if (binds.length() == 1) {
            return error(40019, "the last sign-in cannot be unbound");
        }
        binds.remove(type);
        signIns.entrySet().removeIf(e -> e.getKey().startsWith(type + ":") && e.getValue().equals(uid));
        return ok(new JSONObject());
    }

    private static JSONObject ok(JSONObject data) throws JSONException {
        return new JSONObject().put("error_code", 0).put("data", data);
    }

    private static JSONObject error(int code, String message) throws JSONException {
        return new JSONObject().put("error_code", code).put("error_msg", message);
    }

    private static void sendPicture(HttpExchange exchange, byte[] bytes) throws IOException {
        if (bytes == null) {
            ReplacementServer.send(exchange, 404, "{\"error_code\":404}");
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
