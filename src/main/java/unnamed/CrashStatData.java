package unnamed;

/**
 * What is known of one recorded crash.
 */
public final class CrashStatData {
    public final String threadName;
    public final String processName;
    public final long time;
    /** Crashes recorded in a row within the safe-mode window, this one included. */
    public final int count;

    CrashStatData(String threadName, String processName, long time, int count) {
        this.threadName = threadName;
        this.processName = processName;
        this.time = time;
        this.count = count;
    }
}
