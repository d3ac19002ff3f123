/*
 * Relays an interstitial loader's result into its AdSourceManager's ready flag and current source.
 */
package unnamed;

public final class AdSourceLoadListener implements InterstitialAdLoader.AdSourceListener {
     final Callback callback;
     final AdSourceManager manager;

    public AdSourceLoadListener(AdSourceManager manager, Callback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
     public final void onAdSourceLoaded(InterstitialAd ad) {
        manager.adReady = true;
        manager.currentAdSource = ad;
        // A null ad still marks the manager ready but skips the callback; a failure only clears
        // the flag.
        if (callback != null && manager.currentAdSource != null) {
            callback.onResult(manager.currentAdSource);
        }
    }

    @Override
     public final void onAdSourceFailed(String error) {
        manager.adReady = false;
    }
}
