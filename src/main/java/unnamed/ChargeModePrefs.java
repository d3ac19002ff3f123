/*
 * Static helpers that send every boolean and int write, and every boolean read, to the "mod_charg"
 * store through PrefsWriter and PrefsReader. Callers supply only the key and value.
 */
package unnamed;

import android.content.Context;

public final class ChargeModePrefs {
    public static void saveBoolean(Context context, String key, boolean value) {
        PrefsWriter.put("mod_charg", context, key, value);
    }

    public static void saveInt(Context context, String key, int value) {
        PrefsWriter.put("mod_charg", context, key, value);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return PrefsReader.getBoolean(context, "mod_charg", key, defValue);
    }
}
