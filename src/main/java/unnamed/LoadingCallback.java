package unnamed;

/**
 * Start and end of a piece of loading work whose result is of type T.
 */
public interface LoadingCallback<T> {

    void onStart();

    void onFinish();
}
