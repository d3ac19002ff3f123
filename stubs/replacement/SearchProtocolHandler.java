// Part of the replacement server (see ReplacementServer): the search protocol service.
package replacement;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CipherUtils;
import unnamed.ResponseCipher;

/**
 * POST /search/protocol (form: pos, models = comma list of engine, hotword, topsite, toprank,
 * device): for the requested pos, the models asked for, built from search.properties, as
 * {"code":0,"data":{"SE":{pos:{version,list}},"HW":{pos:[...]},"HWDefault":{"default":[...]},
 * "TopSite":{pos:[...]},"TopRank":{pos:{categories}}}}, encrypted with the protocol's cipher.
 * The hot words of a pos are five of the list, starting at an offset that moves one word a day;
 * the rest form the default words. An empty pos answers for "default". Form field type (a report)
 * answers {"code":0}. GET /search/icon/KEY.png is the engine's icon: its initial on its colour.
 */
final class SearchProtocolHandler implements HttpHandler {
    static final int HOT_WORDS = 5;
    private final Properties data = ReplacementServer.data("search.properties");

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/search/";
        try {
            if (path.startsWith("/search/icon/")) {
                byte[] png = icon(path.substring("/search/icon/".length()).replace(".png", ""));
                if (png == null) {
                    ReplacementServer.send(exchange, 404, "\"no such engine\"");
                    return;
                }
                exchange.getResponseHeaders().set("Content-Type", "image/png");
                exchange.sendResponseHeaders(200, png.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(png);
                }
            } else if (path.equals("/search/protocol")) {
                Map<String, String> form = ReplacementServer.params(exchange);
                String reply = form.containsKey("type") ? "{\"code\":0}" : protocol(form, base, LocalDate.now().getDayOfYear()).toString();
                ReplacementServer.send(exchange, 200, CipherUtils.encrypt(reply, ResponseCipher.getKey()));
            } else {
                ReplacementServer.send(exchange, 404, "\"unknown path\"");
            }
        } catch (JSONException e) {
            ReplacementServer.send(exchange, 500, "\"" + e.getMessage() + "\"");
        }
    }

    JSONObject protocol(Map<String, String> form, String base, int day) throws JSONException {
        String pos = form.get("pos");
        if (pos == null || pos.isEmpty()) {
            pos = "default";
        }
        String models = form.get("models");
        List<String> wanted = Arrays.asList((models == null || models.isEmpty() ? "engine,hotword,topsite,toprank" : models).split(","));
        JSONObject out = new JSONObject();
        if (wanted.contains("engine")) {
            JSONArray list = new JSONArray();
            for (String[] engine : rows("engine.")) {
                JSONObject item = new JSONObject();
                item.put("key", engine[0]);
                item.put("name", engine[1]);
                item.put("color", engine[2]);
                item.put("icon", base + "icon/" + engine[0] + ".png");
                JSONArray channels = new JSONArray();
                for (String channel : engine[3].split(";")) {
                    String[] parts = channel.split(">", 2);
                    channels.put(new JSONObject().put("key", parts[0].toLowerCase()).put("name", parts[0]).put("url", parts[1]));
                }
                item.put("channels", channels);
                list.put(item);
            }
            out.put("SE", new JSONObject().put(pos, new JSONObject().put("version", String.valueOf(list.toString().hashCode())).put("list", list)));
        }
        if (wanted.contains("hotword")) {
            List<String[]> words = rows("hotword.");
            JSONArray hot = new JSONArray();
            JSONArray rest = new JSONArray();
            int start = words.isEmpty() ? 0 : day % words.size();
            for (int i = 0; i < words.size(); i++) {
                String[] word = words.get((start + i) % words.size());
                JSONObject item = new JSONObject().put("txt", word[0]).put("comment", word.length > 1 ? word[1] : "");
                (i < HOT_WORDS ? hot : rest).put(item);
            }
            out.put("HW", new JSONObject().put(pos, hot));
            out.put("HWDefault", new JSONObject().put("default", rest));
        }
        if (wanted.contains("topsite")) {
            JSONArray sites = new JSONArray();
            for (String[] site : rows("site.")) {
                sites.put(new JSONObject().put("pos", sites.length()).put("title", site[0]).put("url", site[1]).put("img", ""));
            }
            out.put("TopSite", new JSONObject().put(pos, sites));
        }
        if (wanted.contains("toprank")) {
            JSONArray categories = new JSONArray();
            for (String[] rank : rows("rank.")) {
                categories.put(new JSONObject().put("name", rank[0]));
            }
            out.put("TopRank", new JSONObject().put(pos, new JSONObject().put("categories", categories)));
        }
        return new JSONObject().put("code", 0).put("data", out);
    }

    /**
     * The rows PREFIX1, PREFIX2... in order, split at "|".
     */
    private List<String[]> rows(String prefix) {
        List<String[]> rows = new ArrayList<>();
        for (int i = 1; data.containsKey(prefix + i); i++) {
            rows.add(data.getProperty(prefix + i).split("\\|", -1));
        }
        return rows;
    }

    private byte[] icon(String key) throws IOException {
        for (String[] engine : rows("engine.")) {
            if (engine[0].equals(key)) {
                BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_ARGB);
                Graphics2D g = image.createGraphics();
                g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                g.setColor(Color.decode(engine[2]));
                g.fillOval(0, 0, 96, 96);
                g.setColor(Color.WHITE);
                g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 56));
                String letter = engine[1].substring(0, 1);
                g.drawString(letter, 48 - g.getFontMetrics().stringWidth(letter) / 2, 68);
                g.dispose();
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                ImageIO.write(image, "png", bytes);
                return bytes.toByteArray();
            }
        }
        return null;
    }
}
