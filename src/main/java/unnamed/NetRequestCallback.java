package unnamed;

/**
 * The callbacks of a NetRequest, on the main thread: onStart, then onSuccess or onError, then
 * onFinish. onError's default passes the code on to onFailure; -4114 is a network failure.
 */
public interface NetRequestCallback<T> {
    default void onStart() {
    }

    default void onSuccess(T result) {
    }

    default void onError(int code, String message) {
        onFailure(code, message);
    }

    default void onFailure(int code, String message) {
    }

    default void onFinish() {
    }
}
