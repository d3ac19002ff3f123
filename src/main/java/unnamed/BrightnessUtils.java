/*
 * Static helpers for two jobs: tinting views with fixed light or dark colours and resources, and
 * reading or writing the system screen brightness through the shared BrightnessHelper singleton.
 * The brightness methods convert between a 0–100 percentage and the helper's raw scale, whose
 * lower end is minBrightness and whose span is getBrightnessRange(). Writes go to Settings.System,
 * so they change the device-wide setting rather than one window.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class BrightnessUtils {

    public static final void setViewTheme(View v, boolean isDarkMode) {
        if (isDarkMode) {
            v.setBackgroundColor(-15591654);
        } else {
            v.setBackgroundColor(-592138);
        }
    }

    /**
     * Clears any earlier filter first, then multiplies the image by a colour picked by mode and
     * swaps the background resource to match.
     */
    public static final void setImageViewTheme(ImageView imageView, boolean isDarkMode) {
        imageView.clearColorFilter();
        imageView.setColorFilter(isDarkMode ? -2137940311 : 2132943394, PorterDuff.Mode.MULTIPLY);
        if (isDarkMode)
            imageView.setBackgroundResource(2130837960);
        else
            imageView.setBackgroundResource(2130837959);
    }

    public static final void setTextViewTheme(TextView v, boolean isDarkMode) {
        if (isDarkMode) {
            v.setTextColor(-10131086);
        } else {
            v.setTextColor(-14540254);
        }
    }

    /**
     * Reports automatic brightness only when the helper says a light sensor exists and the system
     * mode setting reads 1; with no sensor, or with the setting absent (default 0), the answer is
     * false.
     */
    public static boolean isAutoBrightness(Context context) {
        boolean isAutoBrightness = false;

        BrightnessHelper helper = BrightnessHelper.getInstance(context);
        if (helper.hasLightSensor) {
            int autoMode = Settings.System.getInt(helper.context.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE, 0);
            isAutoBrightness = (autoMode == 1);
        }

        return isAutoBrightness;
    }

    public static void enableAutoBrightness(Context context) {
        BrightnessHelper.getInstance(context).setAutoBrightness(context, true);
    }

    public static void disableAutoBrightness(Context context) {
        BrightnessHelper.getInstance(context).setAutoBrightness(context, false);
    }

    /**
     * The percent is truncated to int before scaling, then offset by minBrightness and clamped
     * into [minBrightness, maxBrightness]. Example: percent 50.9, range 200, min 10 gives
     * 50*200/100+10 = 110. Any exception from the settings write is swallowed, so a failed write
     * leaves brightness unchanged and the caller gets no signal.
     */
    public static void setScreenBrightness(Activity activity, float percent) {
        int value = 0;

        BrightnessHelper helper = BrightnessHelper.getInstance(activity);
        value = (int) percent * BrightnessHelper.getInstance(activity).getBrightnessRange() / 100 +
                helper.minBrightness;
        int mSystemBrightness = value;

        if (mSystemBrightness < helper.minBrightness) {
            mSystemBrightness = helper.minBrightness;
        }
        if (mSystemBrightness > helper.maxBrightness) {
            mSystemBrightness = helper.maxBrightness;
        }

        try {
            Settings.System.putInt(activity.getApplicationContext().getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS, mSystemBrightness);
        } catch (Exception e) {
        }
    }

    /**
     * Integer percent of the helper's current brightness over its range, truncated; e.g.
     * brightness 110 with range 200 gives 55.
     */
    public static int getBrightnessPercent(Context context) {
        return BrightnessHelper.getInstance(context).getBrightness() * 100 /
                BrightnessHelper.getInstance(context).getBrightnessRange();
    }
}
