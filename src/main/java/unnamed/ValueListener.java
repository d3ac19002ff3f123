/*
 * Callback delivering a result value of type T, or a failure code string.
 */
package unnamed;

public interface ValueListener<T> {
    void onResult(T value);
    void onFailure(String code);
}
