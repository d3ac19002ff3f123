/*
 * Answers two questions about this app's activities: whether a named class tops one of its tasks,
 * and whether an activity is gone.
 */
package unnamed;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;

/** The state of the app's own activities. */
public final class ActivityUtils {

    /** Whether the named activity is on top of one of this app's tasks. */
    public static boolean isActivityOnTop(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        try {
            // getAppTasks lists only this app's tasks; a RuntimeException from the system is
            // swallowed and read as not on top.
            List<ActivityManager.AppTask> tasks = am.getAppTasks();
            for (ActivityManager.AppTask task : tasks) {
                ComponentName top = task.getTaskInfo().topActivity;
                // The fully qualified class name is compared, so a simple name never matches.
                if (top != null && top.getClassName().equals(className)) {
                    return true;
                }
            }
        } catch (RuntimeException e) {
        }
        return false;
    }

    public static boolean isDestroyed(Activity activity) {
        // Null counts as destroyed, so callers can skip work for a missing activity.
        return activity == null || activity.isDestroyed();
    }
}
