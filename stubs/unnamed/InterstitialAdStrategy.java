// Stand-in for the interstitial front end's source setup (part of the ad SDK that is not rebuilt).
package unnamed;

import java.util.ArrayList;

public class InterstitialAdStrategy {
    public final Builder builder;

    public InterstitialAdStrategy(Builder builder) {
        this.builder = builder;
    }

    public static class Builder {
        public final ArrayList<InterstitialAdSource> sources = new ArrayList<>();

        public Builder add(InterstitialAdSource source) {
            sources.add(source);
            return this;
        }
    }
}
