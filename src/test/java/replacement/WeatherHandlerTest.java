/*
 * Calls WeatherHandler's city choice and weather builder directly, then sends raw requests to the
 * replacement server to check that bad queries are refused. The query helper builds the parameter
 * map the handler reads.
 */
package replacement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.CacheKeyHelper;
import unnamed.CipherUtils;

/**
 * The weather service's rules: the city a query names, the weather computed for its local time,
 * and refusing queries that do not decrypt or are not signed.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherHandlerTest {
    private final WeatherHandler handler = new WeatherHandler();

    /**
     * Takes alternating keys and values; an odd count would read past the end of the array and
     * throw.
     */
    private static Map<String, String> query(String... pairs) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return map;
    }

    @Test
    public void cityComesFromIdThenNearestPointThenLanguageCountry() {
        // A given city id wins even when a point is also sent.
        assertEquals(2643743L, handler.pick(query("cityId", "2643743", "lat", "35.7", "lon", "139.7")));
        // An empty id falls back to the city nearest the point.
        assertEquals(1850147L, handler.pick(query("cityId", "", "lat", "35.7", "lon", "139.7")));
        // Id 99 is not taken; the nearby point yields the same city as above, so an unknown id
        // also falls back to the point.
        assertEquals(1850147L, handler.pick(query("cityId", "99", "lat", "36", "lon", "140")));
        // With no id and no point, the country in the language tag decides.
        assertEquals(1275339L, handler.pick(query("cityId", "", "lang", "hi-IN")));
        // An unknown country ends in the default city, the id the next test uses as Moscow.
        assertEquals(524901L, handler.pick(query("lang", "xx-ZZ")));
    }

    @Test
    public void weatherFollowsLocalTimeSeasonAndDaylight() throws Exception {
        LocalDateTime januaryNoonUtc = LocalDateTime.of(2026, 1, 15, 12, 0);
        // Both cities are computed for the same UTC instant, so the differences come from location
        // alone.
        JSONObject moscow = handler.weather(524901, januaryNoonUtc).getJSONObject("weather");
        JSONObject sydney = handler.weather(2147714, januaryNoonUtc).getJSONObject("weather");
        // Northern winter, southern summer.
        assertTrue(moscow.getInt("max") < sydney.getInt("min"));
        // 12:00 UTC is 15:00 in Moscow and 22:00 in Sydney; the hours start there.
        assertEquals("2026-01-15 15:00:00", moscow.getString("date"));
        // Hourly data starts at the local hour, which is 22 for Sydney.
        assertEquals(22, sydney.getJSONArray("hour24_wth").getJSONObject(0).getInt("hour"));
        // Forecast entry 1 is local midnight of the next day, so entry 0 covers the current local
        // day.
        assertEquals("2026-01-16 00:00:00", sydney.getJSONArray("forecast").getJSONObject(1).getString("date"));
        // Short winter day in Moscow, long summer day in Sydney.
        String rise = moscow.getJSONObject("astronomy").getString("sunrise");
        String set = moscow.getJSONObject("astronomy").getString("sunset");
        // Plain string comparison works because every timestamp has the fixed yyyy-MM-dd HH:mm:ss
        // shape.
        assertTrue(rise.compareTo("2026-01-15 08:00:00") > 0 && set.compareTo("2026-01-15 17:00:00") < 0);
        assertTrue(sydney.getJSONObject("astronomy").getString("sunrise").compareTo("2026-01-15 06:00:00") < 0);
    }

    @Test
    public void unsignedOrGarbledQueriesAreRefused() throws Exception {
        int port = ReplacementServer.start();
        // The plaintext carries only cityId, lang and v and no signature, so the server must
        // refuse it even though it decrypts.
        String unsigned = CipherUtils.encrypt(CipherUtils.encrypt("cityId=524901&lang=en-US&v=2", CacheKeyHelper.getKey()));
        // URL-encoding keeps characters such as + and / in the encrypted text intact in the query
        // string.
        assertEquals(400, status(port, URLEncoder.encode(unsigned, "UTF-8")));
        // Text that cannot be decoded at all gets the same 400.
        assertEquals(400, status(port, "not-base64!"));
    }

    private static int status(int port, String q) throws IOException {
        // getResponseCode returns the 400 status without throwing, whereas reading an error
        // response's body stream would throw.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/api/v3/weather/get_data?q=" + q).openConnection();
        return connection.getResponseCode();
    }
}
