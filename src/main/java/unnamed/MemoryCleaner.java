/*
 * Tracks device memory for a boost feature. Total memory is read only when GdprPermissions grants
 * the smart-lock permission, and is -1 otherwise. The used share comes from MemoryUtils, and
 * isMemoryHigh compares it with 0.85. The class is also the ScanListener of its own
 * ProcessCleaner, keeping the freeable memory and process count each scan reports.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.selvatia.taskmanager.processclear.ProcessRunningInfo;

import java.util.List;

/**
 * 内存清理
 */
public final class MemoryCleaner implements ProcessCleaner.ScanListener {
    private final Context appContext;
    private final ProcessCleaner processCleaner;
    private long totalMemory;
    /**
     * Stays -1 until the first onScanFinished call.
     */
    private long canFreedMemory = -1;
    private int canFreedProcessCount;

    private boolean scanFlag = false;

    public MemoryCleaner(Context context) {
        // The application context is kept, so this object does not hold on to an activity.
        this.appContext = context.getApplicationContext();
        this.processCleaner = new ProcessCleaner(context.getApplicationContext(), this);
        refreshTotalMemory();
    }

    public void refreshTotalMemory() {
        Log.i("CleanHelper", "LockerGDPR refreshTotalMemory--boost permission: " + GdprPermissions.hasSmartLockPermission(appContext));
        if (!GdprPermissions.hasSmartLockPermission(appContext)) {
            totalMemory = -1;
            return;
        }
        totalMemory = MemoryUtils.getTotalMemory();
    }

    @Override
    public void onScanFinished(long canFreedMemory, int canFreedProcessCount, List<ProcessRunningInfo> result) {
        this.canFreedMemory = canFreedMemory;
        this.canFreedProcessCount = canFreedProcessCount;

        Log.i("CleanHelper", "LockerGDPR startClear--boost permission: " + GdprPermissions.hasSmartLockPermission(appContext));
        // Each finished scan starts another one through processCleaner.
        processCleaner.startScan();
        Log.d("CleanHelper", "onScanFinished() called with: canFreedMemory = [" + canFreedMemory + "], canFreedProcessCount = [" + canFreedProcessCount + "], result = [" + result + "]");
    }

    public float getMemoryUsedPercent() {
        Log.i("CleanHelper", "LockerGDPR getMemoryUsedPercentRealTime--boost permission: " + GdprPermissions.hasSmartLockPermission(appContext));
        long availableMemory = MemoryUtils.getAvailableMemory();
        // totalMemory is passed as is, including -1 when permission was missing at the last
        // refreshTotalMemory.
        return MemoryUtils.getUsedPercent(availableMemory, totalMemory);
    }

    public boolean isMemoryHigh() {
        // The bound is inclusive: exactly 0.85 counts as high.
        return getMemoryUsedPercent() >= 0.85f;
    }

}
