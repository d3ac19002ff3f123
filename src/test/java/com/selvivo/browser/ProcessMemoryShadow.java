package com.selvivo.browser;

import android.app.ActivityManager;
import android.os.Debug;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The memory other apps' processes hold, as the phone reports it: Robolectric's activity manager
 * answers no figure, so getProcessMemoryInfo answers the PSS set here for each pid (0 for others),
 * and getMemoryInfo a phone of 2 GB whose system holds 512 MB and each running app its PSS.
 */
@Implements(ActivityManager.class)
public class ProcessMemoryShadow extends ShadowActivityManager {
    /** PSS in kB by pid. */
    public static final Map<Integer, Integer> PSS_KB = new HashMap<>();

    @Implementation
    protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
        Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
        for (int i = 0; i < pids.length; i++) {
            infos[i] = new Debug.MemoryInfo();
            Integer kb = PSS_KB.get(pids[i]);
            infos[i].otherPss = kb == null ? 0 : kb;
        }
        return infos;
    }

    @Implementation
    protected void getMemoryInfo(ActivityManager.MemoryInfo info) {
        long used = 512L << 20;
        for (int kb : PSS_KB.values()) {
            used += kb * 1024L;
        }
        info.totalMem = 2048L << 20;
        info.availMem = Math.max(0L, info.totalMem - used);
        info.threshold = 128L << 20;
        info.lowMemory = info.availMem < info.threshold;
    }
}
