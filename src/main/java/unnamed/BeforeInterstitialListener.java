package unnamed;

/**
 * Keeps the before-popup interstitial once it loads.
 */
public final class BeforeInterstitialListener extends CallShowInterstitial.Listener {
    public BeforeInterstitialListener(BeforeInterstitialManager manager) {
        super(manager);
    }
}
