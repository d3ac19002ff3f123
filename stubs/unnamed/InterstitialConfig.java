package unnamed;

// Stand-in for the ad SDK's interstitial request config (not in the build); only carried along.

public final class InterstitialConfig {
    public static final class Builder {
        public String expireStrategy;
        public InterstitialOptions options;

        public Builder withStrategy(String strategy, long timeoutMillis) {
            return this;
        }

        public Builder strategy(String strategy, long timeoutMillis) {
            return this;
        }

        public InterstitialConfig build() {
            return new InterstitialConfig();
        }
    }
}
