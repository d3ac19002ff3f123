/*
 * Connects a native ad SDK from the com.mobi.sdk library to the BaseNativeAdapter contract. loadAd
 * checks the server extras and hands them to an inner AltamobNativeAd. That object starts an
 * ADNatived request, arms a Handler timeout, and turns the SDK's NativedADListener callbacks into
 * BaseNativeAd fields, an optional image preload, Listener calls and AdapterEventReporter events.
 * The listener field is set to null after each failure it is told about, so the timeout and later
 * callbacks cannot report that failure again. Binding registers views with the SDK and fills the
 * media container with a center-cropped main image.
 */
package org.galvalor.stark.nativeads.adapter;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mobi.sdk.AD;
import com.mobi.sdk.ADError;
import com.mobi.sdk.ADNatived;
import com.mobi.sdk.ADSDK;
import com.mobi.sdk.NativedADListener;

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
import unnamed.FailReportBuilder;
import unnamed.ImageLoaderCallback;
import unnamed.LoadReportBuilder;
import unnamed.NativeAdError;
import unnamed.NativeImage;
import unnamed.ResultReportBuilder;
import unnamed.ServedAdUnits;
import unnamed.ViewClickHandler;

public class AltamobNative extends BaseNativeAdapter {
    /**
     * Holds the request made by the latest loadAd call; each successful parameter check replaces
     * it.
     */
    private AltamobNativeAd adLoader;

