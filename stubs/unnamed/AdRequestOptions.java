// Stand-in for the native ad front end's request options (part of the ad SDK that is not rebuilt); the
// stand-in loads nothing, so it keeps the options without using them.
package unnamed;

public final class AdRequestOptions {
    public static final class Builder {
        public boolean enabled;
        public long bestWaitMs;
        public boolean singleRequest;
        public boolean facebookCheck;
        String expireStrategy;

        public Builder setExpireStrategy(String expireStrategy) {
            this.expireStrategy = expireStrategy;
            return this;
        }

        public AdRequestOptions build() {
            return new AdRequestOptions();
        }
    }
}
