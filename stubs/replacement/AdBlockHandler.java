// Part of the replacement server (see ReplacementServer): the ad-block hosts list.
package replacement;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.TreeSet;

/**
 * GET /adblock/hosts.txt: the hosts of adblock.properties, lower-cased, each once, one per line in
 * sorted order (text/plain), the form the browser's hosts.txt has. GET /adblock/page.html: a web
 * page whose images come from those hosts, for the browser's blocking to act on.
 */
final class AdBlockHandler implements HttpHandler {
    private final String hosts = ReplacementServer.data("adblock.properties").getProperty("hosts", "");

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (!path.endsWith("/hosts.txt") && !path.endsWith("/page.html")) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        TreeSet<String> list = new TreeSet<>();
        for (String host : hosts.split(",")) {
            if (!host.trim().isEmpty()) {
                list.add(host.trim().toLowerCase(Locale.US));
            }
        }
        StringBuilder text = new StringBuilder();
        if (path.endsWith("/page.html")) {
            // A page carrying an ad from each listed host and from one host not listed (cdn.ads.example).
            text.append("<html><head><title>Page with ads</title></head><body><h1>Page with ads</h1>");
            for (String host : list) {
                text.append("<img src=\"http://").append(host).append("/banner.gif\">");
            }
            text.append("<img src=\"http://cdn.ads.example/banner.gif\"></body></html>");
        } else {
            for (String host : list) {
                text.append(host).append('\n');
            }
        }
        byte[] bytes = text.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", path.endsWith("/page.html") ? "text/html; charset=utf-8" : "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
