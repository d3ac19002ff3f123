package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;
import java.util.UUID;

/**
 * Identifiers the servers know this install by: a client id made once per install, the system
 * Android id, the channel and the region.
 */
public final class DeviceIds {
    private static String clientId;

    /** 32 hex digits generated on first use and kept for the life of the install. */
    public static synchronized String getClientId(Context context) {
        if (clientId == null) {
            SharedPreferences sp = context.getSharedPreferences("device_ids", Context.MODE_PRIVATE);
            clientId = sp.getString("client_id", null);
            if (clientId == null) {
                clientId = UUID.randomUUID().toString().replace("-", "");
                sp.edit().putString("client_id", clientId).apply();
            }
        }
        return clientId;
    }

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** The Android id, or the client id where the system gives none. */
    public static String getDeviceId(Context context) {
        String id = getAndroidId(context);
        return TextUtils.isEmpty(id) ? getClientId(context) : id;
    }

    public static String getChannelId(Context context) {
        return IdentityHelper.getChannelId(context);
    }

    /** The "utm_source" value of the install referrer, or "" when the referrer has none. */
    public static String getReferrerChannelId(Context context) {
        String referrer = DeviceInfo.getInstallReferrer(context);
        for (String pair : referrer.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && "utm_source".equals(pair.substring(0, eq))) {
                return pair.substring(eq + 1);
            }
        }
        return "";
    }

    /** Upper-case country of the SIM, else of the mobile network, else of the locale. */
    public static String getRegionCode(Context context) {
        String country = null;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            country = tm.getSimCountryIso();
            if (TextUtils.isEmpty(country)) {
                country = tm.getNetworkCountryIso();
            }
        }
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        return country == null ? "" : country.toUpperCase(Locale.US);
    }
}
