/*
 * Helpers for the locker screen: one opens a URL in SuperBrowserActivity, and the other turns a
 * timestamp into a short relative label.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.selvivo.browser.main.SuperBrowserActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Locker工具类
 */
public final class LockerUtils {

    public static void openLockerUrl(Context context, String url) {
        try {
            Intent intent = new Intent("action_click_locker_url");
            intent.setClass(context, SuperBrowserActivity.class);
            // Needed because the context may not be an Activity; any failure to start the activity
            // is swallowed.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("param_click_locker_url", url);
            intent.putExtra("extra_click_locker_news", true);

            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    public static String formatRelativeTime(Context context, long timestamp) {
        long now = System.currentTimeMillis();
        long interval = now - timestamp;

        String time;
        // Bands: up to 5 minutes shows just now, up to an hour shows whole minutes, and up to a
        // day shows whole hours. For example, 2.5 hours (9,000,000 ms) gives 2. Future timestamps
        // give a negative interval and land in the first band.
        if (interval <= 300000L) {
            time = context.getResources().getString(R.string.just_now);
        } else if (interval <= 3600000L) {
            time = context.getResources().getString(R.string.minutes_ago,
                    interval / 60000L);
        } else if (interval <= 86400000L) {
            time = context.getResources().getString(R.string.hours_ago,
                    interval / 3600000L);
        } else {
            time = new SimpleDateFormat("yyyy-MM-dd")
                    .format(new Date(timestamp));
        }
        return time;
    }

}
