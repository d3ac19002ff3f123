package unnamed;

import android.content.Context;
import android.content.pm.ShortcutManager;
import android.os.Build;

/**
 * Whether the launcher pins shortcuts through ShortcutManager (Android 8 and later); there the
 * old INSTALL_SHORTCUT broadcast that ShortcutInstaller sends is ignored.
 */
public final class ShortcutSupport {
    private ShortcutSupport() {
    }

    public static boolean isShortcutSupported(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return false;
        }
        ShortcutManager manager = context.getSystemService(ShortcutManager.class);
        return manager != null && manager.isRequestPinShortcutSupported();
    }
}
