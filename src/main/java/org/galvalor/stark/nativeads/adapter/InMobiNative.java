/*
 * Loads one native ad from the InMobi SDK, can download its icon, and passes the result to a
 * BaseNativeAdapter.Listener. loadAd checks the extras and pushes GDPR consent. It then builds an
 * InMobiNativeAd, which is also the SDK's listener, starts the SDK load and posts a timeout on
 * that ad's Handler. The timeout runnable and the SDK callbacks share the ad's handler,
 * loadListener and timedOut fields. Whichever of them delivers first and nulls loadListener stops
 * later deliveries. init reads the account id from the app's manifest meta-data and initializes
 * the SDK with the same consent object.
 */
package org.galvalor.stark.nativeads.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.sdk.InMobiSdk;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import unnamed.AdConsent;
import unnamed.ServedAdUnits;
import unnamed.NativeAdError;
import unnamed.AdNetwork;
import unnamed.AdRequestTracker;
import unnamed.AdTrackingHelper;
import unnamed.AdLayoutViews;
import unnamed.BaseNativeAd;
import unnamed.BaseNativeAdapter;
import unnamed.ClickReportBuilder;
import unnamed.AdapterEventReporter;
import unnamed.FailReportBuilder;
import unnamed.ImageLoaderCallback;
import unnamed.AdImageLoader;
import unnamed.ImpressionTracker;
import unnamed.LoadReportBuilder;
import unnamed.NativeImage;
import unnamed.AdapterRequestParams;
import unnamed.ResultReportBuilder;
import unnamed.ViewClickHandler;

public class InMobiNative extends BaseNativeAdapter {
    private Context applicationContext;
    private InMobiNativeAd nativeAd;

    /**
     * The object always carries "gdpr" set to 1 plus the current AdConsent.consentAvailable flag.
     * If put throws, the trace is printed and a partly filled object is returned.
     */
    private static JSONObject buildGdprConsent() {
        final JSONObject consentObject = new JSONObject();
        try {
            final boolean consentAvailable = AdConsent.consentAvailable;
            consentObject.put("gdpr", 1);
            consentObject.put("gdpr_consent_available", consentAvailable);
        } catch (final Exception exception) {
            exception.printStackTrace();
        }
        return consentObject;
    }

