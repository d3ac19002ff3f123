// Part of the replacement server (see ReplacementServer): the quiz service.
package replacement;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * GET /quiz/cmp/ix/?app_id&client_id&lang: the home data of the player client_id (created on
 * first sight with coupons.start lives): cd its invite code, cn its lives, sr the start (epoch ms)
 * of the next quiz of quiz.properties' schedule, or 0 while one is live, ri.rb that quiz's prize,
 * ua its balance (sub, scb) and rank ur among the players by balance. POST /quiz/cmp/vc/ with
 * {app_id, client_id, code}: applies another player's invite code once per player and adds
 * coupons.invite lives; refusals answer result 0 with code 404 (no such code), 30103 (already
 * applied one), 30104 (own code), 30102 (code used up) or 30105 (no client). GET /quiz/cmp/schools:
 * the schools a player may name at login (data file). /quiz/index.html:
 * the web app's page. Every reply has result, code and logId.
 */
final class QuizHandler implements HttpHandler {
    private final Properties data = ReplacementServer.data("quiz.properties");
    private final Map<String, Player> players = new LinkedHashMap<>();
    private long logId;

    static final class Player {
        final String code;
        int coupons;
        int balance;
        String appliedCode;
        int uses;

        Player(String code, int coupons) {
            this.code = code;
            this.coupons = coupons;
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.endsWith("/cmp/ix/") || path.endsWith("/cmp/ix")) {
                Map<String, String> params = ReplacementServer.params(exchange);
                synchronized (this) {
                    ReplacementServer.send(exchange, 200, home(params.getOrDefault("client_id", "")).toString());
                }
            } else if (path.endsWith("/cmp/vc/") || path.endsWith("/cmp/vc")) {
                Map<String, String> params = ReplacementServer.params(exchange);
                synchronized (this) {
                    ReplacementServer.send(exchange, 200, applyCode(params.getOrDefault("client_id", ""),
                            params.getOrDefault("code", "")).toString());
                }
            } else if (path.endsWith("/cmp/schools")) {
                org.json.JSONArray schools = new org.json.JSONArray();
                for (String school : data.getProperty("schools", "").split(",")) {
                    schools.put(school);
                }
                ReplacementServer.send(exchange, 200, new JSONObject().put("result", 1).put("code", 0).put("data", schools).toString());
            } else if (path.equals("/quiz/") || path.endsWith("/index.html")) {
                byte[] page = indexPage().getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
                exchange.sendResponseHeaders(200, page.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(page);
                }
            } else {
                ReplacementServer.send(exchange, 404, "{\"result\":0,\"code\":404}");
            }
        } catch (JSONException e) {
            ReplacementServer.send(exchange, 400, JSONObject.quote(String.valueOf(e)));
        }
    }

    private JSONObject home(String clientId) throws JSONException {
        if (clientId.isEmpty()) {
            return reply(0, 30105);
        }
        Player player = player(clientId);
        long now = System.currentTimeMillis();
        long next = -1;
        String prize = "";
        LocalDate today = LocalDate.now();
        long live = Long.parseLong(data.getProperty("live.minutes", "0")) * 60000L;
        for (int day = 0; day <= 1 && next < 0; day++) {
            for (String time : data.getProperty("schedule", "").split(",")) {
                if (time.trim().isEmpty()) {
                    continue;
                }
                long start = LocalDateTime.of(today.plusDays(day), LocalTime.parse(time.trim()))
                        .atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
                if (now < start + live) {
                    next = now >= start ? 0 : start;
                    prize = data.getProperty("prize." + time.trim(), "");
                    break;
                }
            }
        }
        JSONObject home = new JSONObject()
                .put("cd", player.code)
                .put("cn", player.coupons)
                .put("sr", next)
                .put("ri", new JSONObject().put("rb", prize))
                .put("ua", new JSONObject()
                        .put("sub", String.valueOf(player.balance))
                        .put("scb", String.valueOf(player.balance))
                        .put("ur", rank(player)));
        return reply(1, 0).put("data", home);
    }

    private JSONObject applyCode(String clientId, String code) throws JSONException {
        if (clientId.isEmpty()) {
            return reply(0, 30105);
        }
        Player player = player(clientId);
        Player owner = null;
        for (Player p : players.values()) {
            if (p.code.equalsIgnoreCase(code.trim())) {
                owner = p;
            }
        }
        if (owner == null) {
            return reply(0, 404);
        }
        if (owner == player) {
            return reply(0, 30104);
        }
        if (player.appliedCode != null) {
            return reply(0, 30103);
        }
        if (owner.uses >= Integer.parseInt(data.getProperty("invite.max.uses", "1"))) {
            return reply(0, 30102);
        }
        owner.uses++;
        player.appliedCode = owner.code;
        player.coupons += Integer.parseInt(data.getProperty("coupons.invite", "1"));
        return reply(1, 0).put("data", new JSONObject().put("cn", player.coupons));
    }

    private Player player(String clientId) {
        Player player = players.get(clientId);
        if (player == null) {
            String code = Integer.toString(clientId.hashCode() & 0x7fffffff, 36).toUpperCase(Locale.ROOT);
            player = new Player(code, Integer.parseInt(data.getProperty("coupons.start", "0")));
            players.put(clientId, player);
        }
        return player;
    }

    /**
     * 1 for the highest balance; players with equal balances keep the order they were first seen.
     */
    private int rank(Player player) {
        List<Player> ahead = new ArrayList<>();
        for (Player p : players.values()) {
            if (p == player) {
                break;
            }
            ahead.add(p);
        }
        int rank = 1;
        for (Player p : players.values()) {
            if (p.balance > player.balance || (p.balance == player.balance && ahead.contains(p))) {
                rank++;
            }
        }
        return rank;
    }

    private JSONObject reply(int result, int code) throws JSONException {
        return new JSONObject().put("result", result).put("code", code).put("logId", String.valueOf(++logId));
    }

    private String indexPage() {
        StringBuilder times = new StringBuilder();
        for (String time : data.getProperty("schedule", "").split(",")) {
            if (!time.trim().isEmpty()) {
                times.append("<li>").append(time.trim()).append(" &ndash; ")
                        .append(data.getProperty("prize." + time.trim(), "")).append("</li>");
            }
        }
        String title = data.getProperty("page.title", "");
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><ul>" + times + "</ul></body></html>";
    }
}
