/*
 * Adapts Facebook's native ad SDK to the BaseNativeAdapter contract. loadAd checks the request
 * parameters and passes the request to one of two loaders: one for a single NativeAd, or one using
 * NativeAdsManager when several ads are requested. Each loader starts a timeout on its Handler,
 * maps SDK errors to NativeAdError and sends reporting events. It delivers at most one onLoaded or
 * onError, because it clears the listener after the first call. Loaded ads are wrapped in
 * NativeAdWrapper, which copies SDK fields into the base ad, binds SDK views and trackers to a
 * layout holder, and can filter edge taps or block taps briefly after binding.
 */
package org.galvalor.stark.nativeads.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.AdImageLoader;
import unnamed.AdLayoutViews;
import unnamed.AdNetwork;
import unnamed.AdRequestTracker;
import unnamed.AdTrackingHelper;
import unnamed.AdapterEventReporter;
import unnamed.AdapterRequestParams;
import unnamed.BaseNativeAd;
import unnamed.BaseNativeAdapter;
import unnamed.ClickReportBuilder;
import unnamed.ConfigPrefs;
import unnamed.FailReportBuilder;
import unnamed.ImageLoaderCallback;
import unnamed.LoadReportBuilder;
import unnamed.NativeAdError;
import unnamed.NativeImage;
import unnamed.ResultReportBuilder;
import unnamed.SdkRegistry;
import unnamed.SdkType;
import unnamed.ServedAdUnits;
import unnamed.ViewClickHandler;

public class FacebookNative extends BaseNativeAdapter {

    /**
     * Holds the loader chosen by the most recent valid loadAd call, so that loader stays
     * referenced while it waits for SDK callbacks.
     */
    private Loader delegate = null;

    @Override
    final protected boolean isSdkAvailable() {
        try {
            // Class.forName throws when the Facebook SDK is not on the classpath, and the catch
            // then falls through to return false.
            Class<?> adClass = Class.forName("com.facebook.ads.NativeAd");
            if (adClass != null) {
                return true;
            }
        } catch (Exception ignored) {

        }
        return false;
    }

    @Override
    public final boolean isAvailable(Context context) {
        if (isSdkAvailable()) {
            // The SDK is registered on every availability check where the class resolves, but the
            // final answer still comes from the base class.
            SdkRegistry.register(SdkType.FACEBOOK);
        }
        return super.isAvailable(context);
    }

    @Override
    protected final BaseNativeAdapter loadAd(
            Context context, Listener listener, Map params) {
        // When the parameters are missing or have no unit id, the failure goes synchronously to
        // the listener, and the adapter is still returned.
        if (params.containsKey("request_paramters")) {
            AdapterRequestParams requestParameters = (AdapterRequestParams) params.get("request_paramters") ;

            if (requestParameters != null && !TextUtils.isEmpty(requestParameters.adUnitId)) {
                final int adCount = requestParameters.adCount;
                // Both values are unboxed from the map, so the network_weight and
                // key_native_expire_time entries must be present as a Float and a Long whenever
                // the unit id is set.
                final float networkWeight = (float) params.get("network_weight");
                final long expireTime = (long) params.get("key_native_expire_time");

                // An adCount of 0 or 1 takes the single-ad path. A count of 2 or more goes through
                // NativeAdsManager, which is asked for that many ads.
                if (adCount > 1) {
                    delegate = new AdsManagerLoader(context, requestParameters, networkWeight, expireTime, listener);
                } else {
                    delegate = new SingleAdLoader(context, requestParameters, networkWeight, expireTime, listener);
                }

                // do the loading here then
                delegate.startLoading();
            } else {
                listener.onError(NativeAdError.NETWORK_INVALID_PARAMETER);
            }
        } else {
            listener.onError(NativeAdError.NETWORK_INVALID_PARAMETER);
        }
        return this;
    }

