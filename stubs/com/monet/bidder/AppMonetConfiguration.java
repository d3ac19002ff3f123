// Stand-in for the AppMonet bidder SDK (com.monet.bidder), which only starts up here; loads nothing.
package com.monet.bidder;

public final class AppMonetConfiguration {
    public static final class Builder {
        public Builder applicationId(String applicationId) {
            return this;
        }

        public Builder disableBannerListener(boolean disable) {
            return this;
        }

        public AppMonetConfiguration build() {
            return new AppMonetConfiguration();
        }
    }
}
