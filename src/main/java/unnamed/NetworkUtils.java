package unnamed;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Locale;

/**
 * Network state, the user's country and language, and whether the user has accepted the privacy
 * guide that allows network use.
 */
public final class NetworkUtils {

    /** Network use is allowed once the privacy guide has been accepted. */
    public static boolean isAllowed() {
        return GuideConfig.getInstance().state.isAccepted();
    }

    /**
     * Whether this launch needs no consent: no guide (block 1, notify 2, privacy 3) is configured
     * for it.
     */
    public static boolean isAllowedFor(Activity activity) {
        GuideConfig config = GuideConfig.getInstance();
        if (config.guide == null) {
            return true;
        }
        int type = config.guide.getGuideType();
        return type < 1 || type > 3;
    }

    /** A guide is skipped when consent was already given. */
    public static boolean shouldSkip(Activity activity) {
        return isAllowed();
    }

    public static boolean isNetworkAvailable(Context context) {
        return ToastUtils.isNetworkAvailable(context);
    }

    public static boolean isConnected(Context context) {
        return context != null && ToastUtils.isNetworkAvailable(context);
    }

    @SuppressWarnings("deprecation")
    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = ToastUtils.getActiveNetworkInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static String getCountryCode(Context context) {
        return DeviceIds.getRegionCode(context);
    }

    public static String getLanguageCode(Context context) {
        return Locale.getDefault().getLanguage();
    }

    public static String getAppName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }
}
