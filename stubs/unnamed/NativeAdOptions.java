package unnamed;

// Stand-in for the ad SDK's native request options (not in the build); only carried along.

public final class NativeAdOptions {
    public enum DisplayType {
        WINDOW_FOR_CARD
    }

    public static final class Builder {
        public boolean parallel;
        public long bestWaitTime;
        public DisplayType displayType;

        public Builder setExpireStrategy(String expireStrategy) {
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
