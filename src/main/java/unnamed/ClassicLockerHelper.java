package unnamed;

import android.content.Context;
import android.content.Intent;

/**
 * The locker as an activity shown over the keyguard, for when overlays are not allowed.
 */
public final class ClassicLockerHelper {
    public static void showLocker(Context context) {
        // Named by class name: the activity's page pulls in the whole control bar.
        Intent intent = new Intent().setClassName(context, "com.taldario.battery.fview.LockerActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.putExtra("extra_from", 1);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // the activity cannot start from the background now
        }
    }
}
