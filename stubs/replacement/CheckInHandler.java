// Part of the replacement server (see ReplacementServer): the credit service's daily check-in.
package replacement;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.SignatureProvider;

/**
 * POST creditsignin/get and creditsignin/signin. The client is named by client_id (or clientId);
 * the week runs Monday to Sunday. get answers {"type","signed","days":[yyyyMMdd signed this week],
 * "awards":{"default":{..},"1":{..}..},"scene"}; signin records today and answers the award of
 * the week's n-th check-in and the new total, or error_code 40001 when today is already signed.
 * POST v2/user/score names the user as uid inside the signed form value p and answers
 * {"error_code":"0","data":{"score":"N"}} with that client's check-in total; a bad signature gets 400.
 */
final class CheckInHandler implements HttpHandler {
    private static final DateTimeFormatter DAY = DateTimeFormatter.BASIC_ISO_DATE;
    private final Properties awards = ReplacementServer.data("checkin.properties");
    private final Map<String, TreeSet<String>> signedDays = new HashMap<>();
    private final Map<String, Integer> scores = new HashMap<>();

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> params = ReplacementServer.params(exchange);
            String client = params.containsKey("client_id") ? params.get("client_id") : params.getOrDefault("clientId", "");
            String path = exchange.getRequestURI().getPath();
            if (path.endsWith("/user/score")) {
                String signed = params.getOrDefault("p", "");
                if (!SignatureProvider.getInstance().verify(signed)) {
                    ReplacementServer.send(exchange, 400, "{\"error_code\":\"400\",\"error_msg\":\"bad signature\"}");
                    return;
                }
                client = signed.replaceFirst("^(.*&)?uid=([^&]*).*$", "$2");
            }
            JSONObject reply;
            synchronized (this) {
                reply = path.endsWith("/signin") ? signIn(client) : path.endsWith("/get") ? info(client)
                        : path.endsWith("/user/score") ? score(client) : null;
            }
            if (reply == null) {
                ReplacementServer.send(exchange, 404, "{\"error_code\":404,\"error_msg\":\"no such call\"}");
            } else {
                ReplacementServer.send(exchange, 200, reply.toString());
            }
        } catch (JSONException | IOException e) {
            ReplacementServer.send(exchange, 400, JSONObject.quote(String.valueOf(e)));
        }
    }

    private JSONObject info(String client) throws JSONException {
        TreeSet<String> week = thisWeek(client);
        JSONObject awardsJson = new JSONObject().put("default", award(awards.getProperty("default")));
        for (int n = 1; n <= 7; n++) {
            awardsJson.put(String.valueOf(n), award(awards.getProperty("day." + n, awards.getProperty("default"))));
        }
        JSONObject data = new JSONObject()
                .put("type", awards.getProperty("type"))
                .put("signed", week.contains(LocalDate.now().format(DAY)))
                .put("days", new JSONArray(week))
                .put("awards", awardsJson)
                .put("scene", awards.getProperty("scene"));
        return new JSONObject().put("error_code", 0).put("data", data);
    }

    private JSONObject signIn(String client) throws JSONException {
        TreeSet<String> week = thisWeek(client);
        String today = LocalDate.now().format(DAY);
        if (week.contains(today)) {
            return new JSONObject().put("error_code", 40001).put("error_msg", "already signed in today");
        }
        signedDays.computeIfAbsent(client, c -> new TreeSet<>()).add(today);
        int n = week.size() + 1;
        int value = Integer.parseInt(awards.getProperty("day." + n, awards.getProperty("default")));
        int total = scores.merge(client, value, Integer::sum);
        JSONObject data = new JSONObject()
                .put("day", n)
                .put("awards", new JSONArray().put(award(String.valueOf(value))))
                .put("total_score", total);
        return new JSONObject().put("error_code", 0).put("data", data);
    }

    private JSONObject score(String client) throws JSONException {
        JSONObject data = new JSONObject().put("score", String.valueOf(scores.getOrDefault(client, 0)));
        return new JSONObject().put("error_code", "0").put("data", data);
    }

    private TreeSet<String> thisWeek(String client) {
        String monday = LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)).format(DAY);
        TreeSet<String> all = signedDays.getOrDefault(client, new TreeSet<String>());
        return new TreeSet<>(all.tailSet(monday));
    }

    private JSONObject award(String value) throws JSONException {
        // The client shows the name less its leading value and separator ("50 credits" -> "credits").
        return new JSONObject().put("type", "score").put("value", Integer.parseInt(value))
                .put("name", value + " " + awards.getProperty("unit")).put("url", awards.getProperty("icon"));
    }
}
