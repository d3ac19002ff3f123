package unnamed;

public final class WeatherCard extends CardViewModel {
    public StarkNativeAd nativeAd;
    /** The weather a weather card (type 1) shows. */
    public WeatherCardData weather;

    @Override
    public final int getCardType() {
        // Type 10 when the ad is ready, else 1; nativeAd must be non-null.
        if (nativeAd.isAdReady()) {
            return 10;
        }
        return 1;
    }
}
