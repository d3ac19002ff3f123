package unnamed;

/**
 * A NetRequest callback that can also stand for a plain result listener (onResult, onFailure).
 */
public interface ResultCallback<T> extends NetRequestCallback<T>, ValueListener<T> {
    default void onResult(T result) {
    }

    default void onFailure(String error) {
    }
}
