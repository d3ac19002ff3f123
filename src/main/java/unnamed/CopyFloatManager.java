/*
 * Decides whether the copied-link float and notification may appear and keeps their per-day
 * counters in the "sp_copy_float" preferences. The float is gated first by the remote switch in
 * CopyFloatPrefs, then by the user's do-not-remind flag, then by a click today or a show count
 * under 3. resetDaily clears the count, the click and the do-not-remind flag once a new local day
 * starts, so calling it before shouldShowFloat gives each day a fresh quota.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import java.util.Calendar;
import java.util.Date;

public final class CopyFloatManager {
    private static boolean debug = false;
    private static CopyFloatManager instance;
    private static String tag = "CopyFloatManager";
    public Context context;

    private CopyFloatManager(Context context) {
        this.context = context;
    }

    /**
     * Not synchronized, and the first context passed is kept in the static instance for later
     * calls.
     */
    public static CopyFloatManager getInstance(Context context) {
        if (instance == null) {
            instance = new CopyFloatManager(context);
        }
        return instance;
    }

    /**
     * Order matters: a remote switch of 0 or the do-not-remind flag returns false first; a click
     * today returns true whatever the count; otherwise the float shows while the count is 0, 1 or
     * 2, so a count of 3 yields false.
     */
    public final boolean shouldShowFloat() {
        if (CopyFloatPrefs.getInstance(context).getInt("show_copy_float_view", 1) == 0) {
            return false;
        }
        if (PrefsReader.getBoolean(context, "sp_copy_float", "sp_user_click_donot_remind", false)) {
            return false;
        }
        boolean clicked = PrefsReader.getBoolean(context, "sp_copy_float", "day_clicked_copy_float", false);
        if (clicked) {
            if (debug) {
                Log.e(tag, "clicked");
            }
            return clicked;
        }
        if (getShowTimes() < 3) {
            if (debug) {
                Log.e(tag, "times: " + getShowTimes());
            }
            return true;
        }
        if (debug) {
            Log.e(tag, "times: " + getShowTimes());
        }
        return false;
    }

    /**
     * The user's link-copy switch must be on, then shouldShowFloat decides.
     */
    public final boolean isFloatViewEnabled() {
        return UrlValidator.isQuickSearchEnabled(context) && shouldShowFloat();
    }

    /**
     * The user's link-copy switch must be on, then shouldShowNotify decides.
     */
    public final boolean isNotificationEnabled() {
        return UrlValidator.isQuickSearchEnabled(context) && shouldShowNotify();
    }

    public final boolean shouldShowNotify() {
        return CopyFloatPrefs.getInstance(this.context).getInt("show_copy_notify", 1) != 0;
    }

    /**
     * The absolute number of local calendar days between now and millis, so it is never negative.
     */
    static int getDayDiff(long millis) {
        Calendar nowCalendar = Calendar.getInstance();
        nowCalendar.setTimeInMillis(System.currentTimeMillis());
        // Integer division by the day length turns each offset-adjusted instant into a day number;
        // e.g. 23:00 yesterday against 01:00 today gives 1 though only two hours apart.
        long todayDays = (nowCalendar.getTimeInMillis() + nowCalendar.get(15) + nowCalendar.get(16)) / 86400000L;
        Calendar targetCalendar = Calendar.getInstance();
        targetCalendar.setTimeInMillis(millis);
        return (int) Math.abs(todayDays - (millis + targetCalendar.get(15) + targetCalendar.get(16)) / 86400000L);
    }

    public final void resetDaily() {
        // Returns early while the stored stamp is still today; a stored 0 lies far in the past, so
        // the first call ever always resets.
        if (getDayDiff(PrefsReader.getLong(this.context, "sp_copy_float", "last_set_copy_float_day", 0L)) <= 0) {
            return;
        }
        Context context = this.context;
        Date date = new Date();
        Calendar instance = Calendar.getInstance();
        instance.setTime(date);
        instance.set(10, 0);
        instance.set(13, 1);
        instance.set(12, 0);
        instance.set(14, 0);
        long timeInMillis = instance.getTimeInMillis();
        PrefsReader.putLong(context, "sp_copy_float", "last_set_copy_float_day", timeInMillis);
        // Clearing the do-not-remind flag here means a "no more" tap only hides the float until
        // the next day, unless that tap also turned off the user switch.
        setShowTimes(0);
        setClickedToday(false);
        setDoNotRemind(false);
    }

    /**
     * The counter is bumped by CopyFloatView.showText before it decides whether to display.
     */
    public final void setShowTimes(int times) {
        if (debug) {
            Log.e(tag, "set times: " + times);
        }
        PrefsReader.putInt(this.context, "sp_copy_float", "day_show_copy_float_times", times);
    }

    public final int getShowTimes() {
        return PrefsReader.getInt(this.context, "sp_copy_float", "day_show_copy_float_times", 0);
    }

    public final void setClickedToday(boolean clicked) {
        PrefsReader.putBoolean(this.context, "sp_copy_float", "day_clicked_copy_float", clicked);
    }

    public final void markUserSetFloat() {
        PrefsReader.putBoolean(this.context, "sp_copy_float", "sp_user_set_copy_float", true);
    }

    public final void setDoNotRemind(boolean doNotRemind) {
        PrefsReader.putBoolean(this.context, "sp_copy_float", "sp_user_click_donot_remind", doNotRemind);
    }
}
