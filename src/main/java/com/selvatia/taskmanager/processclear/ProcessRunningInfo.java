package com.selvatia.taskmanager.processclear;

/**
 * One app found running by a process scan.
 */
public class ProcessRunningInfo {
    public String packageName;
    /** Kilobytes of memory the app's processes hold. */
    public long memory;
    private final boolean whiteApp;

    public ProcessRunningInfo(String packageName, long memory, boolean whiteApp) {
        this.packageName = packageName;
        this.memory = memory;
        this.whiteApp = whiteApp;
    }

    /** Whitelisted apps (this app, launchers, the keyboard...) are never cleaned. */
    public boolean isWhiteApp() {
        return whiteApp;
    }
}
