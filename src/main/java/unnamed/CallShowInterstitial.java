package unnamed;

import android.content.Context;

/**
 * An interstitial around the caller-show popup: its request and the loaded ad, which the request's
 * Listener keeps.
 */
public class CallShowInterstitial {
    public final Context appContext;
    public InterstitialRequest loader;
    public InterstitialAd interstitial;

    CallShowInterstitial(Context context) {
        this.appContext = context.getApplicationContext();
    }

    /** Keeps the interstitial once it loads. */
    public static class Listener implements InterstitialLoadCallback {
        private final CallShowInterstitial holder;

        public Listener(CallShowInterstitial holder) {
            this.holder = holder;
        }

        @Override
        public void onAdLoaded(InterstitialAd interstitialAd) {
            holder.interstitial = interstitialAd;
        }

        @Override
        public void onAdFailed() {
        }

        @Override
        public void onAdClosed() {
        }
    }
}
