// Stand-in for the native ad front end's request options (part of the ad SDK that is not rebuilt):
// where an ad will be shown and how the front end should load it. The stand-in loads nothing, so it
// keeps them unused.
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class NativeRequestOptions {
    public enum AdPlacement {
        DEFAULT, WINDOW_FOR_LIST, WINDOW_FOR_CARD
    }

    public static class AdRequestBuilder {
        public boolean parallel;
        public boolean isParallel;
        public long waitTime;
        public long bestWaitMillis;
        public long bestWaitingTime;
        public AdPlacement placement = AdPlacement.DEFAULT;
        public boolean prepareIcon;
        public boolean prepareImage;
        public boolean requestAsync;
        public boolean checkFbApp;
        public boolean enabled;
        /** Lifetime of a loaded ad per network key, in ms. */
        public final Map<String, Long> expireTimes = new HashMap<>();
        String expireStrategy;

        public AdRequestBuilder setExpireStrategy(String expireStrategy) {
            this.expireStrategy = expireStrategy;
            return this;
        }

        public NativeRequestOptions build() {
            return new NativeRequestOptions();
        }
    }
}
