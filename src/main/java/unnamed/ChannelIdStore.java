package unnamed;

import android.content.Context;

/**
 * Keeps the install channel id in private preferences; "" until one is written.
 */
final class ChannelIdStore {
    private static final String FILE = "channel_id";
    private static final String KEY = "channel";

    static String read(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString(KEY, "");
    }

    static void write(Context context, String channel) {
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putString(KEY, channel).apply();
    }
}