    /**
     * A wrapper for FB Single Ad and its listener.
     */
    final static class SingleAdLoader extends AbstractAdListener implements Loader {
        private Context context;
        private AdapterRequestParams placement;
        private NativeAd nativeAd;
        private float networkWeight;
        /**
         * Cleared after the first onLoaded or onError. The timeout, the SDK callback and the image
         * callback may all fire, but only the first one reaches the caller.
         */
        Listener listener;
        private boolean loadIcon;
        private boolean loadCover;
        /**
         * Set by the timeout runnable. A result that arrives later is still reported, but
         * relabelled as NETWORK_TIMEOUT.
         */
        boolean timedOut;
        private long expireTime;

        /**
         * Created without an explicit looper, so it uses the constructing thread's looper, and the
         * timeout runnable runs on that thread.
         */
        private Handler timeoutHandler = new Handler();
        /**
         * The constructor always overwrites this with placement.timeoutMillis.
         */
        private long timeoutMillis = 15000L; // default as 15 seconds

        public SingleAdLoader(Context context, AdapterRequestParams placement, float networkWeight, long expireTime,
                              Listener listener) {
            this.context = context;
            this.placement = placement;
            this.networkWeight = networkWeight;
            // The SDK ad object is created here, but nothing is requested until startLoading.
            nativeAd = new NativeAd(context, placement.adUnitId);
            loadIcon = placement.loadIcon;
            loadCover = placement.loadMainImage;
            this.timeoutMillis = placement.timeoutMillis;
            this.listener = listener;
            this.expireTime = expireTime;
        }

