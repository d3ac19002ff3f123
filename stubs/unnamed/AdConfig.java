// Stand-in for the interstitial front end's request config (part of the ad SDK that is not rebuilt): the
// strategy string, timeout and options of one placement. The stand-in loads nothing, so it only carries them.
package unnamed;

public final class AdConfig {
    final String strategy;

    AdConfig(String strategy) {
        this.strategy = strategy;
    }

    public static final class Builder {
        public String expireStrategy;
        public AdCacheLoader adOptions;
        String strategy;

        public Builder setPlacement(String strategy, long timeoutMillis) {
            this.strategy = strategy;
            return this;
        }

        public AdConfig build() {
            return new AdConfig(strategy);
        }
    }

    public static final class AdRequestBuilder {
        public String expireStrategy;
        public AdCacheLoader cacheLoader;
        String strategy;

        public AdRequestBuilder setStrategy(String strategy, long timeoutMillis) {
            this.strategy = strategy;
            return this;
        }

        public AdConfig build() {
            return new AdConfig(strategy);
        }
    }
}
