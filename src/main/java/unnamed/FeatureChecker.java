package unnamed;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/** The quiz reminder floats over other apps, so it works only once the user allowed overlays. */
public final class FeatureChecker {
    private FeatureChecker() {
    }

    public static boolean isMillionaireEnabled(Context context) {
        return Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(context);
    }
}
