package unnamed;

/**
 * Requests of a screen by path ("creditsignin/signin", "user/getinfo") that are to be given up
 * when the screen closes. NetRequest has no cancel: the request runs to its end and the callbacks
 * of the closed screen check its state, so there is nothing to release here.
 */
public final class CreditPageTracker {
    public static void release(String path) {
    }

    public static void cancelRequest(String path) {
    }
}
