package unnamed;

// Stand-in for the ad SDK's interstitial request options (not in the build); only carried along.

public final class InterstitialOptions {
    public static final class Builder {
        public long bestWaitMillis;
        public boolean parallel;

        public InterstitialOptions build() {
            return new InterstitialOptions();
        }
    }
}
