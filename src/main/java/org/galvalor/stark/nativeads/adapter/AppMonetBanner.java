/*
 * Shows a MoPub 300x250 dp banner, with AppMonet initialized for the app, through the BaseNativeAd
 * interface. init reads the AppMonet application id from the manifest meta-data and starts
 * AppMonet. loadAd builds an AppMonetBannerAd, which creates the MoPubView with autorefresh off,
 * and load() starts the request and a timeout. MoPub calls onBannerLoaded or onBannerFailed, which
 * notify the listener and send a type "2" report. bindViewHolder puts the banner into a
 * FrameLayout media container, and destroy() destroys the view and stops further callbacks.
 */
package org.galvalor.stark.nativeads.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.monet.bidder.AppMonet;
import com.monet.bidder.AppMonetConfiguration;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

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
import unnamed.ImpressionTracker;
import unnamed.LoadReportBuilder;
import unnamed.NativeAdError;
import unnamed.NativeImage;
import unnamed.ServedAdUnits;
import unnamed.ViewClickHandler;

/**
 * {@link com.monet.bidder.AppMonet} + {@link com.mopub.mobileads.MoPubView}
 */
public class AppMonetBanner extends BaseNativeAdapter {
    private AppMonetBannerAd bannerAd;

    @Override
    protected final boolean isSdkAvailable() {
        // Both the MoPub and AppMonet classes must load, and the device must run an API level
        // above ICE_CREAM_SANDWICH_MR1; a failed class lookup gives false.
        try {
            Class mopubView = Class.forName("com.mopub.mobileads.MoPubView");
            Class appMonet = Class.forName("com.monet.bidder.AppMonet");
            return Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 && mopubView != null && appMonet != null;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public final boolean init(Context context) {
        if (isSdkAvailable()) {
            try {
                // Any exception, for example when the app has no meta-data bundle or the package
                // lookup fails, is printed. init still returns true because the SDK classes are
                // present.
                String applicationId = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA).metaData.getString("appmonet.application.id");

                AppMonetConfiguration configuration = new AppMonetConfiguration.Builder()
                        .applicationId(applicationId).disableBannerListener(true).build();

                AppMonet.init(context, configuration);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return true;
        }
        return false;
    }

    @Override
    protected final BaseNativeAdapter loadAd(Context context, Listener listener, Map serverExtras) {
        if (serverExtras.containsKey("request_paramters")) {
            // The request parameters are not checked for null here, but the ad's constructor reads
            // them right away. The weight and expire time casts unbox, so both keys must hold a
            // Float and a Long.
            AdapterRequestParams requestParams = (AdapterRequestParams) serverExtras.get("request_paramters");
            float weight = (float) serverExtras.get("network_weight");
            long expireTime = (long) serverExtras.get("key_native_expire_time");
            bannerAd = new AppMonetBannerAd(context, requestParams, weight, expireTime, listener);
            bannerAd.load();
        } else {
            // Unlike the AppLovin adapter, a missing parameter key is reported as UNSPECIFIED.
            listener.onAdLoadFailed(NativeAdError.UNSPECIFIED);
        }
        return this;
    }

    static final class AppMonetBannerAd extends BaseNativeAd implements MoPubView.BannerAdListener {
        Context context;
        private String adUnitId;
        Listener listener;
        AdapterRequestParams requestParams;
        long timeoutMillis = 15 * 1000;
        /**
         * Weak handle that load, bindViewHolder and destroy go through; bannerView keeps the
         * target alive.
         */
        WeakReference<MoPubView> bannerViewRef;
        private MoPubView bannerView;
        boolean timedOut;
        Handler handler;
        boolean destroyed;
        private ImpressionTracker impressionTracker;
        /**
         * The media container the banner was last added to; unbindView and destroy empty it.
         */
        private ViewGroup container;
        private AdLayoutViews viewHolder;
        private ViewClickHandler viewClickHandler;

        AppMonetBannerAd(Context context, AdapterRequestParams requestParams, float weight, long expireTime, Listener listener) {
            this.handler = new Handler();
            // The application context is used for tracking and reports, but the MoPubView below is
            // built with the context that was passed in.
            this.context = context.getApplicationContext();
            this.requestParams = requestParams;
            this.adUnitId = requestParams.adUnitId;
            // The request's timeout always replaces the 15 s default, whatever its value.
            this.timeoutMillis = requestParams.timeoutMillis;
            this.listener = listener;
            this.impressionTracker = new ImpressionTracker(this.context);
            MoPubView adview = new MoPubView(context);
            adview.setAutorefreshEnabled(false);
            adview.setAdUnitId(this.adUnitId);
            adview.setBannerAdListener(this);
            float density = context.getResources().getDisplayMetrics().density;
            // The size is given in dp and turned into pixels: at density 2.0 this is 600 x 500 px.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (300 * density), (int) (250 * density));
            params.gravity = Gravity.CENTER_HORIZONTAL;
            adview.setLayoutParams(params);
            // Held strongly for the ad's lifetime, so load() and bindAdView always find the view.
            this.bannerView = adview;
            this.bannerViewRef = new WeakReference<>(adview);
            this.weight = weight;
            this.expireTime = expireTime;
            // There are no images for a banner, so empty placeholders keep iconImage and mainImage
            // non-null.
            this.iconImage = new NativeImage("", null);
            this.mainImage = new NativeImage("", null);
        }

        public void load() {
            AdRequestTracker.trackRequest(this.context, this.requestParams, AdNetwork.APP_MONET_BANNER.code);
            MoPubView adview = bannerViewRef.get();
            if (adview != null) {
                adview.loadAd();
            }
            // Clearing destroyed and removing old callbacks means each load has exactly one live
            // timeout, which is skipped if destroy() runs first.
            destroyed = false;
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (destroyed) {
                        return;
                    }
                    timedOut = true;
                    if (listener != null) {
                        listener.onAdLoadFailed(NativeAdError.NETWORK_TIMEOUT);
                        listener = null;
                    }
                }
            }, this.timeoutMillis);
        }

