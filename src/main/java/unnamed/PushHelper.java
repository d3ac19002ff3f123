package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * The push token: a fresh one is kept, and with none given the last kept one (or null) is returned.
 */
public final class PushHelper {

    public static String getToken(Context context, String token) {
        SharedPreferences sp = context.getSharedPreferences("push", Context.MODE_PRIVATE);
        if (!TextUtils.isEmpty(token)) {
            sp.edit().putString("token", token).apply();
            return token;
        }
        return sp.getString("token", null);
    }
}
