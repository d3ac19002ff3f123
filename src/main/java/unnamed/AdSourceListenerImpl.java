/*
 * Receives interstitial ad load results for a BrowserHomeController and stores each loaded
 * non-null ad in its themeCallback field, while a load failure leaves the controller unchanged.
 */
package unnamed;

final class AdSourceListenerImpl implements InterstitialAdLoader.AdSourceListener {

    final BrowserHomeController controller;

    AdSourceListenerImpl(BrowserHomeController browserHomeController) {
        this.controller = browserHomeController;
    }

    @Override
    public final void onAdFailed(String errorCode) {
    }

    @Override
    public final void onAdLoaded(InterstitialAd ad) {
        if (ad != null) {
            this.controller.themeCallback = ad;
        }
    }
}