        @Override
        public final void onBannerLoaded(final MoPubView moPubView) {
            List<BaseNativeAd> nativeAds = new ArrayList<>();
            this.adNetwork = AdNetwork.APP_MONET_BANNER;
            this.loadTime = System.currentTimeMillis();
            this.adParams = this.requestParams;
            nativeAds.add(this);
            AdTrackingHelper.track(this);
            // Success goes through the failure report at position 0. After a timeout it is
            // recorded as NETWORK_TIMEOUT with RESULT_0K's detail as tip.
            reportFailure(NativeAdError.RESULT_0K);
            if (this.listener != null) {
                this.listener.onAdLoaded(nativeAds);
            }
            // The timeout is cancelled only after the listener has been called.
            handler.removeCallbacksAndMessages(null);
        }

        @Override
        public final void onBannerFailed(MoPubView moPubView, MoPubErrorCode errorCode) {
            // Callbacks after destroy() are ignored, so nothing is reported and the listener is
            // untouched.
            if (destroyed) {
                return;
            }
            handler.removeCallbacksAndMessages(null);
            NativeAdError stsCode;
            // MoPub's codes are grouped into this library's errors: for example WARMUP counts as
            // NETWORK_NO_FILL and NETWORK_INVALID_STATE as SERVER_ERROR; codes not listed give
            // UNSPECIFIED.
            switch (errorCode) {
                case ADAPTER_CONFIGURATION_ERROR:
                    stsCode = NativeAdError.INTERNAL_ERROR;
                    break;
                case NO_FILL:
                case NETWORK_NO_FILL:
                case WARMUP:
                    stsCode = NativeAdError.NETWORK_NO_FILL;
                    break;
                case SERVER_ERROR:
                    stsCode = NativeAdError.SERVER_ERROR;
                    break;
                case NETWORK_TIMEOUT:
                    stsCode = NativeAdError.NETWORK_TIMEOUT;
                    break;
                case NETWORK_INVALID_STATE:
                    stsCode = NativeAdError.SERVER_ERROR;
                    break;
                case NO_CONNECTION:
                    stsCode = NativeAdError.CONNECTION_ERROR;
                    break;
                default:
                    stsCode = NativeAdError.UNSPECIFIED;
                    break;
            }
            if (this.listener != null) {
                this.listener.onAdLoadFailed(stsCode);
                this.listener = null;
            }
            reportFailure(stsCode);
        }

