// Stand-in for the reward video front end's ad (part of the ad SDK that is not rebuilt). The plain ad has
// no video: show() reports shown, rewarded and closed at once.
package unnamed;

public class RewardAd {
    public Listener listener;
    /** Set once the ad has been shown; a used ad is not shown again. */
    public boolean used;
    private final long loadedAt = System.currentTimeMillis();

    public interface Listener {
        void onAdClicked();

        void onAdShown();

        void onAdClosed();

        void onRewarded();
    }

    public boolean isReady() {
        return !used;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() - loadedAt > StarkNativeAd.LIFETIME_MS;
    }

    public void show() {
        if (used) {
            return;
        }
        used = true;
        if (listener != null) {
            listener.onAdShown();
            listener.onRewarded();
            listener.onAdClosed();
        }
    }
}
