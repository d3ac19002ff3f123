package unnamed;

import android.content.Context;

import java.math.BigDecimal;

/**
 * Utility for checking BN eligibility and
 * rounding values to two decimal places.
 */
public final class BnUtils {

    /**
     * Whether redpacks are enabled globally and the key_bn_eb flag is set.
     *
     * @param context Application or activity context
     * @return true if BN is enabled
     */
    public static boolean isBnEnabled(Context context) {
        // Requires both the global redpack switch and the stored key_bn_eb flag.
        return RedpackGlobalConfig.getInstance(context).isRedpackEnabled()
                && CreditValueStore.getBooleanValue(context, "key_bn_eb");
    }

    /**
     * Rounds a double value half-up to two decimal places and returns it as a float.
     *
     * @param dimensionValue the double value to round
     * @return the rounded float value, or the plain float cast if rounding fails
     */
    public static float roundToFloat(double dimensionValue) {
        try {
            // new BigDecimal(double) keeps the exact binary value, so 2.675 rounds to 2.67, not
            // 2.68.
            return new BigDecimal(dimensionValue)
                    .setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        } catch (Exception e) {
            return (float) dimensionValue;
        }
    }
}
