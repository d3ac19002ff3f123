package unnamed;

/**
 * Result of a ShareDialog share. Callers override only the outcomes they care about.
 */
public interface ShareCallback {
    default void onSuccess(String packageName) {
    }

    default void onFailed(String packageName) {
    }

    default void onCancel(String packageName) {
    }
}
