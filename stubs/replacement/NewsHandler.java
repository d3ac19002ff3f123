// Part of the replacement server (see ReplacementServer): the news service.
package replacement;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * GET /news/channel?with_menu&lang&country: the language menu (when with_menu is 1) and one
 * channel per language with its category tabs; newsCountry is the country of the requested
 * language (else the request's country, else the first language's). /news/list?channel&load&lang:
 * the category's stories of news.properties, newest first; load 0 gives the first page with its
 * first story as the top list, load 1 the stories after it. /news/video?category&lang&load: the
 * language's videos. Publication times count back from now an hour per story. /news/page/N is
 * story N's article page and /news/img/N-I.png its images. Unknown channel or story: 404.
 */
final class NewsHandler implements HttpHandler {
    static final int PAGE = 6;
    private final Properties data = ReplacementServer.data("news.properties");

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = ReplacementServer.params(exchange);
        String path = exchange.getRequestURI().getPath();
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/news/";
        try {
            if (path.endsWith("/channel")) {
                ReplacementServer.send(exchange, 200, channels(query).toString());
            } else if (path.endsWith("/list")) {
                JSONObject list = list(query, base);
                ReplacementServer.send(exchange, list == null ? 404 : 200, list == null ? "\"no such channel\"" : list.toString());
            } else if (path.endsWith("/video")) {
                ReplacementServer.send(exchange, 200, videos(query).toString());
            } else if (path.startsWith("/news/page/")) {
                String[] story = story(path.substring("/news/page/".length()));
                sendBytes(exchange, story == null ? 404 : 200, "text/html; charset=utf-8", (story == null ? "<html><body>Not found</body></html>"
                        : "<html><head><title>" + story[4] + "</title></head><body><h1>" + story[4] + "</h1><p>" + story[3]
                        + "</p><p>" + story[5] + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/news/img/")) {
                sendBytes(exchange, 200, "image/png", image(path.substring("/news/img/".length())));
            } else {
                ReplacementServer.send(exchange, 404, "\"unknown path\"");
            }
        } catch (JSONException e) {
            ReplacementServer.send(exchange, 500, JSONObject.quote(String.valueOf(e)));
        }
    }

    /** Languages in code order: code -> [text, country]. */
    private TreeMap<String, String[]> languages() {
        TreeMap<String, String[]> languages = new TreeMap<>();
        for (String key : data.stringPropertyNames()) {
            if (key.startsWith("lang.")) {
                languages.put(key.substring(5), data.getProperty(key).split("\\|"));
            }
        }
        return languages;
    }

    /** Stories by number: [lang, category, show, source, title, summary]. */
    private TreeMap<Integer, String[]> stories(String prefix) {
        TreeMap<Integer, String[]> stories = new TreeMap<>();
        for (String key : data.stringPropertyNames()) {
            if (key.startsWith(prefix)) {
                stories.put(Integer.parseInt(key.substring(prefix.length())), data.getProperty(key).split("\\|"));
            }
        }
        return stories;
    }

    private String[] story(String number) {
        return data.getProperty("story." + number.replaceAll("[^0-9]", "")) == null ? null
                : data.getProperty("story." + number.replaceAll("[^0-9]", "")).split("\\|");
    }

    JSONObject channels(Map<String, String> query) throws JSONException {
        TreeMap<String, String[]> languages = languages();
        String lang = query.getOrDefault("lang", "");
        String country = languages.containsKey(lang) ? languages.get(lang)[1]
                : !query.getOrDefault("country", "").isEmpty() ? query.get("country") : languages.firstEntry().getValue()[1];
        JSONArray menu = new JSONArray();
        JSONArray channels = new JSONArray();
        for (Map.Entry<String, String[]> language : languages.entrySet()) {
            menu.put(new JSONObject().put("text", language.getValue()[0]).put("lang", language.getKey())
                    .put("country", language.getValue()[1]));
            JSONArray cates = new JSONArray();
            for (String cate : data.getProperty("cates." + language.getKey(), "").split(",")) {
                String[] parts = cate.split(":", 2);
                cates.put(new JSONObject().put("id", Integer.parseInt(parts[0])).put("text", parts[1]));
            }
            channels.put(new JSONObject().put("lang", language.getKey()).put("text", language.getValue()[0])
                    .put("newsCountry", language.getValue()[1]).put("cates", cates));
        }
        JSONObject reply = new JSONObject().put("newsCountry", country).put("channels", channels);
        return "1".equals(query.get("with_menu")) ? reply.put("menu", menu) : reply;
    }

    JSONObject list(Map<String, String> query, String base) throws JSONException {
        String channel = query.getOrDefault("channel", "");
        String lang = null;
        for (String key : data.stringPropertyNames()) {
            if (key.startsWith("cates.") && ("," + data.getProperty(key)).contains("," + channel + ":")) {
                lang = key.substring(6);
            }
        }
        if (lang == null) {
            return null;
        }
        long now = System.currentTimeMillis();
        List<JSONObject> items = new ArrayList<>();
        for (Map.Entry<Integer, String[]> entry : stories("story.").entrySet()) {
            String[] story = entry.getValue();
            if (!story[0].equals(lang) || !story[1].equals(channel)) {
                continue;
            }
            int show = Integer.parseInt(story[2]);
            JSONArray images = new JSONArray();
            for (int i = 0; i < (show == 12 ? 0 : show == 14 ? 3 : 1); i++) {
                images.put(new JSONObject().put("url", base + "img/" + entry.getKey() + "-" + i + ".png"));
            }
            items.add(new JSONObject().put("type", 1).put("show", show).put("source", story[3]).put("title", story[4])
                    .put("summary", story[5]).put("pubtime", now - items.size() * 3600000L)
                    .put("ourl", base + "page/" + entry.getKey()).put("durl", "").put("images", images));
        }
        boolean more = "1".equals(query.get("load"));
        List<JSONObject> page = more ? items.subList(Math.min(PAGE, items.size()), items.size())
                : items.subList(0, Math.min(PAGE, items.size()));
        JSONObject reply = new JSONObject().put("newsList", new JSONArray(page.subList(more || page.isEmpty() ? 0 : 1, page.size())));
        return more || page.isEmpty() ? reply : reply.put("topList", new JSONArray().put(page.get(0)));
    }

    JSONObject videos(Map<String, String> query) throws JSONException {
        String lang = query.getOrDefault("lang", "");
        String category = query.getOrDefault("category", "");
        long now = System.currentTimeMillis();
        JSONArray list = new JSONArray();
        for (Map.Entry<Integer, String[]> entry : stories("video.").entrySet()) {
            String[] video = entry.getValue();
            if (video[0].equals(lang) && video[1].equals(category)) {
                list.put(new JSONObject().put("article_title", video[4]).put("duration", Integer.parseInt(video[2]))
                        .put("sourceId", video[3]).put("ptime", String.valueOf(now - list.length() * 3600000L))
                        .put("origin_source_url", "https://www.youtube.com/watch?v=" + video[3])
                        .put("photos", new JSONArray()));
            }
        }
        return new JSONObject().put("list", list);
    }

    /** A small picture whose colour follows its name. */
    private static byte[] image(String name) throws IOException {
        BufferedImage image = new BufferedImage(96, 64, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.45f, 0.85f);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 96; x++) {
                image.setRGB(x, y, y > 40 ? color.darker().getRGB() : color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void sendBytes(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
