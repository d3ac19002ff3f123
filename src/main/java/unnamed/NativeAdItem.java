package unnamed;

/**
 * The notify-clean feed's main native ad, right under the memory row.
 */
public class NativeAdItem {
    public StarkNativeAd nativeAd;
}
