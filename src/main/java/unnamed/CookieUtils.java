package unnamed;

import android.content.Context;

/**
 * The account cookie the quiz and sign-in servers read.
 */
public final class CookieUtils {
    /**
     * "psu=...;psf=..." when logged in with both fields, else "".
     */
    public static String getCookie(Context context) {
        return ReminderUtils.buildCookie(context);
    }
}
