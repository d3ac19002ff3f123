package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The entrance icon of the browser screen shakes to draw attention once a day: the first time it
 * is seen on a day. The day of the last shake is kept in preferences "entrance".
 */
public final class EntranceHelper {
    private static SharedPreferences prefs;

    private EntranceHelper() {
    }

    public static synchronized void init(Context context) {
        if (prefs == null) {
            prefs = context.getApplicationContext().getSharedPreferences("entrance", Context.MODE_PRIVATE);
        }
    }

    /** True once per calendar day; the day is recorded when true is returned. */
    public static synchronized boolean shouldShake() {
        if (prefs == null) {
            return false;
        }
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        if (today.equals(prefs.getString("last_shake_day", ""))) {
            return false;
        }
        prefs.edit().putString("last_shake_day", today).apply();
        return true;
    }
}
