// Stands in for the web services the app calls (credit, weather, news, quiz, account, feedback,
// search, ad-block list): one small HTTP server on loopback, one handler per service. Replies are
// computed from the request and from the small data files beside this class. The app finds it
// through its own config (.prop assets pointing at http://127.0.0.1:18080).
package replacement;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public final class ReplacementServer {
    /**
     * Port 18080 unless the system property replacement.port names another.
     */
    public static final int DEFAULT_PORT = 18080;
    private static HttpServer server;

    /**
     * Starts the server once and returns its port; later calls return the same port.
     */
    public static synchronized int start() {
        if (server == null) {
            try {
                HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(),
                        Integer.getInteger("replacement.port", DEFAULT_PORT)), 0);
                CheckInHandler checkIn = new CheckInHandler();
                s.createContext("/credit/creditsignin/", checkIn);
                s.createContext("/credit/v1/creditsignin/", checkIn);
                s.createContext("/credit/v2/user/score", checkIn);
                s.createContext("/account/", new AccountHandler());
                s.createContext("/credit/", new CreditHandler());
                s.createContext("/api/v3/", new WeatherHandler());
                s.createContext("/download/", new DownloadFileHandler());
                s.createContext("/feedback/", new FeedbackHandler());
                s.createContext("/news/", new NewsHandler());
                s.createContext("/search/", new SearchProtocolHandler());
                s.createContext("/suggest/", new SuggestHandler());
                s.createContext("/quiz/", new QuizHandler());
                s.createContext("/adblock/", new AdBlockHandler());
                s.createContext("/locker/promotion", new LockerPromotionHandler());
                s.createContext("/urlcheck", new UrlCheckHandler());
                s.createContext("/policy/", new PolicyHandler());
                s.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "replacement-server");
                    t.setDaemon(true);
                    return t;
                }));
                s.start();
                server = s;
            } catch (java.net.BindException e) {
                // Already served on this port, e.g. by a copy of this class in another class loader.
                return Integer.getInteger("replacement.port", DEFAULT_PORT);
            } catch (IOException e) {
                throw new IllegalStateException("replacement server: " + e, e);
            }
        }
        return server.getAddress().getPort();
    }

    /**
     * Stops answering, as with no network (the start runner's offline step); start() serves again.
     */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /**
     * The request's parameters: the query, then a form body or the members of a JSON object body.
     */
    static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] chunk = new byte[4096];
            for (int n; (n = in.read(chunk)) > 0; ) {
                bytes.write(chunk, 0, n);
            }
        }
        String body = bytes.toString("UTF-8").trim();
        if (body.startsWith("{")) {
            try {
                JSONObject json = new JSONObject(body);
                for (java.util.Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    params.put(key, json.optString(key));
                }
            } catch (org.json.JSONException e) {
                throw new IOException("bad JSON body", e);
            }
        } else {
            parseForm(body, params);
        }
        return params;
    }

    private static void parseForm(String text, Map<String, String> out) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                out.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (IOException | IllegalArgumentException ignored) {
            }
        }
    }

    static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * A data file shipped beside this class (stubs/replacement/NAME), found from the working
     * directory or the system property replacement.data.
     */
    static Properties data(String name) {
        File file = new File(System.getProperty("replacement.data", "stubs/replacement"), name);
        Properties properties = new Properties();
        try (InputStreamReader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            properties.load(in);
        } catch (IOException e) {
            throw new IllegalStateException("replacement server data " + file.getAbsolutePath(), e);
        }
        return properties;
    }
}
