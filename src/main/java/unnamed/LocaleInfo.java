package unnamed;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

/**
 * The phone's country: from the SIM, else the mobile network, else the given default; upper case.
 */
public final class LocaleInfo {

    public static String getPhoneCountry(Context context, String def) {
        String country = null;
        try {
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephony != null) {
                country = telephony.getSimCountryIso();
                if (TextUtils.isEmpty(country)) {
                    country = telephony.getNetworkCountryIso();
                }
            }
        } catch (RuntimeException e) {
            // no telephony
        }
        return TextUtils.isEmpty(country) ? def : country.toUpperCase(Locale.US);
    }
}
