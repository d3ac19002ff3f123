package unnamed;

import android.content.Context;
import android.content.Intent;

import com.taldario.weather.activity.CityManageActivity;
import com.taldario.weather.activity.WeatherDetailActivity;

/**
 * Opens the screens the lock-screen widgets lead to.
 */
public final class ActivityLauncher {

    /**
     * Page 7 is the weather detail screen, page 8 the city list; other pages open nothing. The
     * context may be the application's, so the screen starts in a new task, in front of the
     * locker, which steps aside first.
     */
    public static void launch(Context context, int page) {
        Class<?> screen = page == 7 ? WeatherDetailActivity.class : page == 8 ? CityManageActivity.class : null;
        if (screen != null) {
            launch(context);
            context.startActivity(new Intent(context, screen).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /**
     * Something on the lock screen (an ad, a card) opened a page: the locker steps aside so the
     * page can be seen.
     */
    public static void launch(Context context) {
        if (LockStateUtils.isLockerShowing()) {
            LockStateUtils.lock(context);
        }
    }

    public static void onAdClicked(Context context) {
        launch(context);
    }

    /** A locker card or news item is about to open a browser page. */
    public static void prepareLaunch(Context context) {
        launch(context);
    }

    public static void onLockerItemClick(Context context) {
        launch(context);
    }

    public static void onItemOpened(Context context) {
        launch(context);
    }

    /** The app-lock card's handler opened the app lock; the locker steps aside for it. */
    public static void openAppLock(Context context) {
        launch(context);
    }

    public static void openBoost(Context context) {
        launchBoost(context);
    }

    public static void openBatteryPage(Context context) {
        launchBatteryOptimizer(context);
    }
    /** Starts a screen from any context; failures reach the caller, which tries another screen. */
    public static void startActivity(Context context, Intent intent) {
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The boost screen kills background apps and shows the memory freed. */
    public static void launchBoost(Context context) {
        open(context, "com.taldario.loadingpage.boost.LoadingBoosterResultActivity");
    }

    /** The battery saver scans the running apps first. */
    public static void launchBatteryOptimizer(Context context) {
        open(context, "com.taldario.loadingpage.battery.LoadingBatteryScanActivity");
    }

    /** The locker's search bar: the browser opens its search input. */
    public static void launchSearchActivity(Context context) {
        launch(context);
        try {
            startActivity(context, new Intent("com.selvivo.browser.action.WEB_SEARCH").setPackage(context.getPackageName()));
        } catch (Exception e) {
            android.util.Log.w("ActivityLauncher", "open search", e);
        }
    }

    /** The rocket icon of the charging screen boosts the phone. */
    public static void onRocketClick(Context context) {
        launchBoost(context);
    }

    /** A shuffle icon of the charging screen opened its page. */
    public static void onShuffleItemClick(Context context) {
        launch(context);
    }

    private static void open(Context context, String screen) {
        launch(context);
        try {
            startActivity(context, new Intent().setClassName(context, screen));
        } catch (Exception e) {
            android.util.Log.w("ActivityLauncher", "open " + screen, e);
        }
    }
}
