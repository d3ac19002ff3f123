// Part of the replacement server (see ReplacementServer): the address-bar suggestion service.
package replacement;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * POST /suggest/complete {query}: up to five phrases of suggest.properties that start with the
 * query (case ignored), then phrases with a word starting with it, as {"suggestions":[{title}]}.
 * POST /suggest/trends {query}: up to six phrases sharing a word with the query, then the most
 * popular ones, as {"trends":[{word}]}. An empty query gets no suggestions.
 */
final class SuggestHandler implements HttpHandler {
    static final int SUGGESTIONS = 5;
    static final int TRENDS = 6;
    private final List<String> phrases = new ArrayList<>();

    SuggestHandler() {
        Properties data = ReplacementServer.data("suggest.properties");
        for (int i = 1; data.containsKey("phrase." + i); i++) {
            phrases.add(data.getProperty("phrase." + i));
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> body = ReplacementServer.params(exchange);
        String query = body.getOrDefault("query", "").trim().toLowerCase(Locale.ROOT);
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.equals("/suggest/complete")) {
                JSONArray list = new JSONArray();
                for (String phrase : complete(query)) {
                    list.put(new JSONObject().put("title", phrase));
                }
                ReplacementServer.send(exchange, 200, new JSONObject().put("suggestions", list).toString());
            } else if (path.equals("/suggest/trends")) {
                JSONArray list = new JSONArray();
                for (String phrase : trends(query)) {
                    list.put(new JSONObject().put("word", phrase));
                }
                ReplacementServer.send(exchange, 200, new JSONObject().put("trends", list).toString());
            } else {
                ReplacementServer.send(exchange, 404, "\"unknown path\"");
            }
        } catch (JSONException e) {
            ReplacementServer.send(exchange, 500, "\"" + e.getMessage() + "\"");
        }
    }

    List<String> complete(String query) {
        List<String> found = new ArrayList<>();
        if (query.isEmpty()) {
            return found;
        }
        for (String phrase : phrases) {
            if (found.size() < SUGGESTIONS && phrase.startsWith(query)) {
                found.add(phrase);
            }
        }
        for (String phrase : phrases) {
            if (found.size() < SUGGESTIONS && !found.contains(phrase) && phrase.contains(" " + query)) {
                found.add(phrase);
            }
        }
        return found;
    }

    List<String> trends(String query) {
        List<String> found = new ArrayList<>();
        for (String word : query.split("\\s+")) {
            for (String phrase : phrases) {
                if (!word.isEmpty() && found.size() < TRENDS && !found.contains(phrase)
                        && (" " + phrase + " ").contains(" " + word + " ")) {
                    found.add(phrase);
                }
            }
        }
        for (String phrase : phrases) {
            if (found.size() < TRENDS && !found.contains(phrase)) {
                found.add(phrase);
            }
        }
        return found;
    }
}
