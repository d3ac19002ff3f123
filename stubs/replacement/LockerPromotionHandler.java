// Part of the replacement server (see ReplacementServer): the lock-screen promotion service.
package replacement;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * POST /locker/promotion: the body is the request JSON {"base": {...}, "module": "locker_promotion:N"}
 * with every byte XOR-ed with 80. A base without client_id, or another module, is refused (400).
 * The reply, XOR-ed the same way, is {"items": [...]}: the promotions of promotion.properties whose
 * countries list holds the country of base.locale (or "*"), in the file's order.
 */
final class LockerPromotionHandler implements HttpHandler {
    static final byte KEY = 80;
    private final Properties promotions = ReplacementServer.data("promotion.properties");

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        JSONObject request;
        try {
            request = new JSONObject(new String(xor(readAll(exchange.getRequestBody())), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            exchange.sendResponseHeaders(400, -1);
            exchange.close();
            return;
        }
        JSONObject base = request.optJSONObject("base");
        if (base == null || base.optString("client_id").isEmpty()
                || !request.optString("module").startsWith("locker_promotion:")) {
            exchange.sendResponseHeaders(400, -1);
            exchange.close();
            return;
        }
        String locale = base.optString("locale");
        String country = locale.contains("_") ? locale.substring(locale.indexOf('_') + 1).toUpperCase(Locale.US) : "";
        JSONArray items = new JSONArray();
        try {
            for (String id : promotions.getProperty("items", "").split(",")) {
                id = id.trim();
                if (id.isEmpty() || !servesCountry(promotions.getProperty("item." + id + ".countries", "*"), country)) {
                    continue;
                }
                JSONObject item = new JSONObject();
                item.put("title", promotions.getProperty("item." + id + ".title", ""));
                item.put("desc", promotions.getProperty("item." + id + ".desc", ""));
                item.put("url", promotions.getProperty("item." + id + ".url", ""));
                item.put("status", promotions.getProperty("item." + id + ".status", "1"));
                item.put("images", new JSONArray().put(promotions.getProperty("item." + id + ".image", "")));
                items.put(item);
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] reply;
        try {
            reply = xor(new JSONObject().put("items", items).toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException(e);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.sendResponseHeaders(200, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private static boolean servesCountry(String countries, String country) {
        for (String c : countries.split(",")) {
            if (c.trim().equals("*") || c.trim().equalsIgnoreCase(country)) {
                return true;
            }
        }
        return false;
    }

    private static byte[] xor(byte[] data) {
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ KEY);
        }
        return out;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) > 0; ) {
            bytes.write(chunk, 0, n);
        }
        return bytes.toByteArray();
    }
}
