package unnamed;

// Stand-in for the ad SDK's native ad request (not in the build). A load reports no fill on the
// main thread, or hands out the plain ad when PlainAds.fill is set, like NativeAdLoader.

import android.content.Context;

public final class NativeAdRequest {
    private final NativeAdLoader loader;

    private NativeAdRequest(NativeAdLoader loader) {
        this.loader = loader;
    }

    public void setListener(NativeAdLoaderListener listener) {
        loader.setListener(listener);
    }

    public boolean isLoading() {
        return loader.isLoading();
    }

    public void load() {
        loader.load();
    }

    public void destroy() {
        loader.destroy();
    }

    public static final class Builder {
        private final NativeAdLoader.AdLoaderBuilder builder;

        public Builder(Context context, String unitId) {
            builder = new NativeAdLoader.AdLoaderBuilder(context, unitId);
        }

        public Builder withStrategy(String strategy, long timeoutMillis) {
            builder.setStrategy(strategy, timeoutMillis);
            return this;
        }

        public Builder setOptions(NativeAdOptions options) {
            return this;
        }

        public NativeAdRequest build() {
            return new NativeAdRequest(builder.build());
        }
    }
}
