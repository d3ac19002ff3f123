/*
 * Serves a native ad, reusing the cached one while it is unimpressed, unclicked and unexpired, and
 * otherwise building a NativeAdLoader from the request's settings. loadAd returns at once unless
 * request.checkNetwork is set and the network is up, or when a load is still pending. An optional
 * requestThrottle spaces network requests apart. A newly loaded ad replaces the cached one, and
 * bindAdCallbacks forwards its click and close events. The ads list and loader belong to the
 * instance, so every placement loaded through one instance shares the same cached ad.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads one native ad through NativeAdLoader and keeps at most one ad in ads, at index 0, for reuse
 * by later calls.
 */
public final class CachedNativeAdLoader {
    private Context context;
    List<StarkNativeAd> ads;
    public NativeAdLoader loader;
    /**
     * When true, a replaced ad is destroyed and detached from its view and listener; when false,
     * it is only dropped from the list.
     */
    boolean autoDisplay = true;

    /**
     * Settings for one load: placement id, whether to require the network, and the strategy,
     * timeout, wait, expiry and check values passed on to the ad builder and request options.
     */
    public final static class PlacementRequest {
        String placementId;
        boolean checkNetwork;
        String strategies;
        public long timeoutMs;
        public long waitMs;
        public boolean singleRequest;
        public long maxAgeMs;
        public boolean facebookCheck;
        public String expireStrategy;

        public PlacementRequest(String placementId, boolean checkNetwork, String strategies) {
            this.placementId = placementId;
            this.checkNetwork = checkNetwork;
            this.strategies = strategies;
        }
    }

    /**
     * Optional; when set, a load inside its interval since the last request is skipped and
     * reported to it.
     */
    public AdRequestThrottle requestThrottle;

    public interface AdLoadListener {
        void onAdLoaded(StarkNativeAd ad);

        void onAdFailed();

        void onAdClicked();

        void onAdClosed();
    }

    public CachedNativeAdLoader(Context context) {
        // Keeps the application context so the cache does not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    public final void loadAd(final PlacementRequest request, boolean requestNewAd, final AdLoadListener listener) {
        // In both early returns the listener gets no callback at all.
        if (!request.checkNetwork || !ToastUtils.isNetworkAvailable(context)) {
            return;
        }

        // If there is a pending async request, don't start a new one.
        if (loader != null && loader.isLoading()) {
            return;
        }

        // Created lazily; it holds at most one ad, at index 0.
        if (ads == null) {
            ads = new ArrayList<>();
        }
        StarkNativeAd cachedAd = null;
        if (ads.size() > 0) {
            cachedAd = ads.get(0);
        }
        if (listener != null && cachedAd != null) {
            cachedAd.isImpressed();
        }

        // Return the cached ad if it exists and a new ad has not been explicitly requested.
        if (!requestNewAd && cachedAd != null && !cachedAd.isImpressed() && !cachedAd.isClicked() && !cachedAd.isExpired()) {
            // A reused ad is handed back at once and its event listener is rebound to this caller.
            // Without a listener the cached ad is just kept, and no load starts.
            if (listener != null) {
                listener.onAdLoaded(cachedAd);
                bindAdCallbacks(cachedAd, listener);
            }
            return;
        }

        if (requestThrottle != null) {
            long lastRequestTime = requestThrottle.getLastRequestAdTime();
            long requestInterval = requestThrottle.getAdRequestInterval();
            // Example: with a 30000 ms interval and a last request 10000 ms ago, 10000 < 30000, so
            // the load is skipped; the time is stamped only when a request goes ahead.
            if (System.currentTimeMillis() - lastRequestTime < requestInterval) {
                requestThrottle.onRequestSkipped();
                return;
            }
            requestThrottle.setCurrentRequestAdTime(System.currentTimeMillis());
        }

        // There are no cached ads to return, so load a new one from the network.
        final NativeAdLoaderListener masterListener = new NativeAdLoaderListener() {
            @Override
            public final void onAdLoaded(StarkNativeAd ad) {
                // Replace the cached ad with the new one and notify the listener.
                boolean shouldNotify = false;
                if (ad == null) return;
                if (ad != null) {
                    shouldNotify = true;
                    // The previous ad is removed before the new one is added, which keeps the list
                    // at a single entry.
                    if (ads != null && ads.size() > 0) {
                        if (autoDisplay) {
                            StarkNativeAd oldAd = ads.get(0);
                            oldAd.destroy();
                            // After destroy, a null view and a null listener detach the old ad so
                            // it cannot report through this cache any more.
                            oldAd.prepare((View) null);
                            oldAd.setNativeEventListener(null);
                        }
                        ads.remove(0);
                    }
                    ads.add(ad);
                }
                if (shouldNotify) {
                    if (listener != null) {
                        listener.onAdLoaded(ad);
                    }
                    // Callbacks are bound even without a listener; the bound methods check for
                    // null before forwarding.
                    bindAdCallbacks(ad, listener);
                }

            }

            @Override
            public final void onAdFailed(NativeAdError error) {
                // A failure is passed on only when a listener exists, and the cache keeps whatever
                // ad it already had.
                if (listener != null) {
                    error.toString();
                    listener.onAdFailed();
                }
            }
        };
        // The builder gets the placement, strategy string and timeout; the request options get the
        // wait, single-request, check and expiry settings.
        NativeAdLoader.AdLoaderBuilder builder = new NativeAdLoader.AdLoaderBuilder(context, request.placementId).setAdStrategy(request.strategies,
                request.timeoutMs);

        AdRequestOptions.Builder requestBuilder = new AdRequestOptions.Builder();
        requestBuilder.enabled = true;
        requestBuilder.bestWaitMs = request.waitMs;
        requestBuilder.singleRequest = request.singleRequest;
        requestBuilder.facebookCheck = request.facebookCheck;

        AdRequestOptions newRequest = requestBuilder
                .setExpireStrategy(request.expireStrategy)
                .build();

        // The new loader replaces the field, so the pending check at the top of loadAd now tests
        // this load.
        loader = builder.setRequestOptions(newRequest).build();
        loader.setAdListener(masterListener);
        loader.load();
    }

    /**
     * Replaces any listener already on the ad, so clicks and closes reach only the most recent
     * caller that got this ad.
     */
    final void bindAdCallbacks(final StarkNativeAd ad, final AdLoadListener listener) {
        ad.setNativeEventListener(new StarkNativeAd.NativeAdListener() {
            @Override
            public final void onAdClicked(View view) {
                if (ad != null && listener != null) {
                    listener.onAdClicked();
                }
            }

            @Override
            public final void onAdClosed(View view) {
                if (ad != null && listener != null) {
                    listener.onAdClosed();
                }
            }

        });
    }
}
