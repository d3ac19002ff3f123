package unnamed;

/**
 * The extra native ad spliced between the notify-clean feed's cards.
 */
public class AdItem {
    public StarkNativeAd nativeAd;
}
