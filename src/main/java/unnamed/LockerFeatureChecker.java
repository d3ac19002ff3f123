package unnamed;

import android.app.KeyguardManager;
import android.content.Context;

/**
 * Whether the system's own lock screen is on, so the guide card can invite the user to turn it
 * off while the locker is in use.
 */
public final class LockerFeatureChecker {
    public static boolean isSystemLockEnabled(Context context) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return km != null && km.isKeyguardSecure();
    }

    public static boolean isSystemLockerEnabled(Context context) {
        return isSystemLockEnabled(context);
    }
}
