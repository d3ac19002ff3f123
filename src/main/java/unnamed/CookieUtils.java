package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The account cookie the account, quiz and sign-in servers read.
 */
public final class CookieUtils {
    /**
     * "psu=...;psf=..." (each URL-encoded) when logged in with both fields, else "". Built here
     * as ReminderUtils.buildCookie does, so the account requests do not depend on the quiz code.
     */
    public static String getCookie(Context context) {
        ProfileInterface profile = LoginChecker.getProfile(context);
        String psu = CookieFieldReader.getPsu(profile);
        String psf = CookieFieldReader.getPsf(profile);
        if (TextUtils.isEmpty(psu) || TextUtils.isEmpty(psf)) {
            return "";
        }
        try {
            return "psu=" + URLEncoder.encode(psu, "utf-8") + ";psf=" + URLEncoder.encode(psf, "utf-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
