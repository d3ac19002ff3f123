package unnamed;

/**
 * Told of each crash the reporter records; the default does nothing.
 */
public interface CrashUploadCallback {
    default void onCrashRecorded(CrashStatData data, Throwable e) {
    }
}
