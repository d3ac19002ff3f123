package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The privacy guide's preferences file.
 */
public final class GuidePrefs {

    /** Whether this process is the one the guide runs its schedule in. */
    public static boolean inGuideProcess;

    public static final Store store = new Store();

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("fantasy_guide", Context.MODE_PRIVATE);
    }

    public static int getFlags(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }

    /** String values of the guide's preferences. */
    public static final class Store {
        public String getString(Context context, String key, String def) {
            return prefs(context).getString(key, def);
        }

        public void putString(Context context, String key, String value) {
            prefs(context).edit().putString(key, value).apply();
        }
    }
}
