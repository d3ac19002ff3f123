// Part of the replacement server (see ReplacementServer): the feedback service.
package replacement;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CacheKeyHelper;
import unnamed.CipherUtils;

/**
 * POST feedback/image: a multipart form with package_name, file_sign and the file part pic; the
 * sign must be the MD5 hex of the file. The image is kept and its address (GET feedback/img/SIGN.jpg)
 * answered as data. POST feedback/data: the body is the URL-encoded, Base64 of the params encrypted
 * with CacheKeyHelper's key; email and content (Base64 text) are required. Replies carry log_id,
 * error_code ("0" on success) and error_msg. POST feedback/ginfo (the questionnaire prompt): the body
 * is Base64 of the DES-encrypted device JSON; with a client_id it answers the questionnaire page
 * (GET feedback/survey) for that client and a Base64 title.
 */
final class FeedbackHandler implements HttpHandler {
    private static final byte[] DES_KEY = "YOUR_DES_KEY".getBytes(StandardCharsets.UTF_8);
    private final Map<String, byte[]> images = new HashMap<>();
    private final List<Map<String, String>> reports = new ArrayList<>();
    private int logId;

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.startsWith("/feedback/img/")) {
                byte[] image;
                synchronized (this) {
                    image = images.get(path.substring(14).replace(".jpg", ""));
                }
                if (image == null) {
                    ReplacementServer.send(exchange, 404, "{}");
                    return;
                }
                exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
                exchange.sendResponseHeaders(200, image.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(image);
                }
                return;
            }
            if (path.startsWith("/feedback/survey")) {
                byte[] page = ("<html><body><h1>Questionnaire</h1><p>" + exchange.getRequestURI().getQuery()
                        + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
                exchange.sendResponseHeaders(200, page.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(page);
                }
                return;
            }
            byte[] body = readAll(exchange.getRequestBody());
            JSONObject reply;
            synchronized (this) {
                if (path.endsWith("/image")) {
                    String type = exchange.getRequestHeaders().getFirst("Content-Type");
                    reply = image(type, body, "http://" + exchange.getRequestHeaders().getFirst("Host"));
                } else if (path.endsWith("/ginfo")) {
                    ReplacementServer.send(exchange, 200, questionnaire(new String(body, StandardCharsets.UTF_8),
                            "http://" + exchange.getRequestHeaders().getFirst("Host")).toString());
                    return;
                } else if (path.endsWith("/data")) {
                    reply = report(new String(body, StandardCharsets.UTF_8));
                } else {
                    ReplacementServer.send(exchange, 404, "{\"error_code\":\"404\",\"error_msg\":\"no such call\"}");
                    return;
                }
                reply.put("log_id", String.valueOf(++logId));
            }
            ReplacementServer.send(exchange, 200, reply.toString());
        } catch (JSONException e) {
            ReplacementServer.send(exchange, 500, JSONObject.quote(String.valueOf(e)));
        }
    }

    private JSONObject image(String contentType, byte[] body, String host) throws JSONException {
        int at = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (at < 0) {
            return error("1", "not a multipart form");
        }
        Map<String, byte[]> parts = multipart(body, contentType.substring(at + 9).trim());
        byte[] pic = parts.get("pic");
        String sign = parts.containsKey("file_sign") ? new String(parts.get("file_sign"), StandardCharsets.UTF_8) : "";
        if (pic == null || !parts.containsKey("package_name")) {
            return error("2", "missing part");
        }
        if (!md5(pic).equals(sign)) {
            return error("3", "file_sign does not match the file");
        }
        images.put(sign, pic);
        return new JSONObject().put("error_code", "0").put("error_msg", "")
                .put("data", host + "/feedback/img/" + sign + ".jpg");
    }

    private JSONObject report(String body) throws JSONException {
        Map<String, String> params = new LinkedHashMap<>();
        try {
            String plain = CipherUtils.decrypt(CipherUtils.decode(URLDecoder.decode(body, "UTF-8")), CacheKeyHelper.getKey());
            for (String pair : plain.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
            String content = new String(Base64.getMimeDecoder().decode(URLDecoder.decode(params.getOrDefault("content", ""), "UTF-8")),
                    StandardCharsets.UTF_8);
            params.put("content", content);
        } catch (IOException | IllegalArgumentException e) {
            return error("4", "unreadable body");
        }
        if (params.getOrDefault("email", "").isEmpty() || params.get("content").isEmpty()) {
            return error("5", "email and content are required");
        }
        reports.add(params);
        JSONObject data = new JSONObject().put("feedback_id", reports.size()).put("interval_time", 0).put("stage_time", 0);
        return new JSONObject().put("error_code", "0").put("error_msg", "").put("data", data);
    }

    private static JSONObject questionnaire(String body, String host) throws JSONException {
        JSONObject device;
        try {
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(DES_KEY)));
            device = new JSONObject(new String(cipher.doFinal(Base64.getDecoder().decode(body.trim())), StandardCharsets.UTF_8));
        } catch (GeneralSecurityException | IllegalArgumentException | JSONException e) {
            return new JSONObject().put("error_code", 4).put("error_msg", "unreadable body");
        }
        String client = device.optString("client_id");
        if (client.isEmpty()) {
            return new JSONObject().put("error_code", 5).put("error_msg", "client_id is required");
        }
        String url = host + "/feedback/survey?client_id=" + client + "&lang=" + device.optString("lang") + "&pid=" + device.optString("pid");
        String title = "A short questionnaire about " + device.optString("pname", "the browser");
        JSONObject data = new JSONObject().put("url", url)
                .put("title", Base64.getEncoder().encodeToString(title.getBytes(StandardCharsets.UTF_8)));
        return new JSONObject().put("error_code", 0).put("error_msg", "").put("data", data);
    }

    /** The parts of a multipart/form-data body by name. */
    private static Map<String, byte[]> multipart(byte[] body, String boundary) {
        Map<String, byte[]> parts = new HashMap<>();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        for (String part : text.split(java.util.regex.Pattern.quote(delimiter))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (headersEnd < 0 || name < 0 || name > headersEnd) {
                continue;
            }
            String key = part.substring(name + 6, part.indexOf('"', name + 6));
            String value = part.substring(headersEnd + 4);
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
            }
            parts.put(key, value.getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }

    private static JSONObject error(String code, String message) throws JSONException {
        return new JSONObject().put("error_code", code).put("error_msg", message).put("data", "");
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream input = in) {
            byte[] chunk = new byte[8192];
            for (int n; (n = input.read(chunk)) > 0; ) {
                bytes.write(chunk, 0, n);
            }
        }
        return bytes.toByteArray();
    }
}
