package unnamed;

/**
 * Keeps the popup-close interstitial once it loads.
 */
public final class CloseInterstitialListener extends CallShowInterstitial.Listener {
    public CloseInterstitialListener(CloseInterstitialManager manager) {
        super(manager);
    }
}
