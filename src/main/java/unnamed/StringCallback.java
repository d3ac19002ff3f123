package unnamed;

/**
 * Callback for a string result.
 */
public interface StringCallback {
    void onResult(String result);
}