    @Override
    protected final BaseNativeAdapter loadAd(final Context context, final BaseNativeAdapter.Listener listener, final Map<String, Object> mapExtras) {
        applicationContext = context.getApplicationContext();
        if (mapExtras.containsKey("request_paramters")) {
            AdapterRequestParams requestParams = (AdapterRequestParams) mapExtras.get("request_paramters");
            if (requestParams == null || TextUtils.isEmpty(requestParams.adUnitId)) {
                listener.onError(NativeAdError.NETWORK_INVALID_PARAMETER);
            } else {
                // Both casts unbox, so these extras must be present and hold a Float and a Long. A
                // missing entry would throw a NullPointerException here.
                float weight = (float)mapExtras.get("network_weight");
                long expireTime = (long)mapExtras.get("key_native_expire_time");
                // Consent is pushed before every request, so the SDK sees the AdConsent value
                // current at load time and not only the one from init.
                InMobiSdk.updateGDPRConsent(buildGdprConsent());
                nativeAd = new InMobiNativeAd(context, requestParams, weight, expireTime, listener);
                final InMobiNativeAd ad = nativeAd;
                AdRequestTracker.trackRequest(ad.context, ad.requestParams, AdNetwork.INMOBI_NATIVE.networkName);
                // The wrapper is passed as the SDK listener, so every load, impression and click
                // callback lands in InMobiNativeAd.
                ad.inMobiNative = new com.inmobi.ads.InMobiNative(ad.context, ad.placementId, ad);
                ad.inMobiNative.setDownloaderEnabled(true);
                ad.inMobiNative.load(ad.context);

                // Fails the request with a timeout if no result arrived in time
                ad.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // timedOut is set before the listener is told, so a result arriving later
                        // is reported by reportResult as NETWORK_TIMEOUT. Nulling loadListener
                        // keeps that late result from reaching the caller a second time.
                        ad.timedOut = true;
                        if (ad.loadListener != null) {
                            ad.loadListener.onError(NativeAdError.NETWORK_TIMEOUT);
                            ad.loadListener = null;
                        }
                    }
                }, ad.timeoutMillis);
            }
        } else {
            listener.onError(NativeAdError.NETWORK_INVALID_PARAMETER);
        }

        return null;
    }

    @Override
    public final boolean init(final Context context) {
        if (isSdkAvailable()) {
            try {
                final Bundle bundle = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
                final String accountId = bundle.getString("com.inmobi.ads.account.id");
                if (!TextUtils.isEmpty(accountId)) {
                    InMobiSdk.init(context, accountId, buildGdprConsent());
                }
            } catch (final Exception e) {
            }
        }
        return true;
    }

    @Override
    protected final boolean isSdkAvailable() {
        try {
            final Class<?> clazz = Class.forName("com.inmobi.ads.InMobiNative");
            return clazz != null;
        } catch (final Exception e) {
        }
        return false;
    }

    /**
     * Wraps one request. inMobiNative is the SDK object created in loadAd and destroyed in
     * destroy. inMobiAd is the instance handed back on success and used for click-through and the
     * primary view. The package-private fields are written directly by the outer adapter's loadAd
     * and timeout runnable.
     */
    static final class InMobiNativeAd extends BaseNativeAd implements com.inmobi.ads.InMobiNative.NativeAdListener {
        AdapterRequestParams requestParams;
        Context context;
        long placementId;
        private ViewClickHandler viewBinder;
        com.inmobi.ads.InMobiNative inMobiNative;
        private com.inmobi.ads.InMobiNative inMobiAd;
        Handler handler;
        BaseNativeAdapter.Listener loadListener;

        private ImpressionTracker tracker;
        private boolean loadImages;

        /**
         * This default is overwritten in the constructor by requestParams.timeoutMillis.
         */
        long timeoutMillis = 15000;
        private float weight;
        private long expireTime;
        boolean timedOut;
        boolean clicked;

        /**
         * new Handler() binds to the calling thread's Looper, so the wrapper must be built on a
         * Looper thread. The timeout runnable then runs on that same thread.
         */
        public InMobiNativeAd(Context context, AdapterRequestParams requestParams, float weight, long expireTime, BaseNativeAdapter.Listener listener) {
            tracker = new ImpressionTracker(context);

            this.requestParams = requestParams;
            try {
                // A non-numeric adUnitId leaves placementId at 0, and the load still goes ahead
                // with that id.
                placementId = Long.valueOf(requestParams.adUnitId);
            } catch (final Exception e) {
            }
            this.loadImages = requestParams.loadIcon;
            this.context = context;
            timeoutMillis = requestParams.timeoutMillis;
            this.weight = weight;
            this.expireTime = expireTime;
            loadListener = listener;
            handler = new Handler();
            adParams = this.requestParams;
        }

        @Override
        public final void onClick(View view) {
            ClickReportBuilder clickReportBuilder = new ClickReportBuilder(getAdInfo());

            AdapterEventReporter.report(context, clickReportBuilder.withRequest(requestParams, AdNetwork.INMOBI_NATIVE.networkName, "").withVersion("0"));
        }

        @Override
        public final void unbindView(View view) {
            super.unbindView(view);
            if (viewBinder != null) {
                viewBinder.unbind();
            }

            if (tracker != null) {
                tracker.track(view);
            }
        }

        @Override
        public final void onClickThrough(View view) {
            if (inMobiAd != null) {
                inMobiAd.reportAdClickAndOpenLandingPage();
            }
            reportClick();
        }

        @Override
        public final void onAdLoadSucceeded(com.inmobi.ads.InMobiNative inMobiNative) {
            this.inMobiAd = inMobiNative;
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            text = inMobiNative.getAdDescription();
            title = inMobiNative.getAdTitle();
            callToAction = inMobiNative.getAdCtaText();
            mainImage = new NativeImage();
            iconImage = new NativeImage();
            final String iconImageUrl = inMobiNative.getAdIconUrl();
            iconImage.url = iconImageUrl;
            adNetwork = AdNetwork.INMOBI_NATIVE;
            loadTime = System.currentTimeMillis();
            super.weight = weight;
            super.expireTime = expireTime;
            adParams = requestParams;
            reportResult(1, NativeAdError.RESULT_0K);
            final List<BaseNativeAd> networkAds = new ArrayList<>();
            networkAds.add(this);
            // With image preloading disabled or loadImages off, the ad is delivered at once without any
            // download.
            if (requestParams.isImagePreloadDisabled() || !loadImages) {
                handler.removeCallbacksAndMessages(null);
                if (loadListener != null) {
                    loadListener.onSuccess(networkAds);
                    loadListener = null;
                }
                return;
            }
            final List<String> imageUrls = new ArrayList<>();
            // loadImages is true on this path, so only the URL check decides. Example: an ad whose
            // icon URL is empty fails with IMAGE_URL_EMPTY even though its text loaded.
            if (loadImages && !TextUtils.isEmpty(iconImageUrl)) {
                imageUrls.add(iconImageUrl);
            }
            if (imageUrls.isEmpty()) {
                handler.removeCallbacksAndMessages(null);
                if (loadListener != null) {
                    loadListener.onError(NativeAdError.IMAGE_URL_EMPTY);
                    loadListener = null;
                }
                return;
            }
            // The timeout was already cancelled on entry, so nothing limits how long this download
            // may take.
            AdImageLoader.load(context, imageUrls, new ImageLoaderCallback.Listener() {
                @Override
                public void onImagesLoaded(final ArrayList<NativeImage> imageList) {
                    handler.removeCallbacksAndMessages(null);
                    if (imageList == null || imageList.isEmpty()) {
                        onImagesFailed(NativeAdError.IMAGE_DOWNLOAD_FAILURE);
                        return;
                    }
                    final int length = imageList.size();
                    int i = 0;
                    // Each downloaded image whose url equals the icon URL replaces iconImage. If
                    // none matches, iconImage keeps the URL-only object built above.
                    while (i < length) {
                        final NativeImage image = imageList.get(i);
                        if (image != null) {
                            if (!TextUtils.isEmpty(iconImageUrl) && iconImageUrl.equals(image.url)) {
                                iconImage = image;
                            }
                        }
                        ++i;
                    }
                    if (loadListener != null) {
                        loadListener.onSuccess(networkAds);
                        loadListener = null;
                    }

                    // clicked is set only in destroy, so this second result report is skipped when
                    // the ad was destroyed before its images finished.
                    if (!clicked) {
                        ResultReportBuilder resultReportBuilder = new ResultReportBuilder(getAdInfo());

                        AdapterEventReporter.report(context, resultReportBuilder.withRequest(requestParams,
                                AdNetwork.INMOBI_NATIVE.networkName, "",NativeAdError.RESULT_0K).withVersion("0"));
                    }
                }

                @Override
                public void onImagesFailed(final NativeAdError error) {
                    handler.removeCallbacksAndMessages(null);
                    if (loadListener != null) {
                        loadListener.onError(error);
                        loadListener = null;
                    }
                }
            });
        }

        @Override
        public final void onAdLoadFailed(com.inmobi.ads.InMobiNative inMobiNative, InMobiAdRequestStatus adRequestStatus) {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }

            final InMobiAdRequestStatus.StatusCode statusCode = adRequestStatus.getStatusCode();
            final NativeAdError errorCode;
            switch (statusCode) {
                case NO_FILL:
                    errorCode = NativeAdError.NETWORK_NO_FILL;
                    break;
                case INTERNAL_ERROR:
                    errorCode = NativeAdError.INTERNAL_ERROR;
                    break;
                case NETWORK_UNREACHABLE:
                    errorCode = NativeAdError.NETWORK_INVALID_REQUEST;
                    break;
                case SERVER_ERROR:
                    errorCode = NativeAdError.SERVER_ERROR;
                    break;
                case REQUEST_INVALID:
                    errorCode = NativeAdError.NETWORK_INVALID_REQUEST;
                    break;
                case GDPR_COMPLIANCE_ENFORCED:
                    errorCode = NativeAdError.GDPR_COMPLIANCE_ENFORCED;
                    break;
                default:
                    errorCode = NativeAdError.UNSPECIFIED;
                    break;
            }
            if (loadListener != null) {
                loadListener.onError(errorCode);
            }
            reportResult(0, errorCode);
        }

        @Override
        public final void onAdFullScreenWillDisplay(com.inmobi.ads.InMobiNative inMobiNative) {
        }

        @Override
        public final void onAdFullScreenDisplayed(com.inmobi.ads.InMobiNative inMobiNative) {
        }

        @Override
        public final void onAdFullScreenDismissed(com.inmobi.ads.InMobiNative inMobiNative) {
        }

        @Override
        public final void onAdImpressed(com.inmobi.ads.InMobiNative inMobiNative) {
            handleImpression();
        }

        @Override
        public final void onAdClicked(com.inmobi.ads.InMobiNative inMobiNative) {
            reportClick();
        }

        @Override
        public final void onAdStatusChanged(com.inmobi.ads.InMobiNative inMobiNative) {

        }

        @Override
        public final void onUserWillLeaveApplication(com.inmobi.ads.InMobiNative inMobiNative) {

        }

        @Override
        public final void onMediaPlaybackComplete(com.inmobi.ads.InMobiNative inMobiNative) {

        }

        @Override
        public final void onUserSkippedMedia(com.inmobi.ads.InMobiNative inMobiNative) {

        }

        @Override
        public final void destroy() {
            super.destroy();
            if (viewBinder != null) {
                viewBinder.destroy();
            }

            clicked = true;
            loadListener = null;
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            if (inMobiNative != null) {
                inMobiNative.destroy();
            }
            ServedAdUnits.getInstance().put(requestParams.placementId, AdNetwork.INMOBI_NATIVE.networkName+placementId);

            AdTrackingHelper.untrack(getAdInfo());
        }

        @Override
        public final void bindViewHolder(AdLayoutViews adViewHolder) {
            super.bindViewHolder(adViewHolder);
            bindViews(adViewHolder);

            if (tracker != null && adViewHolder.rootView != null) {
                tracker.track(adViewHolder.rootView);
                tracker.track(adViewHolder.rootView, this);
            }
        }

        /**
         * Only one view gets the click handler, chosen in this order: media container, icon, call
         * to action. The binder keeps the first root view for the ad's whole life.
         */
        private void bindViews(AdLayoutViews holder) {
            // The binder is created once, around the first rootView bound.
            if (viewBinder == null) {
                viewBinder = new ViewClickHandler(holder.rootView);
            }

            if (holder.mediaContainer != null) {
                viewBinder.bind(holder.mediaContainer, this);
            } else if (holder.iconView != null) {
                viewBinder.bind(holder.iconView, this);
            } else if (holder.callToActionView != null) {
                viewBinder.bind(holder.callToActionView, this);
            }


            // Needs inMobiAd, so it works only after onAdLoadSucceeded. The container's layout
            // params must be FrameLayout.LayoutParams, and its current width is passed as is,
            // which is 0 before layout.
            if (holder.mediaContainer != null) {
                holder.mediaContainer.removeAllViews();
                View view = inMobiAd.getPrimaryViewOfWidth(context, holder.mediaContainer, holder.mediaContainer, holder.mediaContainer.getWidth());
                ((FrameLayout.LayoutParams)holder.mediaContainer.getLayoutParams()).gravity = Gravity.CENTER;
                holder.mediaContainer.addView(view);
            }
        }

        @Override
        public final void reportLoad() {
            super.reportLoad();
            LoadReportBuilder loadReportBuilder = new LoadReportBuilder(getAdInfo());

            AdapterEventReporter.report(context, loadReportBuilder.withRequest(requestParams, "", AdNetwork.INMOBI_NATIVE.networkName).withListener(this).withVersion("0"));
        }

        @Override
        public final void bindViewHolder(AdLayoutViews holder, List<View> clickViews) {
            super.bindViewHolder(holder, clickViews);
            bindViews(holder);

            if (tracker != null && holder.rootView != null) {
                tracker.track(holder.rootView);
                tracker.track(holder.rootView, this);
            }
        }

        /**
         * result is 1 for success and 0 for failure. Once the timeout has fired, the original
         * code's detail becomes the message and the code becomes NETWORK_TIMEOUT. Example: a
         * NO_FILL after a timeout is sent as NETWORK_TIMEOUT carrying NO_FILL's detail.
         */
        private void reportResult(int result, NativeAdError resultCode) {
            String errorMessage = null;
            if (timedOut) {
                errorMessage = resultCode.detail;
                resultCode = NativeAdError.NETWORK_TIMEOUT;
            }
            FailReportBuilder resultReportBuilder = new FailReportBuilder(getAdInfo());

            AdapterEventReporter.report(context, resultReportBuilder.withRequest(requestParams, AdNetwork.INMOBI_NATIVE.networkName, resultCode, errorMessage).withResult(result).withVersion("0"));
        }
    }
}
