// Stand-in for the native ad front end's source setup (part of the ad SDK that is not rebuilt): which sources
// the app enables, and the one-tap condition. The stand-in front end keeps it without loading from it.
package unnamed;

import java.util.ArrayList;

public class NativeAdStrategy {
    public final Builder builder;

    public NativeAdStrategy(Builder builder) {
        this.builder = builder;
    }

    public static class Builder {
        public final ArrayList<NativeAdSource> sources = new ArrayList<>();
        /** The one-tap condition (an OneTapStrategy); the stand-in does not consult it. */
        public Object strategy;

        public Builder add(NativeAdSource source) {
            sources.add(source);
            return this;
        }
    }
}
