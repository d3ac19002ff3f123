/*
 * Wraps an AppLovin native ad as a BaseNativeAd. loadAd checks the server extras and builds an
 * AppLovinNativeAd; its load() starts a fetch through AdFetcher and AdLoader and arms a timeout on
 * a Handler. The result comes back through onAdReceived or onAdFailed, and onAdReceived may first
 * preload the banner and icon images. Every path that calls the listener sets it to null right
 * after, so the caller hears at most one outcome. Later calls bind views for click and impression
 * tracking, open the landing page on click-through, and destroy() stops further reporting.
 */
package org.galvalor.stark.nativeads.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.applovin.api.entity.AppLovinAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.AdFetchCallback;
import unnamed.AdFetchTask;
import unnamed.AdFetcher;
import unnamed.AdImageLoader;
import unnamed.AdLayoutViews;
import unnamed.AdLoadError;
import unnamed.AdLoader;
import unnamed.AdNetwork;
import unnamed.AdRequest;
import unnamed.AdRequestTracker;
import unnamed.AdTrackingHelper;
import unnamed.AdapterEventReporter;
import unnamed.AdapterRequestParams;
import unnamed.BaseNativeAd;
import unnamed.BaseNativeAdapter;
import unnamed.ClickDispatcher;
import unnamed.ClickReportBuilder;
import unnamed.ClickRequest;
import unnamed.FailReportBuilder;
import unnamed.ImageLoaderCallback;
import unnamed.ImpressionTracker;
import unnamed.LoadReportBuilder;
import unnamed.NativeAdError;
import unnamed.NativeImage;
import unnamed.ResultReportBuilder;
import unnamed.ServedAdUnits;
import unnamed.UrlTracker;
import unnamed.UrlTrackerCallback;
import unnamed.ViewClickHandler;

/**
 * {@link com.applovin.api.entity.AppLovinAd}
 */
public class AppLovinNative extends BaseNativeAdapter {
    private Context context;
    private AppLovinNativeAd nativeAd;

    @Override
    protected final BaseNativeAdapter loadAd(Context context, Listener listener, Map<String, Object> serverExtras) {
        // Kept only on the adapter; the ad object gets its own copy through its constructor.
        this.context = context;
        // The request parameters must be under this key; without them the load fails at once with
        // NETWORK_INVALID_PARAMETER.
        if (serverExtras.containsKey("request_paramters")) {
            AdapterRequestParams requestParams = (AdapterRequestParams) serverExtras.get("request_paramters");
            // A null AdapterRequestParams or an empty adUnitId fails at once and no ad object is
            // created.
            if (requestParams == null || TextUtils.isEmpty(requestParams.adUnitId)) {
                listener.onAdLoadFailed(NativeAdError.NETWORK_INVALID_PARAMETER);
                return this;
            }
            // The casts unbox, so both keys must be present and hold a Float and a Long, or this
            // line throws before any ad is built.
            float weight = (float) serverExtras.get("network_weight");
            long expireTime = (long) serverExtras.get("key_native_expire_time");
            this.nativeAd = new AppLovinNativeAd(context, requestParams, weight, expireTime, listener);
            this.nativeAd.load();
        } else {
            listener.onAdLoadFailed(NativeAdError.NETWORK_INVALID_PARAMETER);
        }
        return this;
    }


