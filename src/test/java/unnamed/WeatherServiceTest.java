/*
 * Fetches weather and searches cities through the client classes against a local replacement
 * server whose port is set as the base URL. Callbacks run asynchronously, so each helper blocks on
 * a latch and reads the shared result field afterwards. Stored rows are read back through
 * DaoHelper, which must be initialised before any query.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.weathersdk.weather.dao.helper.DaoHelper;
import com.weathersdk.weather.domain.model.BasicModel;
import com.weathersdk.weather.domain.model.city.CityInfo;
import com.weathersdk.weather.domain.model.city.CityResultBean;
import com.weathersdk.weather.domain.model.db.weather.DbWeatherResultBean;
import com.weathersdk.weather.domain.model.weather.WeatherResultBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import replacement.ReplacementServer;

/**
 * Weather and city search against the replacement server (encrypted, signed queries), and the
 * per-city store of the last result.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherServiceTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The client model goes into every request.
     */
    private final BasicModel client = new BasicModel("client-1");
    /**
     * Written by whichever callback fires and read only after the latch opens; it holds either the
     * success bean or the WeatherError.
     */
    private Object result;

    @Before
    public void setUp() {
        Locale.setDefault(Locale.US);
        // start returns the port the replacement server listens on.
        ApiConfig.setBaseUrl("http://127.0.0.1:" + ReplacementServer.start());
        DaoHelper.getInstance(context).initDao();
    }

    /**
     * Waits up to ten seconds. It then asserts that the result is a weather bean, so an error
     * fails the test with the error's text.
     */
    private WeatherResultBean fetch(CityInfo city) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        new WeatherFetcher(context).fetchWeather(new WeatherCallbacks.WeatherCallback() {
            @Override
            public void onSuccess(WeatherResultBean weather) {
                result = weather;
                done.countDown();
            }

            @Override
            public void onError(WeatherError error) {
                result = error;
                done.countDown();
            }
        }, city, client);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertTrue(String.valueOf(result), result instanceof WeatherResultBean);
        return (WeatherResultBean) result;
    }

    /**
     * Unlike fetch, this returns the result unchecked, so callers cast it and an error shows as a
     * cast failure.
     */
    private Object search(String name) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        new CitySearchFetcher(context).searchCity(new WeatherCallbacks.CityCallback() {
            @Override
            public void onSuccess(CityResultBean cities) {
                result = cities;
                done.countDown();
            }

            @Override
            public void onError(WeatherError error) {
                result = error;
                done.countDown();
            }
        }, name, client);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return result;
    }

    /**
     * The row can be written after the success callback returns, so this polls up to 50 times at
     * 100 ms, about five seconds. It returns null if no row appears.
     */
    private DbWeatherResultBean stored(CityInfo city) throws Exception {
        for (int i = 0; i < 50; i++) {
            DbWeatherResultBean row = DaoHelper.getInstance(context).returnQueryDataByCity(city);
            if (row != null) {
                return row;
            }
            Thread.sleep(100);
        }
        return null;
    }

    @Test
    public void weatherOfAChosenCityIsFetchedCompletedAndStored() throws Exception {
        CityInfo city = new CityInfo(1850147, "Tokyo");
        WeatherResultBean weather = fetch(city);
        assertEquals("Tokyo", weather.getCity());
        assertEquals("+09:00", weather.getUtc());
        // The result carries seven forecast days and 24 hourly entries.
        assertEquals(7, weather.getWeather().getForecast().size());
        assertEquals(24, weather.getWeather().getHour24_wth().size());
        // The client completes what the server leaves out: the condition text and the passed hours.
        assertNotNull(weather.getWeather().getDailyDesc());
        // A positive weatherid shows the client filled in the condition for the current weather.
        assertTrue(weather.getWeatherid() > 0);
        DbWeatherResultBean row = stored(city);
        assertNotNull(row);
        assertEquals("Tokyo", row.getCity());
        assertEquals(7, row.getWeather().getForecast().size());
        // The stored row must match the fetched current temperature.
        assertEquals(weather.getWeather().getTemp(), row.getWeather().getTemp());
    }

    @Test
    public void theHoursOfACityTenHoursAheadStartAtItsOwnHour() throws Exception {
        WeatherResultBean weather = fetch(new CityInfo(2147714, "Sydney"));
        assertEquals("+10:00", weather.getUtc());
        // The first hourly entry is not marked as past. The hours count from the city's own time,
        // not the device's.
        assertEquals(0, weather.getWeather().getHour24_wth().get(0).getIsTimeOut());
    }

    @Test
    public void withoutACityIdTheCoordinatesOrTheLanguagePickTheCity() throws Exception {
        // A city with coordinates and no id is resolved to the nearest city.
        CityInfo nearSydney = new CityInfo();
        nearSydney.setLat(-33.5);
        nearSydney.setLon(151.0);
        assertEquals("Sydney", fetch(nearSydney).getCity());
        // Neither id nor coordinates: the first city of the language's country (en-US).
        assertEquals("New York", fetch(null).getCity());
    }

    @Test
    public void searchKeepsMatchingCitiesAndAnEmptySearchSucceeds() throws Exception {
        CityResultBean found = (CityResultBean) search("york");
        // "york" matches exactly one place, returned with its numeric id and country code.
        assertEquals(1, found.getPlace().size());
        assertEquals(5128581L, found.getPlace().get(0).getCityId());
        assertEquals("US", found.getPlace().get(0).getCode());
        // A search with no matches succeeds with an empty list rather than an error.
        assertEquals(0, ((CityResultBean) search("Atlantis")).getPlace().size());
    }

    @Test
    public void storeKeepsOneResultPerCityAndDeletesIt() throws Exception {
        CityInfo city = new CityInfo(524901, "Moscow");
        fetch(city);
        DbWeatherResultBean first = stored(city);
        fetch(city);
        // Gives the second write time to land before reading back.
        Thread.sleep(300);
        DbWeatherResultBean second = stored(city);
        // The row read back after the second fetch is a newer one, with a larger id.
        assertTrue(second.getId() > first.getId());
        DaoHelper.getInstance(context).delete(second);
        // After deleting that row, no row for the city is left to return.
        assertNull(DaoHelper.getInstance(context).returnQueryDataByCity(city));
    }
}
