// Part of the replacement server (see ReplacementServer): the weather service.
package replacement;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CacheKeyHelper;
import unnamed.CipherUtils;
import unnamed.SignatureProvider;

/**
 * GET /api/v3/weather/get_data?q=E and /api/v3/city/search?q=E, where E is the signed query
 * encrypted twice (CipherUtils with CacheKeyHelper's key, then with the transport key). get_data
 * picks the city by cityId, else the city nearest lat/lon, else the first city of the lang's
 * country (else the first city), and computes its weather for the city's local time from the
 * climate line of weather.properties: a seasonal and daily temperature curve, and conditions,
 * wind and rain drawn from a seed of city and day. city/search answers the cities whose name
 * contains the name parameter. Replies are {"data":{"logId","result"}}; a request that does not
 * decrypt or verify gets 400.
 */
final class WeatherHandler implements HttpHandler {
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private final Properties data = ReplacementServer.data("weather.properties");

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query;
        try {
            String plain = CipherUtils.decrypt(CipherUtils.decrypt(ReplacementServer.params(exchange).get("q")), CacheKeyHelper.getKey());
            if (!SignatureProvider.getInstance().verify(plain)) {
                throw new IllegalArgumentException("bad signature");
            }
            query = new HashMap<>();
            for (String pair : plain.split("&")) {
                int eq = pair.indexOf('=');
                query.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
            }
        } catch (RuntimeException e) {
            ReplacementServer.send(exchange, 400, JSONObject.quote(String.valueOf(e)));
            return;
        }
        try {
            String path = exchange.getRequestURI().getPath();
            Object result = path.endsWith("/city/search") ? search(query.getOrDefault("name", ""))
                    : weather(pick(query), LocalDateTime.now(ZoneOffset.UTC));
            JSONObject body = new JSONObject().put("logId", System.currentTimeMillis()).put("result", result);
            ReplacementServer.send(exchange, 200, new JSONObject().put("data", body).toString());
        } catch (JSONException e) {
            ReplacementServer.send(exchange, 500, JSONObject.quote(String.valueOf(e)));
        }
    }

    private TreeSet<Long> ids() {
        TreeSet<Long> ids = new TreeSet<>();
        for (String key : data.stringPropertyNames()) {
            if (key.startsWith("city.")) {
                ids.add(Long.parseLong(key.substring(5)));
            }
        }
        return ids;
    }

    private String[] city(long id) {
        return data.getProperty("city." + id).split("\\|");
    }

    long pick(Map<String, String> query) {
        String cityId = query.getOrDefault("cityId", "");
        if (!cityId.isEmpty() && data.containsKey("city." + cityId)) {
            return Long.parseLong(cityId);
        }
        long best = -1;
        if (query.containsKey("lat") && query.containsKey("lon")) {
            double lat = Double.parseDouble(query.get("lat")), lon = Double.parseDouble(query.get("lon")), bestDistance = Double.MAX_VALUE;
            for (long id : ids()) {
                String[] c = city(id);
                double d = Math.pow(Double.parseDouble(c[4]) - lat, 2) + Math.pow(Double.parseDouble(c[5]) - lon, 2);
                if (d < bestDistance) {
                    bestDistance = d;
                    best = id;
                }
            }
            return best;
        }
        String lang = query.getOrDefault("lang", "");
        String country = lang.contains("-") ? lang.substring(lang.indexOf('-') + 1) : "";
        for (long id : ids()) {
            if (best < 0 || city(id)[3].equalsIgnoreCase(country) && !city(best)[3].equalsIgnoreCase(country)) {
                best = id;
            }
        }
        return best;
    }

    private JSONObject search(String name) throws JSONException {
        JSONArray place = new JSONArray();
        String needle = name.trim().toLowerCase(Locale.ROOT);
        for (long id : ids()) {
            String[] c = city(id);
            if (!needle.isEmpty() && c[0].toLowerCase(Locale.ROOT).contains(needle)) {
                place.put(new JSONObject().put("cityId", id).put("name", c[0]).put("state", c[1]).put("country", c[2])
                        .put("code", c[3]).put("town", "").put("placeType", "7")
                        .put("lat", Double.parseDouble(c[4])).put("lon", Double.parseDouble(c[5])));
            }
        }
        return new JSONObject().put("place", place);
    }

    /**
     * The weather of the city at the given UTC time, in the city's local time.
     */
    JSONObject weather(long id, LocalDateTime utcNow) throws JSONException {
        String[] c = city(id);
        String[] climate = data.getProperty("climate." + id).split("\\|");
        double lat = Double.parseDouble(c[4]), lon = Double.parseDouble(c[5]);
        ZoneOffset offset = ZoneOffset.of(c[6]);
        LocalDateTime now = utcNow.plusSeconds(offset.getTotalSeconds());
        int humidity = Integer.parseInt(climate[2]);
        JSONArray forecast = new JSONArray();
        for (int i = 0; i < 7; i++) {
            LocalDate day = now.toLocalDate().plusDays(i);
            int code = code(id, day, lat, climate);
            forecast.put(new JSONObject().put("forecastid", i).put("day", day.getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.US))
                    .put("date", day.atStartOfDay().format(DATE_TIME)).put("max", temp(id, day, 15, lat, climate))
                    .put("min", temp(id, day, 4, lat, climate)).put("code", code).put("daycode", code).put("nightcode", code)
                    .put("wspd", wind(id, day)).put("direction", direction(id, day)));
        }
        JSONArray hours = new JSONArray();
        for (int i = 0; i < 24; i++) {
            LocalDateTime at = now.plusHours(i);
            int code = code(id, at.toLocalDate(), lat, climate);
            hours.put(new JSONObject().put("hour", at.getHour()).put("temp", temp(id, at.toLocalDate(), at.getHour(), lat, climate))
                    .put("code", code).put("prec", code == 11 || code == 4 ? 60 + (int) (seed(id, at.toLocalDate()) % 30) : 0)
                    .put("wspd", wind(id, at.toLocalDate())).put("direction", direction(id, at.toLocalDate())));
        }
        LocalDate today = now.toLocalDate();
        int doy = today.getDayOfYear();
        double declination = Math.toRadians(23.44 * Math.sin(2 * Math.PI * (284 + doy) / 365.0));
        double cosHourAngle = Math.max(-1, Math.min(1, -Math.tan(Math.toRadians(lat)) * Math.tan(declination)));
        double halfDay = Math.toDegrees(Math.acos(cosHourAngle)) / 15;
        double noon = 12 + offset.getTotalSeconds() / 3600.0 - lon / 15;
        int code = code(id, today, lat, climate);
        int direction = direction(id, today);
        JSONObject weather = new JSONObject().put("temp", temp(id, today, now.getHour(), lat, climate))
                .put("feels_like", temp(id, today, now.getHour(), lat, climate) - 2).put("uv_index", code == 32 ? 7 : 3)
                .put("uv_desc", code == 32 ? "High" : "Moderate").put("max", temp(id, today, 15, lat, climate))
                .put("min", temp(id, today, 4, lat, climate)).put("code", code).put("description", describe(code))
                .put("date", now.format(DATE_TIME))
                .put("astronomy", new JSONObject().put("sunrise", clock(today, noon - halfDay)).put("sunset", clock(today, noon + halfDay)))
                .put("atmosphere", new JSONObject().put("humidity", humidity).put("visibility", code == 11 ? 6.2 : 9.9))
                .put("wind", new JSONObject().put("speed", wind(id, today)).put("direction", direction)
                        .put("cardinal", new String[]{"N", "NE", "E", "SE", "S", "SW", "W", "NW"}[(direction + 22) / 45 % 8]))
                .put("forecast", forecast).put("hour24_wth", hours);
        if (code == 4) {
            weather.put("warn", new JSONObject().put("code", 3).put("title", "Thunderstorm warning")
                    .put("desc", "Thunderstorms expected in " + c[0] + " today.").put("startHour", -1).put("endHour", -1)
                    .put("iconUrl", "").put("bgUrl", ""));
        }
        return new JSONObject().put("cityId", id).put("city", c[0]).put("town", "").put("state", c[1]).put("country", c[2])
                .put("region", c[1]).put("cncode", c[3]).put("pubdate", utcNow.toInstant(ZoneOffset.UTC).toEpochMilli())
                .put("timeOut", 0).put("currentTime", utcNow.toInstant(ZoneOffset.UTC).toEpochMilli()).put("nextTime", "3600")
                .put("showSource", 1).put("utc", c[6]).put("weather", weather);
    }

    private static long seed(long id, LocalDate day) {
        long x = id * 31 + day.toEpochDay();
        x ^= x << 13;
        x ^= x >>> 7;
        x ^= x << 17;
        return Math.abs(x % 1000);
    }

    /**
     * Degrees F: the yearly mean, a seasonal swing (warmest late July north, late January south),
     * a daily swing peaking at 15:00, and a day-to-day drift of up to 4 degrees either way.
     */
    private static int temp(long id, LocalDate day, int hour, double lat, String[] climate) {
        double season = Math.cos(2 * Math.PI * (day.getDayOfYear() - 200) / 365.0) * Math.signum(lat);
        double daily = Math.sin(2 * Math.PI * (hour - 9) / 24.0);
        return (int) Math.round(Integer.parseInt(climate[0]) + Integer.parseInt(climate[1]) * season + 8 * daily + seed(id, day) % 9 - 4);
    }

    /**
     * Rain (snow below freezing, storms on the wettest draws) on the rainy share of days, else
     * sunny, partly cloudy or cloudy.
     */
    private static int code(long id, LocalDate day, double lat, String[] climate) {
        long s = seed(id, day);
        if (s % 100 < Integer.parseInt(climate[3])) {
            return temp(id, day, 12, lat, climate) < 32 ? 16 : s % 5 == 0 ? 4 : 11;
        }
        return new int[]{32, 30, 26}[(int) (s % 3)];
    }

    private static String describe(int code) {
        return code == 32 ? "Sunny" : code == 30 ? "Partly Cloudy" : code == 26 ? "Cloudy" : code == 16 ? "Snow" : code == 4 ? "Thunderstorms" : "Showers";
    }

    private static int wind(long id, LocalDate day) {
        return 3 + (int) (seed(id, day) % 17);
    }

    private static int direction(long id, LocalDate day) {
        return (int) (seed(id, day) * 7 % 360);
    }

    private static String clock(LocalDate day, double hours) {
        return day.atStartOfDay().plusMinutes(Math.round(hours * 60)).format(DATE_TIME);
    }
}
