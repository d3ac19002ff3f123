// Stand-in for the native ad front end's loader (part of the ad SDK that is not rebuilt). A load
// reports no fill on the main thread, or hands out the plain ad when PlainAds.fill is set.
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class NativeAdLoader {
    private NativeAdLoaderListener listener;
    private boolean loading;
    private boolean destroyed;

    private final String placementId;

    NativeAdLoader(String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(NativeAdLoaderListener listener) {
        this.listener = listener;
    }

    public void setListener(NativeAdLoaderListener listener) {
        this.listener = listener;
    }

    public boolean isLoading() {
        return loading;
    }

    public void load() {
        if (destroyed || loading) {
            return;
        }
        loading = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                if (destroyed || listener == null) {
                    return;
                }
                if (PlainAds.fill) {
                    listener.onAdLoaded(new StarkNativeAd(PlainAds.nativeAd(), AdNetwork.PLAIN, placementId));
                } else {
                    listener.onAdFailed(NativeAdError.NETWORK_NO_FILL);
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }

    public void cancel() {
        destroy();
    }

    public static class AdLoaderBuilder {
        private final String placementId;

        public AdLoaderBuilder(Context context, String placementId) {
            this.placementId = placementId;
        }

        public AdLoaderBuilder setAdStrategy(String strategy, long timeoutMs) {
            return this;
        }

        public AdLoaderBuilder setStrategy(String strategy, long timeoutMs) {
            return this;
        }

        public AdLoaderBuilder setAdSource(String strategy, long timeoutMs) {
            return this;
        }

        public AdLoaderBuilder setRequestOptions(AdRequestOptions options) {
            return this;
        }

        public AdLoaderBuilder setAdRequest(NativeRequestOptions request) {
            return this;
        }

        public NativeAdLoader build() {
            return new NativeAdLoader(placementId);
        }
    }
}
