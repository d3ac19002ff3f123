// Stand-in for the interstitial front end's cache options (part of the ad SDK that is not rebuilt); the
// stand-in keeps no cache, so the options are only carried.
package unnamed;

public final class AdCacheLoader {
    public static final class AdOptionsBuilder {
        public long bestWaitMillis;
        public boolean requestType;

        public AdCacheLoader build() {
            return new AdCacheLoader();
        }
    }
}
