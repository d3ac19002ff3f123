package unnamed;

/**
 * Lets CachedNativeAdLoader space out network ad requests. Times are compared against
 * System.currentTimeMillis.
 */
public interface AdRequestThrottle {
    /** @return the time at which the last ad request was made. */
    long getLastRequestAdTime();

    /**
     * Returns the minimum interval (in milliseconds) between successive ad requests.
     */
    long getAdRequestInterval();

    /** Set the time at which the current ad request was made. */
    void setCurrentRequestAdTime(long currentTimeMillis);

    /** Callback for when a request has been skipped. */
    void onRequestSkipped();
}
