package unnamed;

import android.app.ActivityManager;
import android.content.Context;

/**
 * The phone's memory figures, in bytes, as the activity manager reports them; 0 before the
 * locker has its context (SmartLockerSdk.init).
 */
public final class MemoryUtils {
    public static long getTotalMemory() {
        return memoryInfo().totalMem;
    }

    public static long getAvailableMemory() {
        return memoryInfo().availMem;
    }

    /**
     * Used share as a fraction from 0 to 1 (0.85 is 85% used), 0 when the total is not known.
     */
    public static float getUsedPercent(long available, long total) {
        if (total <= 0) {
            return 0f;
        }
        return Math.max(0f, Math.min(1f, (total - available) / (float) total));
    }

    private static ActivityManager.MemoryInfo memoryInfo() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        Context context = SmartLockerSdk.appContext;
        if (context != null) {
            ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        }
        return info;
    }
}
