// Part of the replacement server (see ReplacementServer): the URL-check (site safety) service.
package replacement;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URI;
import java.util.Locale;
import java.util.Properties;

/**
 * GET /urlcheck?url=...: the page's grade as a number, from its host: 2 when urlcheck.properties
 * lists it (or a parent domain) as malicious, 3 as phishing, 1 (safe) for any other host. An
 * address without a host gets 0 (unknown).
 */
final class UrlCheckHandler implements HttpHandler {
    private final Properties data = ReplacementServer.data("urlcheck.properties");

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String url = ReplacementServer.params(exchange).getOrDefault("url", "");
        ReplacementServer.send(exchange, 200, String.valueOf(grade(url)));
    }

    int grade(String url) {
        String host;
        try {
            host = new URI(url.trim()).getHost();
        } catch (Exception e) {
            host = null;
        }
        if (host == null || host.isEmpty()) {
            return 0;
        }
        host = host.toLowerCase(Locale.ROOT);
        if (listed(host, "malicious")) {
            return 2;
        }
        if (listed(host, "phishing")) {
            return 3;
        }
        return 1;
    }

    private boolean listed(String host, String list) {
        for (String entry : data.getProperty(list, "").split(",")) {
            String name = entry.trim().toLowerCase(Locale.ROOT);
            if (!name.isEmpty() && (host.equals(name) || host.endsWith("." + name))) {
                return true;
            }
        }
        return false;
    }
}
