package unnamed;

import android.content.Context;

/**
 * Download state of each card image URL: 0 not fetched or failed, 1 fetching, 2 done.
 */
public final class DownloadStatePrefs {
    private static final String FILE = "locker_card_images";

    public static int getState(Context context, String url, int def) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getInt(url, def);
    }

    public static void setState(Context context, String url, int state) {
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putInt(url, state).apply();
    }
}
