package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvivo.browser.R;
import com.taldario.weather.activity.CityManageActivity;
import com.taldario.weather.activity.WeatherDetailActivity;
import com.taldario.weather.ui.WeatherView;
import com.weathersdk.weather.domain.model.city.CityInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import replacement.ReplacementServer;

/**
 * The weather screens as the program opens them, against the replacement weather service: the
 * lock-screen widget, the city screen (search, add, remove) and the detail screen of the chosen
 * city.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherScreensTest {

    @Before
    public void setUp() {
        Locale.setDefault(Locale.US);
        ReplacementServer.start();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.call());
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    @Test
    public void widgetLocatesACityThenCitiesAreManagedAndTheDetailShowsTheChosenOne() throws Exception {
        // no location fix: the service picks the city of the language's country
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WeatherView widget = new WeatherView(host);
        RelativeLayout frame = new RelativeLayout(host);
        frame.addView(widget);
        host.setContentView(frame);
        waitFor(() -> texts(widget).contains("New York"));
        assertTrue(texts(widget).toString(), texts(widget).stream().anyMatch(t -> t.matches("-?\\d+")));

        CityManageActivity cities = Robolectric.buildActivity(CityManageActivity.class).setup().get();
        ((EditText) cities.findViewById(R.id.et_city_search)).setText("Lon");
        cities.findViewById(R.id.btn_city_search).performClick();
        LinearLayout results = (LinearLayout) cities.findViewById(R.id.ll_city_result);
        waitFor(() -> results.getChildCount() > 0);
        assertEquals("London, England, United Kingdom", ((TextView) results.getChildAt(0)).getText().toString());
        results.getChildAt(0).performClick();
        List<CityInfo> saved = CityStore.loadCityList(cities);
        assertEquals("London", saved.get(saved.size() - 1).getName());

        // the detail screen shows the current (first) city; drop the located one to make London it
        cities.onPositionAction(0);
        assertEquals("London", CityStore.getCurrentCity(cities).getName());
        assertEquals(1, CityStore.loadCityList(cities).size());

        WeatherDetailActivity detail = Robolectric.buildActivity(WeatherDetailActivity.class).setup().get();
        View content = detail.findViewById(android.R.id.content);
        waitFor(() -> texts(content).contains("London") && !texts(content).contains("--"));
    }
}
