package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.List;

/**
 * Service checks for the locker, and small recoveries after a failed system call.
 */
public final class ErrorRecovery {

    public static boolean isServiceRunning(Context context, Class<?> service) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningServiceInfo> list = am.getRunningServices(Integer.MAX_VALUE);
            if (list != null) {
                for (ActivityManager.RunningServiceInfo info : list) {
                    if (info.service != null && service.getName().equals(info.service.getClassName())
                            && context.getPackageName().equals(info.service.getPackageName())) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            Log.w("ErrorRecovery", "isServiceRunning", e);
        }
        return false;
    }

    /**
     * Stops the service (if any is left) and starts it again.
     */
    public static void restartService(Context context, Class<?> service) {
        Intent intent = new Intent(context, service);
        try {
            context.stopService(intent);
            context.startService(intent);
        } catch (Exception e) {
            Log.w("ErrorRecovery", "restartService", e);
        }
    }

    /**
     * Mobile data could not be switched by reflection: remember it so the bar stops retrying.
     */
    public static void handleMobileDataError(Context context) {
        LockerPrefs.putBoolean(context, "key_mobile_data_switch_failed", true);
    }

    /**
     * Milliseconds to {hours, minutes}; a negative time counts as 0.
     */
    public static int[] toHoursAndMinutes(long millis) {
        long minutes = Math.max(0L, millis) / 60000L;
        return new int[]{(int) (minutes / 60), (int) (minutes % 60)};
    }
}
