package unnamed;

/**
 * Told when the connection control strategy changes what the ad modules may do.
 */
public interface ControlStrategyListener {
    void onStrategyLimited();

    void onStrategyReleased();

    void onStrategyNormal();

    void onPauseAds();

    void onResumeAds();
}