        @Override
        public void startLoading() {
            AdRequestTracker.trackRequest(context, placement, AdNetwork.FACEBOOK_NATIVE.reportName);
            nativeAd.setAdListener(this);
            nativeAd.loadAd();

            // Clears any earlier timer so a repeated startLoading leaves only one pending timeout.
            timeoutHandler.removeCallbacksAndMessages(null);
            timeoutHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    timedOut = true;
                    if (listener != null) {
                        listener.onError(NativeAdError.NETWORK_TIMEOUT);
                        listener = null;
                    }
                }
            }, timeoutMillis);
        }

        /**
         * Sends the outcome event. If the timeout already fired, err is replaced by
         * NETWORK_TIMEOUT and the original error's detail becomes the message; for example, a
         * no-fill after the timeout is reported as NETWORK_TIMEOUT with NETWORK_NO_FILL's detail.
         * A non-null ad supplies the report id and is registered with AdTrackingHelper, and
         * destroy later untracks it.
         */
        private void reportResult(int count, NativeAdError err, FacebookNative.NativeAdWrapper ad) {
            String rid = "";
            String message = null;
            if (timedOut) {
                message = err.detail;
                err = NativeAdError.NETWORK_TIMEOUT;
            }
            if (ad != null) {
                rid = ad.reportId();
                AdTrackingHelper.track(ad);
            }
            AdapterEventReporter.report(context, new FailReportBuilder(rid)
                            .withAd(placement, AdNetwork.FACEBOOK_NATIVE.reportName, err, message)
                            .withCount(count)
                            .withFlag("0")
            );
        }

        @Override public void onError(Ad ad, AdError err) {
            // The timer is cancelled before mapping, so a timeout cannot follow this result.
            timeoutHandler.removeCallbacksAndMessages(null);

            NativeAdError errCode;
            // Codes are compared by number against the SDK's AdError constants. Any code not
            // listed, and a null error, both become UNSPECIFIED.
            if (err != null) {
                if (err.getErrorCode() == AdError.NO_FILL.getErrorCode()) {
                    errCode = NativeAdError.NETWORK_NO_FILL;
                } else if (err.getErrorCode() == AdError.INTERNAL_ERROR.getErrorCode()) {
                    errCode = NativeAdError.INTERNAL_ERROR;
                } else if (err.getErrorCode() == AdError.NETWORK_ERROR.getErrorCode()) {
                    errCode = NativeAdError.CONNECTION_ERROR;
                } else if (err.getErrorCode() == AdError.SERVER_ERROR.getErrorCode()) {
                    errCode = NativeAdError.SERVER_ERROR;
                } else if (err.getErrorCode() == AdError.LOAD_TOO_FREQUENTLY.getErrorCode()) {
                    errCode = NativeAdError.LOAD_TOO_FREQUENTLY;
                } else if (err.getErrorCode() == AdError.MISSING_PROPERTIES.getErrorCode()) {
                    errCode = NativeAdError.NETWORK_INVALID_PARAMETER;
                } else {
                    errCode = NativeAdError.UNSPECIFIED;
                }
            } else {
                errCode = NativeAdError.UNSPECIFIED;
            }
            // The failure is reported even when a timeout has already cleared the listener.
            reportResult(0, errCode, null);

            if (listener != null) {
                listener.onError(errCode);
                listener = null;
            }
        }

        @Override
        public void onAdLoaded(Ad ad) {
            // A callback for a different ad object, or for one not marked as loaded, is treated as
            // INTERNAL_ERROR and goes down the onError path.
            if (!(nativeAd.equals(ad) && nativeAd.isAdLoaded())) {
                onError(ad, AdError.INTERNAL_ERROR);
                return;
            }

            final NativeAdWrapper adWrapper = new NativeAdWrapper(context, nativeAd, placement);
            final List<BaseNativeAd> ads = new ArrayList<>();
            adWrapper.weight = networkWeight;
            // A non-positive configured expiry keeps the default that the wrapper's constructor
            // assigned.
            if (expireTime > 0) {
                adWrapper.expireTime = expireTime;
            }
            ads.add(adWrapper);

            // The SDK load is reported as a success with count 1 before any image preloading, so
            // an image failure later produces a second, separate result event.
            reportResult(1, NativeAdError.RESULT_0K, adWrapper);

            boolean realTime = placement.isImagePreloadDisabled();
            // Images are fetched only when preloading is enabled and at least one of icon or cover
            // was requested. Otherwise the ad is delivered at once.
            if (realTime || (!loadIcon && !loadCover)) {
                timeoutHandler.removeCallbacksAndMessages(null);
                if (listener != null) {
                    listener.onLoaded(ads);
                    listener = null;
                }
                return;
            }

            String iconUrl = null;
            if (adWrapper.iconImage != null) {
                iconUrl = adWrapper.iconImage.url;
            }
            String coverUrl = null;
            if (adWrapper.mainImage != null) {
                coverUrl = adWrapper.mainImage.url;
            }
            final String iconUrlKey = iconUrl;
            final String coverUrlKey = coverUrl;

            List<String> urls = new ArrayList<>();
            // The cover goes before the icon in the request list. Empty URLs are skipped, so the
            // list can end up empty.
            if (loadCover && !TextUtils.isEmpty(coverUrl)) {
                urls.add(coverUrl);
            }
            if (loadIcon && !TextUtils.isEmpty(iconUrl)) {
                urls.add(iconUrl);
            }

            if (!urls.isEmpty()) {
                AdImageLoader.load(context, urls, new ImageLoaderCallback.Listener() {
                    @Override
                    public void onImagesLoaded(ArrayList<NativeImage> images) {
                        timeoutHandler.removeCallbacksAndMessages(null);
                        // A null or empty result is reported through onImagesFailed as
                        // IMAGE_DOWNLOAD_FAILURE.
                        if (images == null || images.isEmpty()) {
                            onImagesFailed(NativeAdError.IMAGE_DOWNLOAD_FAILURE);
                            return;
                        }

                        // Returned images are matched back by URL, cover first. An image matching
                        // neither URL is ignored, and an image whose URL is both cover and icon
                        // fills only the cover slot. A slot with no match keeps the URL-only
                        // NativeImage from the constructor.
                        int size = images.size();
                        for(int i = 0; i < size; ++i) {
                            NativeImage image = images.get(i);
                            if (image != null) {
                                if (!TextUtils.isEmpty(coverUrlKey) && coverUrlKey.equals(image.url)) {
                                    adWrapper.mainImage = image;
                                } else if (!TextUtils.isEmpty(iconUrlKey) && iconUrlKey.equals(image.url)) {
                                    adWrapper.iconImage = image;
                                }
                            }
                        }
                        if (listener != null) {
                            listener.onLoaded(ads);
                            listener = null;
                        }
                        // The success event is sent even when the timeout has already used up the
                        // listener.
                        AdapterEventReporter.report(context, new ResultReportBuilder(adWrapper.reportId())
                                        .withAd(placement, AdNetwork.FACEBOOK_NATIVE.reportName,
                                                adWrapper.adId, NativeAdError.RESULT_0K)
                                        .withFlag("0")
                        );
                    }

                    @Override
                    public void onImagesFailed(NativeAdError error) {
                        timeoutHandler.removeCallbacksAndMessages(null);

                        if (listener != null) {
                            listener.onError(error);
                            listener = null;
                        }

                        // Image failure is reported with the image error code, separately from the
                        // earlier load report.
                        AdapterEventReporter.report(context, new ResultReportBuilder(adWrapper.reportId())
                                        .withAd(placement, AdNetwork.FACEBOOK_NATIVE.reportName,
                                                adWrapper.adId, error)
                                        .withFlag("0")
                        );
                    }
                });
            } else {
                // Reached when neither requested image has a URL, so the ad is delivered without
                // preloading.
                timeoutHandler.removeCallbacksAndMessages(null);
                if (listener != null) {
                    listener.onLoaded(ads);
                    listener = null;
                }
            }

        }
    }

    /**
     * A wrapper for FB AdManager and its listener. handle the timeout case.
     */
    final static class AdsManagerLoader implements NativeAdsManager.Listener, Loader {
        private NativeAdsManager adsManager;
        private Context context;
        private AdapterRequestParams placement;
        Listener listener;
        boolean timedOut;
        private float networkWeight;
        private long expireTime;

        private Handler timeoutHandler = new Handler();
        private long timeoutMillis = 15000L; // default as 15 seconds

        public AdsManagerLoader(Context context, AdapterRequestParams placement, float networkWeight, long expireTime,
                                Listener listener) {
            this.context = context;
            this.placement = placement;
            this.networkWeight = networkWeight;
            // adCount is passed to the SDK as the number of ads to request.
            adsManager = new NativeAdsManager(this.context, placement.adUnitId, placement.adCount);
            this.timeoutMillis = placement.timeoutMillis;
            this.listener = listener;
            this.expireTime = expireTime;
        }

        @Override
        public void startLoading() {
            if (adsManager == null) {
                return;
            }

            AdRequestTracker.trackRequest(context, placement, AdNetwork.FACEBOOK_NATIVE.reportName);
            adsManager.setListener(this);
            adsManager.loadAds();
            timeoutHandler.removeCallbacksAndMessages(null);
            timeoutHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    timedOut = true;
                    if (listener != null) {
                        listener.onError(NativeAdError.NETWORK_TIMEOUT);
                        listener = null;
                    }
                }
            }, timeoutMillis);
        }

        /**
         * Applies the same timeout relabelling as the single-ad loader. The report is built
         * without a report id, and nothing is tracked.
         */
        private void reportResult(int count, NativeAdError err) {
            String message = null;
            if (timedOut) {
                message = err.detail;
                err = NativeAdError.NETWORK_TIMEOUT;
            }
            AdapterEventReporter.report(context, new FailReportBuilder()
                            .withAd(placement, AdNetwork.FACEBOOK_NATIVE.reportName, err, message)
                            .withCount(count)
                            .withFlag("0")
            );
        }


        @Override
        public void onAdsLoaded() {
            // The timer is cancelled first, so a timeout cannot follow a delivered result.
            timeoutHandler.removeCallbacksAndMessages(null);

            if (adsManager == null) {
                return;
            }
            NativeAdsManager ads = adsManager;

            int uniqueNativeAdCount = ads.getUniqueNativeAdCount();
            // Zero unique ads becomes a NO_FILL error, which onAdError maps to NETWORK_NO_FILL.
            if (uniqueNativeAdCount <= 0) {
                onAdError(AdError.NO_FILL);
            } else {
                List<BaseNativeAd> list = new ArrayList<>();
                // nextNativeAd is called once per unique ad and null results are skipped, so the
                // list can be shorter than the unique count. For example, 3 unique ads with one
                // null give a list of 2, and 2 is the reported count. This path does no image
                // preloading.
                for(int i = 0; i < uniqueNativeAdCount; i++) {
                    NativeAd nativeAd = ads.nextNativeAd();
                    if (nativeAd == null) {
                        continue;
                    }
                    BaseNativeAd wrapper = new NativeAdWrapper(context, nativeAd, placement);
                    wrapper.weight = networkWeight;
                    if (expireTime > 0) {
                        wrapper.expireTime = expireTime;
                    }
                    list.add(wrapper);
                }

                reportResult(list.size(), NativeAdError.RESULT_0K);

                if (listener != null) {
                    listener.onLoaded(list);
                    listener = null;
                }
            }
        }

        @Override
        public void onAdError(AdError err) {
            timeoutHandler.removeCallbacksAndMessages(null);

            // Uses the same code mapping as SingleAdLoader.onError, with a null error also
            // becoming UNSPECIFIED.
            NativeAdError errCode;
            if (err != null) {
                if (err.getErrorCode() == AdError.NO_FILL.getErrorCode()) {
                    errCode = NativeAdError.NETWORK_NO_FILL;
                } else if (err.getErrorCode() == AdError.INTERNAL_ERROR.getErrorCode()) {
                    errCode = NativeAdError.INTERNAL_ERROR;
                } else if (err.getErrorCode() == AdError.NETWORK_ERROR.getErrorCode()) {
                    errCode = NativeAdError.CONNECTION_ERROR;
                } else if (err.getErrorCode() == AdError.SERVER_ERROR.getErrorCode()) {
                    errCode = NativeAdError.SERVER_ERROR;
                } else if (err.getErrorCode() == AdError.LOAD_TOO_FREQUENTLY.getErrorCode()) {
                    errCode = NativeAdError.LOAD_TOO_FREQUENTLY;
                } else if (err.getErrorCode() == AdError.MISSING_PROPERTIES.getErrorCode()) {
                    errCode = NativeAdError.NETWORK_INVALID_PARAMETER;
                } else {
                    errCode = NativeAdError.UNSPECIFIED;
                }
            } else {
                errCode = NativeAdError.UNSPECIFIED;
            }
            reportResult(0, errCode);

            if (listener != null) {
                listener.onError(errCode);
                listener = null;
            }
        }
    }

    /**
     * Shared start hook that lets loadAd keep either loader in one field.
     */
    interface Loader {

        void startLoading();

    }

    /**
     * Wraps a FB native ad for view binding, impression and click tracking.
     */
    public final static class NativeAdWrapper extends BaseNativeAd {
        private Context context;
        private AdapterRequestParams placement;
        private NativeAd nativeAd;
        /**
         * Created on the first bind and reused across rebinds.
         */
        private ViewClickHandler mediaTracker;
        /**
         * Milliseconds after each bind during which a blank overlay absorbs taps on the ad's root
         * view.
         */
        private long refreshDelay;
        /**
         * Bound to the looper of the thread that builds the wrapper; the delayed overlay removal
         * runs there.
         */
        private Handler handler = new Handler(Looper.myLooper());
        private long viewStartTime;
        /**
         * Pending post that attaches the overlay, kept so that a rebind can cancel it.
         */
        private Runnable cleanupRunnable;
        /**
         * Fraction of the root view's width and height, centred, that counts as a valid tap area.
         * Only values strictly between 0 and 1 install the touch filter.
         */
        double clickThreshold;
        /**
         * Blank view laid over adView during the refreshDelay window.
         */
        View clickOverlay;
        View adView;

        public NativeAdWrapper(Context context, NativeAd nativeAd, AdapterRequestParams placement) {
            this.context = context;
            this.nativeAd = nativeAd;
            this.placement = placement;
            this.clickThreshold = placement.clickThreshold;
            // An explicit delay in the placement extras takes priority. If it is absent or not
            // positive, the stored per-placement value below is used.
            if (placement.extras != null && placement.extras.containsKey(AdNetwork.FACEBOOK_NATIVE.timeoutKey)) {
                this.refreshDelay = placement.extras.get(AdNetwork.FACEBOOK_NATIVE.timeoutKey).longValue();
            }
            // A negative threshold means it is not configured, so the stored per-placement value
            // is used. That value defaults to 1, which disables the touch filter.
            if (clickThreshold < 0) {
                clickThreshold = ConfigPrefs.get(this.context)
                        .getFloat(placement.placementId + "_FC_AR_SR", 1);
            }
            // Same fallback for the delay, defaulting to 1000 ms when nothing is stored.
            if (refreshDelay <= 0) {
                refreshDelay = ConfigPrefs.get(this.context)
                        .getLong(placement.placementId + "_FC_D_MS", 1000L);
            }
            // Load and error callbacks are ignored here. Impressions go to handleImpression, and
            // SDK clicks go to click reporting.
            this.nativeAd.setAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    // ignored.
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    handleImpression();
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // ignored.
                }

                @Override
                public void onAdClicked(Ad ad) {
                    reportClick();
                }
            });

            adNetwork = AdNetwork.FACEBOOK_NATIVE;
            title = nativeAd.getAdTitle();
            text = nativeAd.getAdBody();
            loadTime = System.currentTimeMillis();
            // Fixed default lifetime. The loaders overwrite it when their configured expiry is
            // positive.
            expireTime = 2700000L;
            adId = nativeAd.getId();
            adParams = placement;
            NativeAd.Rating rating = nativeAd.getAdStarRating();
            // The rating is rescaled to a 5-point scale, so a value of 4 on a scale of 10 becomes
            // 2.0. With no rating, the value is null.
            setStarRating(rating == null ? null : (rating.getValue() * 5.0d) / rating.getScale());

            // An empty NativeImage stands in when no image is given, so iconImage and mainImage are
            // never null once this constructor finishes.
            NativeAd.Image rawImg = nativeAd.getAdCoverImage();
            if (rawImg != null) {
                mainImage = new NativeImage(rawImg.getUrl());
            } else {
                mainImage = new NativeImage();
            }

            rawImg = nativeAd.getAdIcon();
            if (rawImg != null) {
                iconImage = new NativeImage(rawImg.getUrl());
            } else {
                iconImage = new NativeImage();
            }
            callToAction = this.nativeAd.getAdCallToAction();

            addExtra("socialContextForAd", nativeAd.getAdSocialContext());

            rawAd = nativeAd;
        }

        /**
         * Sends a click report, then calls handleImpression, just as the SDK impression callback
         * does.
         */
        @Override
        public void onClick(View view) {
            AdapterEventReporter.report(context, new ClickReportBuilder(reportId())
                            .withAd(placement, AdNetwork.FACEBOOK_NATIVE.reportName, nativeAd.getId())
                            .withFlag("0")
            );
            handleImpression();
        }

        @Override public void reportLoad() {
            // The load event carries this ad's content fields through withContent.
            AdapterEventReporter.report(context, new LoadReportBuilder(reportId())
                            .withAd(placement, nativeAd.getId(), AdNetwork.FACEBOOK_NATIVE.reportName)
                            .withContent(this)
                            .withFlag("0")
            );
        }

        @Override
        public void bindViewHolder(AdLayoutViews holder) {
            super.bindViewHolder(holder);
            // Both bind variants end in registerViews. This one uses the holder's own clickable
            // views.
            registerViews(holder, holder.clickableViews);
        }

        @Override
        public void bindViewHolder(AdLayoutViews holder, List<View> clickableViewList) {
            super.bindViewHolder(holder, clickableViewList);
            registerViews(holder, clickableViewList);
        }

        private void registerViews(AdLayoutViews holder, List<View> clickableViewList) {
            // The root view is kept for the overlay and the click-area check. The overlay code
            // further down casts it to ViewGroup.
            adView = holder.rootView;
            if (holder.mediaContainer != null) {
                // Existing children are cleared so rebinding never stacks MediaViews.
                holder.mediaContainer.removeAllViews();
                final MediaView mediaView = new MediaView(context);
                mediaView.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                mediaView.setNativeAd(nativeAd);
                holder.mediaContainer.addView(mediaView);
            }

            // The FrameLayout check means addView gives the AdChoicesView
            // FrameLayout.LayoutParams, which the gravity cast below depends on.
            if (holder.adChoicesContainer != null &&
                    holder.adChoicesContainer instanceof FrameLayout) {
                AdChoicesView adChoicesView = new AdChoicesView(context, nativeAd, true);
                final ViewGroup adChoicesLl = holder.adChoicesContainer;
                adChoicesLl.removeAllViews();
                adChoicesLl.addView(adChoicesView);

                ((FrameLayout.LayoutParams) adChoicesView.getLayoutParams()).gravity = Gravity.RIGHT;
                holder.adChoicesContainer.requestLayout();
            }


            // A threshold of 1 or more, or of 0 or less, leaves every tap to the SDK.
            if (clickThreshold < 1 && clickThreshold > 0 && nativeAd != null) {
                nativeAd.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent e) {
                        boolean ret = false;
                        // Only the finger-up event is judged. A lift outside the central area
                        // returns true, marking it as consumed under the OnTouchListener contract,
                        // and every other event returns false.
                        if (e.getAction() == MotionEvent.ACTION_UP) {
                            ret = isOutsideClickArea(holder.rootView, e.getRawX(), e.getRawY(),
                                    clickThreshold);
                        }
                        return ret;
                    }
                });
            }

            // register clickable views
            if (nativeAd != null) {
                // A non-empty list limits SDK clicks to those views. Otherwise the whole root view
                // is registered.
                if (clickableViewList != null && clickableViewList.size() > 0) {
                    nativeAd.registerViewForInteraction(holder.rootView, clickableViewList);
                } else {
                    nativeAd.registerViewForInteraction(holder.rootView);
                }
            }

            // For refreshDelay ms after each bind, a blank overlay sits on top of the root view,
            // so taps land on it and do nothing.
            if (refreshDelay > 0) {
                viewStartTime = System.currentTimeMillis();
                if (adView != null) {
                    final ViewGroup container = (ViewGroup) adView;
                    try {
                        // An overlay left from an earlier bind is made non-clickable and removed
                        // first.
                        if (clickOverlay != null) {
                            clickOverlay.setClickable(false);
                            container.removeView(clickOverlay);
                        }
                        clickOverlay = new View(adView.getContext());
                        // The empty listener makes the overlay clickable, so it consumes taps
                        // instead of letting them reach the ad views beneath it.
                        clickOverlay.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        });
                        if (clickOverlay != null) {
                            if (clickOverlay != null && cleanupRunnable != null) {
                                container.removeCallbacks(cleanupRunnable);
                            }
                            // The overlay is attached in a post so the container can be laid out
                            // first. It then takes the container's size, or the root view's own
                            // layout params while the width or height is still 0.
                            cleanupRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    if (clickOverlay != null) {
                                        container.removeView(clickOverlay);
                                        if (clickOverlay.getParent() == null) {
                                            try {
                                                if (container.getWidth() == 0 || container.getHeight() == 0) {
                                                    container.addView(clickOverlay, adView.getLayoutParams());
                                                } else {
                                                    container.addView(clickOverlay, new ViewGroup.LayoutParams(
                                                            container.getWidth(), container.getHeight()));
                                                }
                                            } catch (Throwable ignored) {
                                            }
                                        }
                                    }
                                }
                            };
                            container.post(cleanupRunnable);
                        }
                        // Only one removal timer is kept per wrapper. Once it fires, the overlay
                        // is detached and taps reach the ad again.
                        handler.removeCallbacksAndMessages(null);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (container != null && clickOverlay != null) {
                                    container.removeView(clickOverlay);
                                }
                            }
                        }, refreshDelay);
                    } catch (Exception ignored) {
                        // On any failure, the timer, the overlay and the pending attach are all
                        // undone so the overlay is not left in place.
                        if (handler != null) {
                            handler.removeCallbacksAndMessages(null);
                        }
                        if (container != null) {
                            if (clickOverlay != null) {
                                container.removeView(clickOverlay);
                            }

                            if (cleanupRunnable != null) {
                                container.removeCallbacks(cleanupRunnable);
                            }
                        }
                    }
                }
            }

            // The tracker is bound to the first present view among the media container, body and
            // title. If none of them exists, it is not bound on this pass.
            if (mediaTracker == null) {
                mediaTracker = new ViewClickHandler(adView);
            }
            if (holder.mediaContainer != null) {
                mediaTracker.bind(holder.mediaContainer, this);
            } else if (holder.bodyView != null) {
                mediaTracker.bind(holder.bodyView, this);
            } else if (holder.titleView != null) {
                mediaTracker.bind(holder.titleView, this);
            }
        }

        /**
         * Returns false only when the screen point falls inside the centred core box, and returns
         * true when an exception is thrown.
         */
        static boolean isOutsideClickArea(View adView, float x, float y, double clickThreshold) {
            boolean ret = true;
            try {
                int[] location = new int[2];
                // Uses the measured size, so an unmeasured view yields a zero-size box at its
                // screen position.
                adView.getLocationOnScreen(location);
                int left = location[0];
                int top = location[1];
                int right = left + adView.getMeasuredWidth();
                int bottom = top + adView.getMeasuredHeight();
                int width = right - left;
                int height = bottom - top;

                // Example: a 200 by 100 view at the origin with threshold 0.8 gives marginX 40 and
                // marginY 20. The core then spans x 20 to 180 and y 10 to 90, so a tap at (10, 50)
                // is outside.
                int marginX = width - (int) (width * clickThreshold);
                int marginY = height - (int) (height * clickThreshold);
                int coreLeft = left + marginX / 2;
                int coreTop = top + marginY / 2;
                int coreRight = right - marginX / 2;
                int coreBottom = bottom - marginY / 2;

                if (y >= coreTop && y <= coreBottom && x >= coreLeft && x <= coreRight) {
                    ret = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return ret;
        }

        /**
         * Undoes registerViews: the SDK registration, the tracker binding, the pending overlay
         * removal and the overlay itself.
         */
        @Override public void unbindView(View view) {
            super.unbindView(view);

            if (nativeAd != null) {
                nativeAd.unregisterView();
            }

            if (mediaTracker != null) {
                mediaTracker.unbind();
            }

            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }

            if (clickOverlay != null) {
                if (clickOverlay.getParent() instanceof ViewGroup) {
                    ((ViewGroup) clickOverlay.getParent()).removeView(clickOverlay);
                }
                clickOverlay = null;
            }
        }

        @Override public void destroy() {
            super.destroy();

            if (nativeAd != null) {
                // The listener is detached before the SDK object is destroyed.
                nativeAd.setAdListener(null);
                nativeAd.destroy();
            }

            if (mediaTracker != null) {
                mediaTracker.destroy();
            }

            // Drops the tracking entry that SingleAdLoader added when it reported this ad, then
            // records this placement's network name plus unit id in ServedAdUnits.
            AdTrackingHelper.untrack(reportId());
            ServedAdUnits store = ServedAdUnits.getInstance();
            store.put(placement.placementId, AdNetwork.FACEBOOK_NATIVE.reportName + placement.adUnitId);
        }
    }
}