        /**
         * Every outcome is sent as a failure report with result 0 and type "2". If the timeout
         * already fired, the error becomes NETWORK_TIMEOUT and the real detail goes in the tip.
         */
        private void reportFailure(NativeAdError error) {
            String tip = null;
            if (timedOut) {
                tip = error.detail;
                error = NativeAdError.NETWORK_TIMEOUT;
            }
            AdapterEventReporter.report(this.context, new FailReportBuilder(this.getReportContext()).withRequest(requestParams, AdNetwork.APP_MONET_BANNER.code, error, tip).withResult(0).withType("2"));
        }

        @Override
        public final void onBannerClicked(MoPubView moPubView) {
            // A click seen by MoPub only marks the ad clicked; the click report is sent from
            // onClick.
            this.reportClick();
        }

        @Override
        public final void onBannerExpanded(MoPubView moPubView) {

        }

        @Override
        public final void onBannerCollapsed(MoPubView moPubView) {

        }


        @Override
        public final void onClick(View view) {
            // Records the click and sends the type "2" click report.
            this.reportClick();
            AdapterEventReporter.report(this.context, new ClickReportBuilder(this.getReportContext()).withRequest(this.requestParams, AdNetwork.APP_MONET_BANNER.code, "").withType("2"));
        }

        @Override
        public final void reportLoad() {
            AdapterEventReporter.report(this.context, new LoadReportBuilder(this.getReportContext()).withRequest(this.requestParams, "", AdNetwork.APP_MONET_BANNER.code).withType("2"));
        }

        @Override
        public final void bindViewHolder(AdLayoutViews viewHolder) {
            try {
                if (impressionTracker != null && viewHolder.rootView != null) {
                    impressionTracker.track(viewHolder.rootView);
                }
                this.viewHolder = viewHolder;
                // The banner is placed only into a FrameLayout mediaContainer, after clearing it.
                // addView throws if the MoPubView still has another parent; that is caught below.
                if (viewHolder.mediaContainer != null && viewHolder.mediaContainer instanceof FrameLayout) {
                    this.container = this.viewHolder.mediaContainer;
                    this.container.removeAllViews();
                    // After removeAllViews this count is zero, so the add is attempted on every
                    // bind.
                    if (this.container.getChildCount() == 0) {
                        try {
                            final MoPubView adview = this.bannerViewRef.get();
                            if (adview != null) {
                                this.container.addView(adview);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Created once, with the first root view. Only the media container gets the click
                // binding, so an ad without one has no click target.
                if (this.viewClickHandler == null) {
                    this.viewClickHandler = new ViewClickHandler(viewHolder.rootView);
                }
                if (viewHolder.mediaContainer != null) {
                    this.viewClickHandler.bind(viewHolder.mediaContainer, this);
                }
            } catch (Exception e) {
                // Any other failure leaves the bind partly done with no error raised; steps after
                // the failing one are skipped.
                return;
            }
        }

        @Override
        public final void bindViewHolder(AdLayoutViews viewHolder, List<View> nativeView) {
            // The extra views list is ignored; binding is the same as for the root view alone.
            this.bindViewHolder(viewHolder);
        }

        @Override
        public final void unbindView(View view) {
            this.viewHolder = null;
            // A ViewGroup passed in is emptied; otherwise the stored container is. Either way the
            // banner is detached so a later bind can add it again.
            if (view != null && view instanceof ViewGroup) {
                ((ViewGroup) view).removeAllViews();
            } else if (this.container != null && this.container instanceof ViewGroup) {
                this.container.removeAllViews();
            }
        }

        @Override
        public final void destroy() {
            // The MoPubView is destroyed before its container is cleared. The timeout is removed
            // and destroyed is set, so neither the timeout nor a late onBannerFailed can report
            // after this.
            if (bannerViewRef != null && bannerViewRef.get() != null) {
                bannerViewRef.get().destroy();
            }
            if (container != null) {
                container.removeAllViews();
                container = null;
            }
            handler.removeCallbacksAndMessages(null);
            destroyed = true;
            listener = null;
            // Records the network code joined to the ad unit id under the request's placementId.
            ServedAdUnits.getInstance().put(requestParams.placementId, AdNetwork.APP_MONET_BANNER.code + requestParams.adUnitId);
            AdTrackingHelper.untrack(getReportContext());
        }

        @Override
        public final boolean isAdValid() {
            // Always reports valid; loadTime and expireTime are not checked here.
            return true;
        }
    }
}
