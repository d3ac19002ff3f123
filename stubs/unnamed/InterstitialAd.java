// Stand-in for the interstitial front end's ad (part of the ad SDK that is not rebuilt). The plain ad has
// no full-screen page: show() reports shown and closed at once. Callers use several names for one check.
package unnamed;

public class InterstitialAd {
    public InterstitialListener listener;
    /** The key the ad is cached under; the stand-in sets none. */
    public String cacheKey;
    private final long loadedAt = System.currentTimeMillis();
    private boolean shown;
    private boolean destroyed;

    /** Every alias of a callback is called, so a listener gets the one it implements. */
    public interface InterstitialListener {
        default void onAdShown() {
        }

        default void onAdShow() {
        }

        default void onAdClicked() {
        }

        default void onAdClosed() {
        }

        default void onAdStart() {
        }

        default void recordShown() {
        }

        default void onAdDismissed() {
        }

        /** The plain ad never fails to show, so this is never called. */
        default void onAdFailed() {
        }
    }

    public interface AdListener extends InterstitialListener {
    }

    public void show() {
        if (shown || destroyed) {
            return;
        }
        shown = true;
        if (listener != null) {
            listener.onAdShown();
            listener.onAdShow();
            listener.onAdStart();
            listener.recordShown();
            listener.onAdClosed();
            listener.onAdDismissed();
        }
    }

    public boolean isExpired() {
        return System.currentTimeMillis() - loadedAt > StarkNativeAd.LIFETIME_MS;
    }

    public boolean isShown() {
        return shown;
    }

    public boolean isImpressed() {
        return shown;
    }

    public boolean isDisplayed() {
        return shown;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }

    public void discard() {
        destroy();
    }

    public void release() {
        destroy();
    }

    public void unregister() {
        listener = null;
    }
}
