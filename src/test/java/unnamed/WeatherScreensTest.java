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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import replacement.ReplacementServer;

/**
 * The weather screens as the program opens them, against the replacement weather service: the
 * lock-screen widget, the city screen (search, add, remove) and the detail screen of the chosen
 * city.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherScreensTest {

    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() {
        Locale.setDefault(Locale.US);
        ReplacementServer.start();
        Singletons.reset();
        // The program reads the hour of the day from the wall clock in the default time zone (the
        // daily card, the weather's update slots): the zone is one where it is ten in the morning.
        int hour = java.time.LocalTime.now(java.time.ZoneOffset.UTC).getHour();
        TimeZone.setDefault(TimeZone.getTimeZone(String.format(Locale.US, "GMT%+d", Math.floorMod(10 - hour + 12, 24) - 12)));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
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
    /**
     * The lock screen's date-and-weather view: with no location fix the widget locates by the
     * language after 5 s. A city chosen before has its weather stored, so the first card walk of
     * the day puts today's weather card for it on the lock screen, shown when the screen comes on.
     */
    @Test
    public void lockScreenShowsTheWeatherAndTheDailyCard() throws Exception {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) app.getSystemService(android.content.Context.TELEPHONY_SERVICE);
        shadowOf(tm).setTelephonyManagerForSubscriptionId(android.telephony.SubscriptionManager.getDefaultDataSubscriptionId(), tm);
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
        CityManageActivity cities = Robolectric.buildActivity(CityManageActivity.class).setup().get();
        ((EditText) cities.findViewById(R.id.et_city_search)).setText("Lon");
        cities.findViewById(R.id.btn_city_search).performClick();
        LinearLayout results = (LinearLayout) cities.findViewById(R.id.ll_city_result);
        waitFor(() -> results.getChildCount() > 0);
        results.getChildAt(0).performClick();
        WeatherDetailActivity detail = Robolectric.buildActivity(WeatherDetailActivity.class).setup().get();
        View content = detail.findViewById(android.R.id.content);
        waitFor(() -> texts(content).contains("London") && !texts(content).contains("--"));

        BatteryLockerConfig.getInstance(app).setEnabled(app, true, true);
        Robolectric.buildService(com.taldario.battery.ChargingCoreService.class).create().startCommand(0, 1);
        app.sendBroadcast(new android.content.Intent(android.content.Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        View locker = null;
        android.view.WindowManager wm = (android.view.WindowManager) app.getSystemService(android.content.Context.WINDOW_SERVICE);
        for (View view : ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(wm)).getViews()) {
            if (view instanceof com.taldario.battery.activity.LockerMainView) {
                locker = view;
            }
        }
        View widget = locker.findViewById(R.id.lw_weather_view);
        waitFor(() -> texts(widget).contains("New York"));

        app.sendBroadcast(new android.content.Intent(android.content.Intent.ACTION_SCREEN_ON));
        View shown = locker;
        waitFor(() -> texts(shown).stream().anyMatch(t -> t.startsWith(app.getString(R.string.weather_today_title) + "\nLondon ")));
        LockStateUtils.lock(app);
    }
}
