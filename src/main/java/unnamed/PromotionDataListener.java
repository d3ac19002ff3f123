package unnamed;

/**
 * Told, on the main thread, what a promotion load gave.
 */
public interface PromotionDataListener {
    /** isCache is true for a result from memory or the file cache, false for a fresh answer. */
    void onPromotionLoaded(PromotionResult result, boolean isCache);

    void onPromotionFailed();
}
