// Part of the replacement server (see ReplacementServer): the policy pages service.
package replacement;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Properties;

/**
 * GET /policy/uri?packageName=&countryCode=&languageCode=&versionCode=&type=: the policy page of
 * that type (7 privacy policy, 8 privacy notice, 9 third-party services) from policy.properties,
 * naming the app and the country it was asked for; an unknown type gets 404.
 */
final class PolicyHandler implements HttpHandler {
    private final Properties data = ReplacementServer.data("policy.properties");

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = ReplacementServer.params(exchange);
        String page = data.getProperty("type." + query.getOrDefault("type", ""));
        sendPage(exchange, page == null ? null : page.replace("{app}", query.getOrDefault("packageName", ""))
                .replace("{country}", query.getOrDefault("countryCode", "")));
    }

    /** A page from its entry title|text (the credit service's H5 pages too); 404 for none. */
    static void sendPage(HttpExchange exchange, String page) throws IOException {
        String html;
        if (page == null) {
            html = "<html><body>Not found</body></html>";
        } else {
            String[] parts = page.split("\\|", 2);
            html = "<html><head><title>" + parts[0] + "</title></head><body><h1>" + parts[0] + "</h1><p>"
                    + parts[1] + "</p></body></html>";
        }
        byte[] bytes = html.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(page == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