    @Override
    protected final BaseNativeAdapter loadAd(final Context context, final Listener listener, Map<String, Object> serverExtras) {
        // Below API 16 the request fails at once, and init also skips SDK initialisation on those
        // devices.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            listener.onAdFailed(NativeAdError.SDK_VERSION_NOT_SUPPORT);
        } else {
            if (serverExtras.containsKey("request_paramters")) {
                AdapterRequestParams requestParams = (AdapterRequestParams) serverExtras.get("request_paramters");
                if (requestParams == null || TextUtils.isEmpty(requestParams.adUnitId)) {
                    listener.onAdFailed(NativeAdError.NETWORK_INVALID_PARAMETER);
                } else {
                    // Both keys must be present with Float and Long values, because the unboxing
                    // casts throw NullPointerException on a missing key.
                    float adWeight = (Float) serverExtras.get("network_weight");
                    long cacheExpiredTime = (Long) serverExtras.get("key_native_expire_time");
                    adLoader = new AltamobNativeAd(context, requestParams, adWeight, cacheExpiredTime, listener);
                    adLoader.load();
                }
            } else {
                listener.onAdFailed(NativeAdError.NETWORK_INVALID_PARAMETER);
            }
        }
        // Returns this on every path; the outcome reaches the caller only through the listener.
        return this;
    }

    @Override
    public final boolean init(Context context) {
        // init returns true whether or not the SDK is present or its initialisation throws, since
        // any exception is swallowed here.
        if (isSdkAvailable()) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    ADSDK.getInstance(context).init();
                }
            } catch (Exception e) {
            }
        }
        return true;
    }

    @Override
    protected final boolean isSdkAvailable() {
        try {
            // When the SDK class is not on the classpath, Class.forName throws
            // ClassNotFoundException, which is caught and yields false; forName never returns
            // null, so the null check does not change the result.
            Class<?> altamobAdManagerClass = Class.forName("com.mobi.sdk.ADNatived");
            if (altamobAdManagerClass != null) {
                return true;
            }
        } catch (Exception exception) {
        }
        return false;
    }

    static final class AltamobNativeAd extends BaseNativeAd implements NativedADListener {
        ADNatived nativeAd;
        /**
         * The 15000 default is overwritten in the constructor by requestParams.timeoutMillis.
         */
        long timeoutMillis = 15000;
        /**
         * Set only by the timeout runnable; reportResult reads it to relabel any later result as a
         * timeout.
         */
        boolean timedOut;
        /**
         * Once destroy runs, the image callbacks stop sending result reports.
         */
        boolean destroyed;
        String adUnitId;
        private boolean iconEnabled;
        private boolean coverEnabled;
        private float networkWeight;
        private long expireTime;
        /**
         * Set to null after a failure is delivered, which keeps later callbacks from notifying the
         * caller a second time.
         */
        Listener listener;
        AdapterRequestParams requestParams;
        private ViewClickHandler viewBinder;
        /**
         * Created with the no-argument Handler constructor, so the constructing thread must have a
         * Looper, and the timeout runs on that thread.
         */
        Handler timeoutHandler;
        private AD altamobAd;
        Context context;

        public AltamobNativeAd(Context context, AdapterRequestParams requestParams, float adWeight, long cacheExpiredTime, Listener listener) {
            this.requestParams = requestParams;
            this.adUnitId = requestParams.adUnitId;
            this.iconEnabled = requestParams.loadIcon;
            this.coverEnabled = requestParams.loadMainImage;
            this.context = context;
            this.timeoutMillis = requestParams.timeoutMillis;
            this.networkWeight = adWeight;
            this.expireTime = cacheExpiredTime;
            this.listener = listener;
            this.timeoutHandler = new Handler();
            this.adParams = requestParams;
        }

        void load() {
            // The request is tracked before the SDK load starts, so it is counted even if the load
            // fails at once.
            AdRequestTracker.trackRequest(context, requestParams, AdNetwork.ALTAMOB_NATIVE.networkName);
            nativeAd = new ADNatived(context, adUnitId, 1);
            nativeAd.loadAd(this);
            // The timeout is armed after loadAd. If it fires first, the caller gets
            // NETWORK_TIMEOUT and the listener is cleared. A later onLoaded still fills the
            // fields, but its reportResult(1, RESULT_0K) is sent as NETWORK_TIMEOUT with
            // RESULT_0K's detail as the message.
            timeoutHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    timedOut = true;
                    if (listener != null) {
                        listener.onAdFailed(NativeAdError.NETWORK_TIMEOUT);
                        listener = null;
                    }
                }
            }, timeoutMillis);
        }

        /**
         * The served-unit entry is keyed by placementId; for adUnitId "123" its value is the
         * network name followed by "123". untrack undoes the track call made in onLoaded.
         */
        @Override
        public final void destroy() {
            super.destroy();
            if (viewBinder != null) {
                viewBinder.destroy();
            }
            destroyed = true;
            listener = null;
            ServedAdUnits.getInstance().put(requestParams.placementId, AdNetwork.ALTAMOB_NATIVE.networkName + adUnitId);
            AdTrackingHelper.untrack(getReportContext());
        }

        /**
         * Keeps viewBinder after unbinding so that bindViews can reuse it on the next bind.
         */
        @Override
        public final void unbindView(View view) {
            super.unbindView(view);
            if (viewBinder != null) {
                viewBinder.unbind();
            }
        }

        /**
         * Uses the clickable views carried by the holder, whereas the overload below uses the list
         * passed in.
         */
        @Override
        public final void bindViewHolder(AdLayoutViews adViewHolder) {
            super.bindViewHolder(adViewHolder);
            bindViews(adViewHolder, adViewHolder.clickableViews);
        }

        @Override
        public final void bindViewHolder(AdLayoutViews adViewHolder, List<View> clickableViews) {
            super.bindViewHolder(adViewHolder, clickableViews);
            bindViews(adViewHolder, clickableViews);
        }

        /**
         * The timeout is cancelled first so it cannot fire while the result is being handled.
         */
        @Override
        public final void onLoaded(List<AD> list, String reason) {
            if (timeoutHandler != null) {
                timeoutHandler.removeCallbacksAndMessages(null);
            }
            if (list != null && list.size() > 0) {
                altamobAd = list.get(0);
                final String iconUrl = altamobAd.getIcon_url();
                final String bigImageUrl = altamobAd.getCover_url();
                String summary = altamobAd.getDesc();
                // A description longer than 200 characters is cut to its first 100. For example, a
                // 250-character text becomes 100 characters, while a 200-character text is kept
                // whole.
                this.text = summary != null && altamobAd.getDesc().length() > 200 ? altamobAd.getDesc().substring(0, 100) : summary;
                this.title = altamobAd.getTitle();
                this.callToAction = altamobAd.getAdAction();
                try {
                    // An empty rating leaves starRating unchanged. A non-numeric rating is caught,
                    // its stack trace is printed, and the field also stays unchanged.
                    double starRating = 0.0;
                    if (!TextUtils.isEmpty(altamobAd.getRating())) {
                        starRating = Double.valueOf(altamobAd.getRating().toString());
                        this.starRating = starRating;
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                this.adNetwork = AdNetwork.ALTAMOB_NATIVE;
                // A missing URL still produces an empty NativeImage, so mainImage and iconImage
                // are never null after a successful load.
                if (!TextUtils.isEmpty(bigImageUrl)) {
                    this.mainImage = new NativeImage(bigImageUrl);
                } else {
                    this.mainImage = new NativeImage();
                }

                if (!TextUtils.isEmpty(iconUrl)) {
                    this.iconImage = new NativeImage(iconUrl);
                } else {
                    this.iconImage = new NativeImage();
                }
                // super.expireTime is needed because the field expireTime in this class hides the
                // inherited one.
                loadTime = System.currentTimeMillis();
                weight = this.networkWeight;
                super.expireTime = expireTime;
                adParams = requestParams;
                rawAd = altamobAd;
                AdTrackingHelper.track(this);
                // The load is reported as successful here, before any image download, so the
                // report does not depend on whether the images arrive.
                reportResult(1, NativeAdError.RESULT_0K);
                final List<BaseNativeAd> nativeAdList = new ArrayList<>();
                nativeAdList.add(this);
                // Images are preloaded only when preloading is not disabled and at least one of
                // icon or cover was requested; otherwise the ad is delivered at once with URL-only
                // images.
                if ((!requestParams.isImagePreloadDisabled()) && (iconEnabled || coverEnabled)) {
                    List<String> imageUrls = new ArrayList<>();
                    // The cover URL is queued before the icon URL, and each one only if it was
                    // requested and is non-empty.
                    if (coverEnabled && !TextUtils.isEmpty(bigImageUrl)) {
                        imageUrls.add(bigImageUrl);
                    }
                    if (iconEnabled && !TextUtils.isEmpty(iconUrl)) {
                        imageUrls.add(iconUrl);
                    }
                    // If none of the requested images has a URL, the load fails with
                    // IMAGE_URL_EMPTY even though the ad data arrived.
                    if (!imageUrls.isEmpty()) {
                        AdImageLoader.load(
                                context, imageUrls, new ImageLoaderCallback.Listener() {
                                    @Override
                                    public void onImagesLoaded(ArrayList<NativeImage> images) {
                                        timeoutHandler.removeCallbacksAndMessages(null);
                                        if (images != null && !images.isEmpty()) {
                                            final int imageCount = images.size();
                                            for (int i = 0; i < imageCount; i++) {
                                                NativeImage nativeImage = images.get(i);
                                                if (nativeImage != null) {
                                                    // Each downloaded image is matched to a slot by URL.
                                                    // If the cover and icon share a URL, only mainImage
                                                    // is replaced because of the else-if.
                                                    if (!TextUtils.isEmpty(bigImageUrl) && bigImageUrl.equals(nativeImage.url)) {
                                                        mainImage = nativeImage;
                                                    } else if (!TextUtils.isEmpty(iconUrl) && iconUrl.equals(nativeImage.url)) {
                                                        iconImage = nativeImage;
                                                    }
                                                }
                                            }
                                            // The listener is not cleared after a successful
                                            // delivery.
                                            if (listener != null) {
                                                listener.onAdLoaded(nativeAdList);
                                            }
                                            if (!destroyed) {
                                                AdapterEventReporter.report(context, new ResultReportBuilder(getReportContext()).setup(requestParams, AdNetwork.ALTAMOB_NATIVE.networkName, "", NativeAdError.RESULT_0K).withExtra("0"));
                                            }
                                        } else {
                                            // A null or empty image list is handled as a download
                                            // failure through the same path as onImagesFailed.
                                            onImagesFailed(NativeAdError.IMAGE_DOWNLOAD_FAILURE);
                                        }
                                    }

                                    @Override
                                    public void onImagesFailed(NativeAdError errorCode) {
                                        timeoutHandler.removeCallbacksAndMessages(null);
                                        if (listener != null) {
                                            listener.onAdFailed(errorCode);
                                            listener = null;
                                        }
                                        if (!destroyed) {
                                            AdapterEventReporter.report(context, new ResultReportBuilder(getReportContext()).setup(requestParams, AdNetwork.ALTAMOB_NATIVE.networkName, "", errorCode).withExtra("0"));
                                        }
                                    }
                                }
                        );
                    } else {
                        timeoutHandler.removeCallbacksAndMessages(null);
                        if (this.listener != null) {
                            this.listener.onAdFailed(NativeAdError.IMAGE_URL_EMPTY);
                            this.listener = null;
                        }
                        AdapterEventReporter.report(context, new ResultReportBuilder(getReportContext()).setup(requestParams, AdNetwork.ALTAMOB_NATIVE.networkName, "", NativeAdError.IMAGE_URL_EMPTY).withExtra("0"));
                    }

                } else {
                    // No preload was wanted, so the timeout is cleared and the ad is delivered
                    // straight away.
                    timeoutHandler.removeCallbacksAndMessages(null);
                    if (listener != null) {
                        listener.onAdLoaded(nativeAdList);
                    }
                }
            } else {
                // A null or empty list counts as no fill. The report is sent only while the
                // listener is still set, so no-fill after a timeout is not reported.
                if (listener != null) {
                    listener.onAdFailed(NativeAdError.NETWORK_NO_FILL);
                    listener = null;
                    reportResult(0, NativeAdError.NETWORK_NO_FILL);
                }

            }
        }

        /**
         * Sends a FailReportBuilder event with the given result code. After a timeout the error
         * becomes NETWORK_TIMEOUT and the original error's detail is kept as the message.
         */
        private void reportResult(int resultCode, NativeAdError errorCode) {
            String errorMessage = null;
            if (timedOut) {
                errorMessage = errorCode.detail;
                errorCode = NativeAdError.NETWORK_TIMEOUT;
            }
            AdapterEventReporter.report(context, new FailReportBuilder(getReportContext()).setup(requestParams, AdNetwork.ALTAMOB_NATIVE.networkName, errorCode, errorMessage).withResult(resultCode).withExtra("0"));
        }

        @Override
        public final void onError(ADError error, String reason) {
            if (timeoutHandler != null) {
                timeoutHandler.removeCallbacksAndMessages(null);
            }
            NativeAdError errorCode;
            if (error != null) {
                // Maps SDK error codes to NativeAdError values; 3000 and 1000 both become
                // CONNECTION_ERROR, and any other code, or a null error, becomes UNSPECIFIED.
                switch (error.errorCode) {
                    case 3000:
                        errorCode = NativeAdError.CONNECTION_ERROR;
                        break;
                    case 3001:
                        errorCode = NativeAdError.NO_APPKEY;
                        break;
                    case 3002:
                        errorCode = NativeAdError.INIT_NOT_COMLETE;
                        break;
                    case 3003:
                        errorCode = NativeAdError.AD_LOAD_TO0_FREQ;
                        break;
                    case 3008:
                        errorCode = NativeAdError.NO_AD;
                        break;
                    case 1000:
                        errorCode = NativeAdError.CONNECTION_ERROR;
                        break;
                    case 1001:
                        errorCode = NativeAdError.NETWORK_NO_FILL;
                        break;
                    case 1002:
                        errorCode = NativeAdError.LOAD_TOO_FREQUENTLY;
                        break;
                    default:
                        errorCode = NativeAdError.UNSPECIFIED;
                }
            } else {
                errorCode = NativeAdError.UNSPECIFIED;
            }
            if (listener != null) {
                listener.onAdFailed(errorCode);
                listener = null;
            }
            // Unlike the no-fill path in onLoaded, this reports even when the listener was already
            // cleared by the timeout.
            reportResult(0, errorCode);
        }

        /**
         * Clicks reach this class through the SDK's onClick callback instead.
         */
        @Override
        public final void onClickThrough(View view) {
            //no op
        }

        @Override
        public final void onClick(AD ad, String reason) {
            // Runs the base click handling first, then sends the network click event.
            reportClick();
            AdapterEventReporter.report(context, new ClickReportBuilder(getReportContext()).setup(requestParams, AdNetwork.ALTAMOB_NATIVE.networkName, "").withExtra("0"));
        }

        @Override
        public final void onShowed(AD ad, String reason) {
            // Impressions follow the SDK's show callback rather than a visibility check in this
            // class.
            handleImpression();
        }

        @Override
        public final void reportLoad() {
            super.reportLoad();
            // Extends the base load report with a network event that carries this ad.
            AdapterEventReporter.report(context, new LoadReportBuilder(getReportContext()).setup(requestParams, "", AdNetwork.ALTAMOB_NATIVE.networkName).withAd(this).withExtra("0"));
        }

        /**
         * Binds one target view to the ViewClickHandler, registers views with the SDK, and
         * rebuilds the media container with a new ImageView. The handler is created on the first
         * bind from that holder's rootView and reused after that.
         */
        private void bindViews(AdLayoutViews viewHolder, final List<View> clickables) {
            if (viewBinder == null) {
                viewBinder = new ViewClickHandler(viewHolder.rootView);
            }
            // Only one view is bound: the first non-null of media container, icon and
            // call-to-action, checked in that order.
            if (viewHolder.mediaContainer != null) {
                viewBinder.bind(viewHolder.mediaContainer, this);
            } else if (viewHolder.iconView != null) {
                viewBinder.bind(viewHolder.iconView, this);
            } else if (viewHolder.callToActionView != null) {
                viewBinder.bind(viewHolder.callToActionView, this);
            }

            // Registration needs both the request and a loaded ad, so binding before onLoaded
            // succeeds registers nothing with the SDK.
            if (nativeAd != null && altamobAd != null) {
                // A null or empty clickable list falls back to registering the whole root view.
                if (clickables == null || clickables.size() <= 0) {
                    nativeAd.registerViewForInteraction(altamobAd, viewHolder.rootView);
                } else {
                    nativeAd.registerViewForInteraction(altamobAd, clickables);
                }
            }
            if (viewHolder.mediaContainer != null) {
                // Clearing the container first keeps repeated binds from stacking several
                // ImageViews.
                viewHolder.mediaContainer.removeAllViews();
                ImageView bigImageView = new ImageView(viewHolder.mediaContainer.getContext());
                bigImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                bigImageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                viewHolder.mediaContainer.addView(bigImageView);
                // mainImage is still null if binding happens before a successful load, and then
                // the ImageView stays empty.
                if (mainImage != null) {
                    AdImageLoader.display(mainImage, bigImageView);
                }
            }
        }
    }

}
