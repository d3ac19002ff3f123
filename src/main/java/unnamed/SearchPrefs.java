package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.speech.RecognizerIntent;
import android.text.TextUtils;

import org.tercel.searchprotocol.lib.SEInfo;

/**
 * The search engine the user picked (its key; "" for the default engine) and voice input, whose
 * result comes back to the activity with request code 4101.
 */
public final class SearchPrefs {
    private static final String PREFS = "search_prefs";
    private static final String KEY_ENGINE = "selected_engine_key";

    private SearchPrefs() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getSelectedEngineKey(Context context) {
        return prefs(context).getString(KEY_ENGINE, "");
    }

    public static void saveSelectedEngineKey(Context context, String key) {
        prefs(context).edit().putString(KEY_ENGINE, key == null ? "" : key).apply();
    }

    public static void saveSelectedEngine(Context context, SEInfo engine) {
        saveSelectedEngineKey(context, engine == null ? "" : engine.key);
    }

    /** Engine keys match ignoring case; an empty key matches nothing. */
    public static boolean isSameEngine(String selected, String key) {
        return !TextUtils.isEmpty(selected) && selected.equalsIgnoreCase(key);
    }

    /** An engine's "#rrggbb" color, or 0 when it is missing or malformed. */
    public static int parseColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return 0;
        }
        try {
            return Color.parseColor(color.startsWith("#") ? color : "#" + color);
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    /** Whether an app on the device takes speech for a search. */
    public static boolean isVoiceSearchAvailable(Context context) {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        return context.getPackageManager().resolveActivity(intent, 0) != null;
    }

    public static void startVoiceSearch(Activity activity) {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH);
        try {
            activity.startActivityForResult(intent, 4101);
        } catch (Exception ignore) {
        }
    }
}