    @Override
    protected final boolean isSdkAvailable() {
        // Returns true only when the AppLovin ad class can be loaded from the app's classpath; a
        // failed lookup is caught and gives false.
        try {
            Class appAd = Class.forName("com.applovin.api.entity.AppLovinAd");
            if (appAd != null) {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * One load attempt for one ad unit. It is the AdLoader listener for the fetch, and after a
     * success it is the BaseNativeAd handed to the caller.
     */
    static final class AppLovinNativeAd extends BaseNativeAd implements AdLoader.Listener {
        private String landingUrl;
        private ViewClickHandler viewClickHandler;
        private ImpressionTracker impressionTracker;
        Context context;
        AdapterRequestParams requestParams;
        Listener listener;
        private String trackingUrl;
        /**
         * Timeout for the whole load, images included; a positive timeout in the request
         * parameters replaces this 15 s default.
         */
        long timeoutMillis = 15 * 1000;
        private float initialWeight;
        private long initialExpireTime;
        /**
         * Created in the constructor, so the timeout runs on the Looper of the thread that built
         * this ad.
         */
        Handler handler;
        String adUnitId;
        private boolean loadIcon;
        private boolean loadBanner;
        AdLoader adLoader;
        /**
         * Set only by the timeout runnable; reportResult reads it to record late results as
         * timeouts.
         */
        boolean timedOut;
        /**
         * Set by destroy(); image callbacks check it and skip their result report after teardown.
         */
        boolean destroyed;

        public AppLovinNativeAd(Context context, AdapterRequestParams requestParams, float weight, long expireTime, Listener listener) {
            this.context = context;
            this.requestParams = requestParams;
            this.impressionTracker = new ImpressionTracker(context);
            this.adUnitId = requestParams.adUnitId;
            if (requestParams.timeoutMillis > 0) this.timeoutMillis = requestParams.timeoutMillis;
            this.initialWeight = weight;
            this.initialExpireTime = expireTime;
            this.loadBanner = requestParams.loadMainImage;
            this.loadIcon = requestParams.loadIcon;
            this.listener = listener;
            this.handler = new Handler();
            this.adLoader = new AdLoader();
        }

        public void load() {
            // The request is recorded before the fetch starts, so it is counted even if the fetch
            // fails at once.
            AdRequestTracker.trackRequest(context, this.requestParams, AdNetwork.APP_LOVIN_NATIVE.code);
            AdFetcher fetcher = new AdFetcher();
            fetcher.callback = new AdFetchCallback(this.adLoader, this.context, this);
            Context appContext = this.context.getApplicationContext();
            // If the new fetcher already carries a token, the request is built and passed to the
            // callback right away; otherwise an AdFetchTask is started to get one first.
            if (!TextUtils.isEmpty(fetcher.token)) {
                AdRequest request = new AdRequest(appContext, this.adUnitId);
                request.token = fetcher.token;
                fetcher.callback.onReady(request);
            } else {
                new AdFetchTask(fetcher, appContext, this.adUnitId).execute();
            }
            // The timer is armed after the fetch starts. Every success and failure path removes
            // all pending Handler callbacks, which cancels it. If it fires first, the listener
            // gets NETWORK_TIMEOUT and is cleared, so any later result only reaches the event
            // report.
            this.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    timedOut = true;
                    if (listener != null) {
                        listener.onAdLoadFailed(NativeAdError.NETWORK_TIMEOUT);
                        listener = null;
                    }
                }
            }, this.timeoutMillis);
        }

        @Override
        public final void onAdFailed(AdLoadError error) {
            // The timeout is cancelled, but timedOut keeps its value, so a failure that arrives
            // after the timeout is still reported as a timeout.
            handler.removeCallbacksAndMessages(null);
            final int code = error.errorCode;
            NativeAdError stsCode;
            // The network's codes are mapped to this library's errors: for example 14 gives
            // NETWORK_NO_FILL, and any code not listed, such as 11, gives UNSPECIFIED.
            switch (code) {
                case 10:
                    stsCode = NativeAdError.NETWORK_INVALID_REQUEST;
                    break;
                case 12:
                    stsCode = NativeAdError.NETWORK_INVALID_PARAMETER;
                    break;
                case 14:
                    stsCode = NativeAdError.NETWORK_NO_FILL;
                    break;
                default:
                    stsCode = NativeAdError.UNSPECIFIED;
                    break;
            }
            if (this.listener != null) {
                this.listener.onAdLoadFailed(stsCode);
                this.listener = null;
            }
            reportResult(0, stsCode);
        }

        /**
         * status is the report position: 0 on failure, 1 on success. After a timeout the real
         * error moves into the tip, e.g. a late success is reported as NETWORK_TIMEOUT with
         * RESULT_0K's detail as tip.
         */
        private void reportResult(int status, NativeAdError error) {
            String tip = null;
            if (this.timedOut) {
                tip = error.detail;
                error = NativeAdError.NETWORK_TIMEOUT;
            }
            // The report is always type "0"; status is passed through as the result field.
            AdapterEventReporter.report(this.context, new FailReportBuilder(this.getReportContext()).withRequest(this.requestParams, AdNetwork.APP_LOVIN_NATIVE.code, error, tip).withResult(status).withType("0"));
        }

        @Override
        public final void onAdReceived(final AppLovinAd appLovinAd) {
            // All ad fields are filled before tracking and before the listener sees the ad.
            this.title = appLovinAd.getTitle();
            this.callToAction = appLovinAd.getCallToAction();
            this.text = appLovinAd.getText();
            this.adNetwork = AdNetwork.APP_LOVIN_NATIVE;
            // loadTime is stamped on arrival, before any image preload, so image download time
            // counts toward the ad's age.
            this.loadTime = System.currentTimeMillis();
            this.weight = initialWeight;
            this.expireTime = initialExpireTime;

            this.trackingUrl = appLovinAd.getImpressionUrl();
            // The impression URL is kept twice: as the base impressionUrl and in trackingUrl,
            // which onClick loads.
            this.impressionUrl = this.trackingUrl;
            this.adParams = this.requestParams;
            this.landingUrl = appLovinAd.getClickUrl();
            this.clickUrl = landingUrl;

            final String iconUrl = appLovinAd.getIconUrl();
            final String bannerUrl = appLovinAd.getBannerUrl();

            // An empty NativeImage stands in when no URL is given, so mainImage and iconImage
            // are never null after this.
            if (!TextUtils.isEmpty(bannerUrl)) {
                this.mainImage = new NativeImage(bannerUrl);
            } else {
                this.mainImage = new NativeImage();
            }

            if (!TextUtils.isEmpty(iconUrl)) {
                this.iconImage = new NativeImage(iconUrl);
            } else {
                this.iconImage = new NativeImage();
            }
            // Tracking and the success report happen before image preload, so a later image
            // failure still leaves the load reported as successful.
            AdTrackingHelper.track(this);
            reportResult(1, NativeAdError.RESULT_0K);
            final List<BaseNativeAd> nativeAds = new ArrayList<>();
            nativeAds.add(this);
            // Images are preloaded only if preload is not disabled and at least one of the icon or
            // banner flags is set; otherwise the ad is delivered at once in the final else branch.
            if ((!requestParams.isImagePreloadDisabled()) && (this.loadIcon || this.loadBanner)) {
                List<String> imageUrls = new ArrayList<>();
                if (this.loadBanner && !TextUtils.isEmpty(bannerUrl)) {
                    imageUrls.add(bannerUrl);
                }
                if (this.loadIcon && !TextUtils.isEmpty(iconUrl)) {
                    imageUrls.add(iconUrl);
                }
                // If the flagged images have no URLs, the load fails with IMAGE_URL_EMPTY even
                // though an ad was received. Example: loadBanner is true, loadIcon is false and
                // the banner URL is empty, so the list stays empty.
                if (!imageUrls.isEmpty()) {
                    AdImageLoader.load(this.context, imageUrls, new ImageLoaderCallback.Listener() {
                        @Override
                        public void onImagesLoaded(ArrayList<NativeImage> images) {
                            // The timeout is cancelled only when the download finishes; until then
                            // it can still fire and fail the load.
                            handler.removeCallbacksAndMessages(null);
                            // A null or empty result list is treated as a download failure and
                            // goes through onImagesFailed.
                            if (images != null && !images.isEmpty()) {
                                final int count = images.size();
                                for (int i = 0; i < count; i++) {
                                    NativeImage image = images.get(i);
                                    if (image != null) {
                                        // Images are matched back by URL. If banner and icon share
                                        // one URL, only mainImage is replaced because of the
                                        // else-if.
                                        if (!TextUtils.isEmpty(bannerUrl) && bannerUrl.equals(image.url)) {
                                            mainImage = image;
                                        } else if (!TextUtils.isEmpty(iconUrl) && iconUrl.equals(image.url)) {
                                            iconImage = image;
                                        }
                                    }
                                }
                                if (listener != null) {
                                    listener.onAdLoaded(nativeAds);
                                    listener = null;
                                }
                                // After destroy the listener is already null; this check also
                                // suppresses the result report.
                                if (!destroyed) {
                                    AdapterEventReporter.report(context, new ResultReportBuilder(getReportContext()).withRequest(requestParams, AdNetwork.APP_LOVIN_NATIVE.code, "", NativeAdError.RESULT_0K).withType("0"));
                                }
                            } else {
                                onImagesFailed(NativeAdError.IMAGE_DOWNLOAD_FAILURE);
                            }
                        }

                        @Override
                        public void onImagesFailed(NativeAdError error) {
                            handler.removeCallbacksAndMessages(null);
                            if (listener != null) {
                                listener.onAdLoadFailed(error);
                                listener = null;
                            }
                            if (!destroyed) {
                                AdapterEventReporter.report(context, new ResultReportBuilder(getReportContext()).withRequest(requestParams, AdNetwork.APP_LOVIN_NATIVE.code, "", error).withType("0"));
                            }
                        }
                    });
                } else {
                    // Cancels the timeout before the IMAGE_URL_EMPTY failure.
                    handler.removeCallbacksAndMessages(null);
                    if (listener != null) {
                        listener.onAdLoadFailed(NativeAdError.IMAGE_URL_EMPTY);
                        listener = null;
                    }
                    AdapterEventReporter.report(context, new ResultReportBuilder(getReportContext()).withRequest(requestParams, AdNetwork.APP_LOVIN_NATIVE.code, "", NativeAdError.IMAGE_URL_EMPTY).withType("0"));
                }
            } else {
                // No preload requested: the timeout is cancelled and the ad is delivered with
                // unloaded images.
                handler.removeCallbacksAndMessages(null);
                if (listener != null) {
                    listener.onAdLoaded(nativeAds);
                    listener = null;
                }
            }

        }

        @Override
        public final void bindViewHolder(AdLayoutViews adViewHolder) {
            // The base class binds first; then click handling and impression tracking are added.
            super.bindViewHolder(adViewHolder);
            bindClickHandler(adViewHolder);
            if (impressionTracker != null && adViewHolder.rootView != null) {
                // The one-argument call with the root view is made before the ad is registered
                // against that view.
                impressionTracker.track(adViewHolder.rootView);
                impressionTracker.track(adViewHolder.rootView, this);
            }
        }

        @Override
        public final void bindViewHolder(AdLayoutViews adViewHolder, List<View> nativeView) {
            super.bindViewHolder(adViewHolder, nativeView);
            bindClickHandler(adViewHolder);
            if (impressionTracker != null && adViewHolder.rootView != null) {
                impressionTracker.track(adViewHolder.rootView);
                // When specific views are given, the impression is tied to them; otherwise to the
                // root view.
                if (nativeView != null && nativeView.size() > 0) {
                    impressionTracker.trackViews(nativeView, this);
                } else {
                    impressionTracker.track(adViewHolder.rootView, this);
                }
            }
        }

        private void bindClickHandler(AdLayoutViews adViewHolder) {
            // The handler is created once, with the first root view seen; later binds reuse it
            // even if a different root view is given.
            if (this.viewClickHandler == null) {
                this.viewClickHandler = new ViewClickHandler(adViewHolder.rootView);
            }
            // Only one view gets the click binding, picked in this order: media container, icon,
            // call-to-action.
            if (adViewHolder.mediaContainer != null) {
                this.viewClickHandler.bind(adViewHolder.mediaContainer, this);
            } else if (adViewHolder.iconView != null) {
                this.viewClickHandler.bind(adViewHolder.iconView, this);
            } else if (adViewHolder.callToActionView != null) {
                this.viewClickHandler.bind(adViewHolder.callToActionView, this);
            }
            if (adViewHolder.mediaContainer != null) {
                //  add media view
                adViewHolder.mediaContainer.removeAllViews();

                final ImageView imageView = new ImageView(adViewHolder.mediaContainer.getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                adViewHolder.mediaContainer.addView(imageView);
                if (this.mainImage != null) {
                    AdImageLoader.display(this.mainImage, imageView);
                }
            }
        }

        @Override
        public final void unbindView(View view) {
            super.unbindView(view);
            if (this.viewClickHandler != null) {
                this.viewClickHandler.unbind();
            }
            if (impressionTracker != null) {
                // Uses the same one-argument tracker call that bindViewHolder makes before
                // registering the ad.
                impressionTracker.track(view);
            }
        }

        @Override
        public final void destroy() {
            super.destroy();
            if (viewClickHandler != null) {
                viewClickHandler.destroy();
            }
            // From here on, image callbacks still pending skip their result reports, and the
            // listener cannot be called.
            this.destroyed = true;
            this.listener = null;
            // Stores the network code followed by the ad unit id, as one string, under the
            // request's placementId.
            ServedAdUnits.getInstance().put(requestParams.placementId, AdNetwork.APP_LOVIN_NATIVE.code + this.adUnitId);
            AdTrackingHelper.untrack(getReportContext());
        }

        @Override
        public final void onClick(View view) {
            // Loads the impression URL stored in onAdReceived through UrlTracker, then records the
            // click and sends a type "0" click report.
            UrlTracker.getInstance().load(this.trackingUrl, new UrlTrackerCallback());
            reportClick();
            AdapterEventReporter.report(this.context, new ClickReportBuilder(this.getReportContext()).withRequest(this.requestParams, AdNetwork.APP_LOVIN_NATIVE.code, "").withType("0"));
        }

        @Override
        public final void onClickThrough(View view) {
            final String link = this.landingUrl;
            final Context context = this.context;
            String packageName = null;
            if (!TextUtils.isEmpty(link)) {
                // The query is taken after the first '?'. If there is none, indexOf gives -1 and
                // the whole link is scanned. Example: a link ending in ?a=1&package_name=x.y gives
                // the pairs a=1 and package_name=x.y, so packageName becomes x.y.
                String params = link.substring(link.indexOf('?') + 1);
                String[] paramPairs = params.split("&");
                for (String paramPair : paramPairs) {
                    // The first pair that contains package_name ends the search, even if it has no
                    // '='. Only the text after the first '=' and before any second '=' is kept.
                    if (paramPair.contains("package_name")) {
                        String[] pkg = paramPair.split("=");
                        if (pkg.length >= 2) {
                            packageName = pkg[1];
                        }
                        break;
                    }
                }
            }
            // When a package name was found, the link goes to ClickDispatcher with a 60 s timeout;
            // otherwise it is opened as an ACTION_VIEW intent.
            if (!TextUtils.isEmpty(packageName)) {
                final ClickRequest clickRequest = new ClickRequest();
                clickRequest.url = link;
                clickRequest.packageName = packageName;
                clickRequest.timeoutMillis = 60 * 1000;
                ClickDispatcher.launch(context, clickRequest);
            } else {
                try {
                    final Intent clickIntent = new Intent();
                    clickIntent.setAction(Intent.ACTION_VIEW);
                    clickIntent.setData(Uri.parse(link));
                    // NEW_TASK is needed because the stored context may not be an Activity.
                    // Failures such as no app handling the URI are swallowed, and the click is
                    // still recorded below.
                    clickIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(clickIntent);
                } catch (Exception ignored) {
                }
            }
            reportClick();
        }

        @Override
        public final void reportLoad() {
            // Unlike the other reports, this one carries the ad itself through withAd.
            AdapterEventReporter.report(this.context, new LoadReportBuilder(this.getReportContext()).withRequest(this.requestParams, "", AdNetwork.APP_LOVIN_NATIVE.code).withAd(this).withType("0"));
        }
    }
}
