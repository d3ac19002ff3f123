package unnamed;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * The SIM's mobile country code.
 */
public final class SimInfo {

    /**
     * The first three digits of the SIM operator, or null without a ready SIM.
     */
    public static String getMcc(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = telephony == null ? null : telephony.getSimOperator();
        return operator == null || operator.length() < 3 ? null : operator.substring(0, 3);
    }
}
