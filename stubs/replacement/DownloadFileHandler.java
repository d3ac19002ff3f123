// Part of the replacement server (see ReplacementServer): files for the browser's downloads.
package replacement;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLConnection;
import java.util.Map;

/**
 * GET or HEAD /download/NAME?size=N[&rate=BYTES_PER_SECOND][&status=CODE][&busy=K]. The file is N bytes
 * computed from its name (byte i is byteAt(NAME, i)), typed by its extension, served whole or from
 * a "Range: bytes=START-" offset (206), and slowed to the rate when one is given. status answers
 * that error code instead; busy answers the K-th request for the address 503 (server busy), the
 * others as usual.
 */
final class DownloadFileHandler implements HttpHandler {
    /** Requests seen per address, for busy. */
    private static final Map<String, Integer> requests = new java.util.concurrent.ConcurrentHashMap<>();

    /** The file's byte at offset i. */
    static byte byteAt(String name, long i) {
        return (byte) (i * 31 + name.hashCode());
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String name = exchange.getRequestURI().getPath().substring("/download/".length());
            Map<String, String> params = ReplacementServer.params(exchange);
            if (params.containsKey("status")) {
                exchange.sendResponseHeaders(Integer.parseInt(params.get("status")), -1);
                return;
            }
            if (params.containsKey("busy") && requests.merge(exchange.getRequestURI().toString(), 1, Integer::sum)
                    == Integer.parseInt(params.get("busy"))) {
                exchange.sendResponseHeaders(503, -1);
                return;
            }
            long size = Long.parseLong(params.getOrDefault("size", "1024"));
            long rate = Long.parseLong(params.getOrDefault("rate", "0"));
            long start = 0;
            String range = exchange.getRequestHeaders().getFirst("Range");
            if (range != null && range.startsWith("bytes=") && range.endsWith("-")) {
                start = Math.min(size, Long.parseLong(range.substring(6, range.length() - 1)));
            }
            String type = URLConnection.guessContentTypeFromName(name);
            exchange.getResponseHeaders().set("Content-Type", type != null ? type : "application/octet-stream");
            exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
            if (start > 0) {
                exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + (size - 1) + "/" + size);
            }
            int code = start > 0 ? 206 : 200;
            if ("HEAD".equals(exchange.getRequestMethod())) {
                exchange.getResponseHeaders().set("Content-Length", String.valueOf(size - start));
                exchange.sendResponseHeaders(code, -1);
                return;
            }
            exchange.sendResponseHeaders(code, size - start == 0 ? -1 : size - start);
            try (OutputStream out = exchange.getResponseBody()) {
                byte[] chunk = new byte[4096];
                long began = System.currentTimeMillis();
                for (long at = start; at < size; ) {
                    int n = (int) Math.min(chunk.length, size - at);
                    for (int i = 0; i < n; i++) {
                        chunk[i] = byteAt(name, at + i);
                    }
                    out.write(chunk, 0, n);
                    at += n;
                    if (rate > 0) {
                        long due = began + (at - start) * 1000 / rate;
                        long wait = due - System.currentTimeMillis();
                        if (wait > 0) {
                            Thread.sleep(wait);
                        }
                    }
                }
            }
        } catch (InterruptedException | NumberFormatException | IndexOutOfBoundsException e) {
            exchange.sendResponseHeaders(400, -1);
        } finally {
            exchange.close();
        }
    }
}
