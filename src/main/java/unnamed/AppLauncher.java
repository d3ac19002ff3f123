package unnamed;

import android.content.Context;
import android.content.Intent;

/** Opens other apps from the lock screen. */
public final class AppLauncher {

    private AppLauncher() {
    }

    /** Opens the calculator; onMissing runs when the device has none. */
    public static void launchCalculator(Context context, Runnable onMissing) {
        Intent intent = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_CALCULATOR)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            if (onMissing != null) {
                onMissing.run();
            }
        }
    }
}
