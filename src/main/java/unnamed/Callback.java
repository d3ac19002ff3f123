package unnamed;

/**
 * One-method result callback. AdSourceLoadListener calls it only with a non-null ad.
 */
public interface Callback<T> {
    void onResult(T data);
}
