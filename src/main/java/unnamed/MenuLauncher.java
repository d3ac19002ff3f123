/*
 * A single shared instance, where show just calls open. open calls ActivityLauncher.launch, then
 * starts the settings activity by class name and passes the caller's origin in the "from" extra.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

/** Opens the lock screen's settings menu from the charging screen (0) and the control bar (1). */
public final class MenuLauncher {

    private static final MenuLauncher INSTANCE = new MenuLauncher();

    public static MenuLauncher getInstance() {
        return INSTANCE;
    }

    public void show(Context context, int from) {
        open(context, from);
    }

    public void open(Context context, int from) {
        ActivityLauncher.launch(context);
        // The activity is named by a string, so a missing class shows up only at run time; the
        // exception is logged and not thrown.
        try {
            ActivityLauncher.startActivity(context, new Intent().setClassName(context,
                    "com.taldario.battery.activity.ScreenLockSettingActivity").putExtra("from", from));
        } catch (Exception e) {
            android.util.Log.w("MenuLauncher", "open", e);
        }
    }
}
