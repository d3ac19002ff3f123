/*
 * Reads and writes long values in the ad_notification shared preferences. A missing key reads as
 * 0.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public final class NotifyPrefs {

	public static long getLongPref(Context context, String pref) {
    final SharedPreferences prefs = context.getSharedPreferences("ad_notification", 0);
    return prefs.getLong(pref, 0);
}

	public static void putLongPref(Context context, String pref, long value) {
    SharedPreferences prefs = context.getSharedPreferences("ad_notification", 0);
    SharedPreferences.Editor editor = prefs.edit();
    editor.putLong(pref, value);
    // commit writes synchronously, so the new time is stored before the caller continues.
    editor.commit();
}
}
