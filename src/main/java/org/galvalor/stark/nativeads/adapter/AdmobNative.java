/*
 * Adapts the Google Mobile Ads unified native format to the BaseNativeAdapter contract. The outer
 * adapter's loadAd pulls request parameters, weight, expiry and native type out of the
 * server-extras map and hands them to a new AdmobNativeAd. That object builds an AdLoader request,
 * arms a timeout on a Handler, and on fill copies headline, body, call to action, rating and image
 * URLs into the base ad, optionally preloading images before calling the listener's onAdLoaded.
 * Load failure, no-fill and timeout end in onAdFailed and then clear the listener, so later
 * callbacks reach no one. bindViewHolder wraps the caller's layout in a UnifiedNativeAdView,
 * unbindView takes that wrapping apart, and destroy stops all pending work and releases the SDK
 * ad.
 */
package org.galvalor.stark.nativeads.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.AdConsent;
import unnamed.AdImageLoader;
import unnamed.AdLayoutViews;
import unnamed.AdNetwork;
import unnamed.AdRequestTracker;
import unnamed.AdTrackingHelper;
import unnamed.AdapterEventReporter;
import unnamed.AdapterRequestParams;
import unnamed.AdmobNativeType;
import unnamed.BaseNativeAd;
import unnamed.BaseNativeAdapter;
import unnamed.ClickReportBuilder;
import unnamed.FailReportBuilder;
import unnamed.ImageLoaderCallback;
import unnamed.ImpressionTracker;
import unnamed.LoadReportBuilder;
import unnamed.NativeAdError;
import unnamed.NativeImage;
import unnamed.NativeRequestOptions;
import unnamed.ResultReportBuilder;
import unnamed.ServedAdUnits;
import unnamed.ViewClickHandler;

/**
 * Entry point the mediation layer calls; it owns at most one AdmobNativeAd at a time, created per
 * loadAd call.
 */
public class AdmobNative extends BaseNativeAdapter {
    /**
     * Replaced on each successful parameter check in loadAd; the previous instance is not
     * destroyed here.
     */
    private AdmobNativeAd ad;

    /**
     * Starts the Mobile Ads SDK only when its classes are on the classpath and a context is given;
     * the return value is false in every case, including after initialization.
     */
    @Override
    public final boolean init(Context context) {
        if (isSdkAvailable() && context != null) {
            MobileAds.initialize(context);
        }
        return false;
    }

    /**
     * Class.forName either returns a non-null Class or throws, so this is true exactly when the
     * SDK's NativeAd class can be loaded and false when the lookup throws.
     */
    @Override
    protected final boolean isSdkAvailable() {
        try {
            Class<?> clazz = Class.forName("com.google.android.gms.ads.formats.NativeAd");
            if (clazz != null) {
                return true;
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * The extras must also carry network_weight as a Float, key_native_expire_time as a Long and
     * admob_native_type; a missing weight or expire time throws on unboxing, and a different boxed
     * type throws on the cast. The adapter itself is returned whether or not a request started.
     */
    @Override
    protected final BaseNativeAdapter loadAd(Context context, BaseNativeAdapter.Listener listener, Map serverExtras) {
        // The lookup uses this exact key string. A missing key, a null AdapterRequestParams or an
        // empty adUnitId all fail with UNSPECIFIED and start no request.
        if (serverExtras.containsKey("request_paramters")) {
            AdapterRequestParams requestParams = (AdapterRequestParams) serverExtras.get("request_paramters");
            if (requestParams != null && !TextUtils.isEmpty(requestParams.adUnitId)) {
                float networkWeight = (float) serverExtras.get("network_weight");
                long keyExpireTime = (long) serverExtras.get("key_native_expire_time");
                AdmobNativeType nativeType = (AdmobNativeType) serverExtras.get("admob_native_type");
                ad = new AdmobNativeAd(context, requestParams, networkWeight, keyExpireTime, nativeType, listener);
                ad.loadAd(AdConsent.personalized);
            } else {
                listener.onAdFailed(NativeAdError.UNSPECIFIED);
            }
        } else {
            listener.onAdFailed(NativeAdError.UNSPECIFIED);
        }
        return this;
    }

    /**
     * One native ad request and its result; it is both the load state machine and the BaseNativeAd
     * handed to the listener.
     */
    static final class AdmobNativeAd extends BaseNativeAd {
        /**
         * Always the application context, so the ad never holds an Activity past its life.
         */
        final Context context;
        final String adUnitId;
        AdapterRequestParams requestParams;
        /**
         * Runs only the timeout Runnable; every terminal path calls
         * removeCallbacksAndMessages(null) on it to cancel that timeout.
         */
        Handler handler = new Handler();
        BaseNativeAdapter.Listener listener;
        /**
         * This default never survives construction; the constructor always overwrites it with
         * requestParams.timeoutMillis.
         */
        long expireTime = 15000L;
        /**
         * Set only on a successful load; stays null on no-fill or failure, which destroy and the
         * bind methods must tolerate.
         */
        UnifiedNativeAd unifiedNativeAd;
        boolean startMuted;
        private ImpressionTracker impressionTracker;
        private ViewClickHandler clickHandler;
        private boolean loadIcon;
        private boolean loadMainImage;
        /**
         * Checked first by every SDK and timer callback, so work arriving after destroy is
         * dropped.
         */
        boolean destroyed;
        private AdLayoutViews adContainer;
        AdmobNativeType nativeType;
        /**
         * Set when a window placement reports its click from onAdOpened, so onAdLeftApplication
         * does not report the same click again.
         */
        boolean adOpened;
        /**
         * Becomes true inside hasMatchingChild when any asset view's id matches a caller click
         * view; it decides whether bindViews is the fallback.
         */
        private boolean hasMatchingView;
        /**
         * Once set by the timeout, notifyFailure rewrites every later report as NETWORK_TIMEOUT.
         */
        boolean timedOut;

        /**
         * Two expiry values are kept: this class's expireTime field shadows the base one and holds
         * the request timeout used by the Handler, while super.expireTime gets the key expiry from
         * the server extras.
         */
        AdmobNativeAd(Context context, AdapterRequestParams requestParams, float networkWeight, long keyExpireTime, AdmobNativeType nativeType, BaseNativeAdapter.Listener listener) {
            this.context = context.getApplicationContext();
            this.requestParams = requestParams;
            adUnitId = requestParams.adUnitId;
            loadIcon = requestParams.loadIcon;
            loadMainImage = requestParams.loadMainImage;
            expireTime = requestParams.timeoutMillis;
            startMuted = requestParams.startMuted;
            this.nativeType = nativeType;
            this.listener = listener;
            impressionTracker = new ImpressionTracker(this.context);
            this.weight = networkWeight;
            super.expireTime = keyExpireTime;
        }

        /**
         * Setting destroyed and dropping the listener before anything else makes any SDK callback
         * still in flight return early instead of reaching the caller.
         */
        @Override
        public final void destroy() {
            destroyed = true;
            listener = null;
            handler.removeCallbacksAndMessages(null);
            if (unifiedNativeAd != null) {
                unifiedNativeAd.destroy();
            }
            // Records this ad unit under its placement id, keyed by the network code followed by
            // the ad unit id.
            ServedAdUnits.getInstance().put(requestParams.placementId, AdNetwork.ADMOB_NATIVE.code + adUnitId);
            AdTrackingHelper.untrack(getAdInfo());
        }

        /**
         * Order matters: the request is sent first, then destroyed is cleared and the timeout
         * armed, so a late callback from an earlier destroy cycle does not see destroyed as true.
         * With timeoutMillis of 15000, the Runnable fires 15 s after the request unless a load,
         * no-fill or failure callback cancels it first.
         */
        final void loadAd(boolean personalized) {
            AdRequestTracker.trackRequest(context, requestParams, AdNetwork.ADMOB_NATIVE.code);
            AdLoader.Builder builder = new AdLoader.Builder(context, adUnitId);
            builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                // Runs on fill; a null ad is treated as no-fill. The base fields are filled before
                // the listener hears anything, so a listener reading title or images sees them
                // set.
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                    if (destroyed) {
                        return;
                    }
                    if (unifiedNativeAd != null) {
                        AdmobNativeAd.this.unifiedNativeAd = unifiedNativeAd;
                        UnifiedNativeAd admobNativeAd = AdmobNativeAd.this.unifiedNativeAd;
                        adNetwork = AdNetwork.ADMOB_NATIVE;
                        loadTime = System.currentTimeMillis();
                        rawAd = admobNativeAd;
                        adParams = requestParams;
                        // Html.fromHtml strips any markup in the headline so the title holds plain
                        // text.
                        Spanned title = Html.fromHtml(String.valueOf(admobNativeAd.getHeadline()));
                        if (title != null) {
                            AdmobNativeAd.this.title = title.toString();
                        }
                        // Any exception from reading or setting the rating is swallowed so a bad
                        // rating cannot block delivery.
                        try {
                            if (admobNativeAd.getStarRating() != null) {
                                AdmobNativeAd.this.setStarRating(admobNativeAd.getStarRating());
                            }
                        } catch (Exception ignored) {
                        }
                        // A missing body or call to action stays null. As with the title, a
                        // missing store becomes the literal string "null".
                        text = admobNativeAd.getBody();
                        callToAction = admobNativeAd.getCallToAction();
                        String storeForAd = String.valueOf(admobNativeAd.getStore());
                        addExtra("storeForAd", storeForAd);

                        // Only the first image is used as the main image; an empty list, a null
                        // entry or a null URI leaves mainImageUrl null.
                        final List<NativeAd.Image> images = admobNativeAd.getImages();
                        final NativeAd.Image icon = admobNativeAd.getIcon();
                        final String mainImageUrl;
                        if (images != null && images.size() > 0 && images.get(0) != null && images.get(0).getUri() != null) {
                            mainImageUrl = images.get(0).getUri().toString();
                        } else {
                            mainImageUrl = null;
                        }
                        final String iconImageUrl;
                        if (icon != null && icon.getUri() != null) {
                            iconImageUrl = icon.getUri().toString();
                        } else {
                            iconImageUrl = null;
                        }
                        // A fill is reported with result code 1 and RESULT_0K, while failure paths
                        // pass 0; tracking starts here, before images are fetched.
                        if (!destroyed) {
                            AdTrackingHelper.track(AdmobNativeAd.this);
                            notifyFailure(1, NativeAdError.RESULT_0K);
                        }
                        boolean shouldLoadImages = false;
                        // Images are fetched only when image preloading is on and at least
                        // one of loadIcon or loadMainImage is set. Otherwise the ad is delivered
                        // at once with URL-only images.
                        if (!requestParams.isImagePreloadDisabled() && (loadIcon || loadMainImage)) {
                            shouldLoadImages = true;
                        }
                        // Each requested URL goes to the image loader; a slot that is not
                        // requested or has an empty URL gets a NativeImage built straight from its
                        // URL. Example: loadIcon true, loadMainImage false and an icon URL present
                        // gives a one-item list with the icon, while mainImage is set directly.
                        if (shouldLoadImages) {
                            List<String> imageUrls = new ArrayList<>();
                            if (loadMainImage && !TextUtils.isEmpty(mainImageUrl)) {
                                imageUrls.add(mainImageUrl);
                            } else {
                                mainImage = new NativeImage(mainImageUrl);
                            }
                            if (loadIcon && !TextUtils.isEmpty(iconImageUrl)) {
                                imageUrls.add(iconImageUrl);
                            } else {
                                iconImage = new NativeImage(iconImageUrl);
                            }
                            if (!imageUrls.isEmpty()) {
                                // The timeout stays armed while images download; if it fires
                                // first, the listener is already null and the delivery below
                                // reaches no one.
                                ImageLoaderCallback.Listener callback = new ImageLoaderCallback.Listener() {
                                    @Override
                                    public final void onImagesLoaded(ArrayList<NativeImage> nativeImages) {
                                        handler.removeCallbacksAndMessages(null);
                                        if (nativeImages != null && !nativeImages.isEmpty()) {
                                            // Each returned image is matched to a slot by exact
                                            // URL, main image first; an image matching neither URL
                                            // is ignored, and a requested slot with no match keeps
                                            // whatever it held.
                                            for (int i = 0, size = nativeImages.size(); i < size; i++) {
                                                final NativeImage nativeImage = nativeImages.get(i);
                                                if (nativeImage != null) {
                                                    if (!TextUtils.isEmpty(mainImageUrl) && mainImageUrl.equals(nativeImage.url)) {
                                                        mainImage = nativeImage;
                                                    } else if (!TextUtils.isEmpty(iconImageUrl) && iconImageUrl.equals(nativeImage.url)) {
                                                        iconImage = nativeImage;
                                                    }
                                                }
                                            }
                                            final ArrayList<BaseNativeAd> nativeAds = new ArrayList<>();
                                            nativeAds.add(AdmobNativeAd.this);
                                            if (listener != null) {
                                                listener.onAdLoaded(nativeAds);
                                            }
                                            if (!destroyed) {
                                                AdapterEventReporter.report(context, new ResultReportBuilder(getAdInfo())
                                                        .init(requestParams, AdNetwork.ADMOB_NATIVE.code, "", NativeAdError.RESULT_0K)
                                                        .setVersion("0"));
                                            }
                                        } else {
                                            onImagesFailed(NativeAdError.IMAGE_DOWNLOAD_FAILURE);
                                        }
                                    }

                                    @Override
                                    public final void onImagesFailed(NativeAdError error) {
                                        handler.removeCallbacksAndMessages(null);
                                        if (listener != null) {
                                            listener.onAdFailed(error);
                                        }
                                        if (!destroyed) {
                                            AdapterEventReporter.report(context, new ResultReportBuilder(getAdInfo()).init(requestParams, AdNetwork.ADMOB_NATIVE.code, "", error).setVersion("0"));
                                        }
                                    }
                                };
                                AdImageLoader.loadImages(context, imageUrls, callback);
                            } else {
                                iconImage = new NativeImage(iconImageUrl);
                                mainImage = new NativeImage(mainImageUrl);
                                handler.removeCallbacksAndMessages(null);
                                ArrayList<BaseNativeAd> nativeAds = new ArrayList<>();
                                nativeAds.add(AdmobNativeAd.this);
                                if (listener != null) {
                                    listener.onAdLoaded(nativeAds);
                                }
                            }
                        } else {
                            iconImage = new NativeImage(iconImageUrl);
                            mainImage = new NativeImage(mainImageUrl);
                            handler.removeCallbacksAndMessages(null);
                            ArrayList<BaseNativeAd> nativeAds = new ArrayList<>();
                            nativeAds.add(AdmobNativeAd.this);
                            if (listener != null) {
                                listener.onAdLoaded(nativeAds);
                            }
                        }
                    } else {
                        handler.removeCallbacksAndMessages(null);
                        if (listener != null) {
                            listener.onAdFailed(NativeAdError.NETWORK_NO_FILL);
                            listener = null;
                        }
                        notifyFailure(0, NativeAdError.NETWORK_NO_FILL);
                    }
                }
            });
            builder.withAdListener(new AdListener() {

                // Maps the SDK's integer code to the adapter's error; for example code 2 becomes
                // CONNECTION_ERROR and an unknown code such as 5 becomes UNSPECIFIED. The failure
                // is reported before the listener is told.
                @Override
                public final void onAdFailedToLoad(int error) {
                    if (destroyed) {
                        return;
                    }
                    handler.removeCallbacksAndMessages(null);
                    NativeAdError mopubError;
                    // AdMob error codes: 0 internal, 1 invalid request, 2 network, 3 no fill
                    switch (error) {
                        case 0:
                            mopubError = NativeAdError.INTERNAL_ERROR;
                            break;
                        case 1:
                            mopubError = NativeAdError.NETWORK_INVALID_REQUEST;
                            break;
                        case 2:
                            mopubError = NativeAdError.CONNECTION_ERROR;
                            break;
                        case 3:
                            mopubError = NativeAdError.NETWORK_NO_FILL;
                            break;
                        default:
                            mopubError = NativeAdError.UNSPECIFIED;
                            break;
                    }
                    notifyFailure(0, mopubError);
                    if (listener != null) {
                        listener.onAdFailed(mopubError);
                        listener = null;
                    }
                }

                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdClosed() {
                }

                // Counts leaving the app as a click unless onAdOpened already counted one for this
                // ad.
                @Override
                public void onAdLeftApplication() {
                    if (!adOpened) {
                        onClick(null);
                    }
                }

                // Only the two window placements report the click on open; for other placements
                // the click is counted when the user leaves the app.
                @Override
                public void onAdOpened() {
                    if (requestParams.placement != null) {
                        if (requestParams.placement == NativeRequestOptions.AdPlacement.WINDOW_FOR_LIST
                                || requestParams.placement == NativeRequestOptions.AdPlacement.WINDOW_FOR_CARD) {
                            adOpened = true;
                            onClick(null);
                        }
                    }
                }
            });
            // With setReturnUrlsForImageAssets(false) the SDK downloads image assets itself; the
            // code above still reads their URIs for its own loader.
            VideoOptions videoOptions = new VideoOptions.Builder()
                    .setStartMuted(startMuted)
                    .build();
            NativeAdOptions adOptions = new NativeAdOptions.Builder()
                    .setVideoOptions(videoOptions)
                    .setReturnUrlsForImageAssets(false)
                    .build();
            builder.withNativeAdOptions(adOptions);
            AdLoader adLoader = builder.build();
            PublisherAdRequest.Builder adrequestBuilder = new PublisherAdRequest.Builder();
            if (!personalized) {
                // Request non-personalized ads
                Bundle extras = new Bundle();
                extras.putString("npa", "1");
                adrequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
            }
            // The enum's ordinal is what reaches the SDK, so reordering the gender constants
            // changes the value sent.
            if (requestParams.gender != null) {
                adrequestBuilder.setGender(requestParams.gender.ordinal());
            }
            adLoader.loadAd(adrequestBuilder.build());
            destroyed = false;
            handler.removeCallbacksAndMessages(null);
            // Report a timeout if nothing arrives within the expire time
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (destroyed) {
                        return;
                    }
                    timedOut = true;
                    if (listener != null) {
                        listener.onAdFailed(NativeAdError.NETWORK_TIMEOUT);
                        listener = null;
                    }
                }
            }, expireTime);
        }

        /**
         * Undoes bindViewHolder by unregistering clicks, emptying the parent view and its SDK wrapper,
         * and dropping the holder.
         */
        @Override
        public final void unbindView(View removeView) {
            // After the base unbind, click registration is dropped and the removed view is passed
            // to the impression tracker.
            super.unbindView(removeView);
            if (clickHandler != null) {
                clickHandler.unbind();
            }
            if (impressionTracker != null) {
                impressionTracker.track(removeView);
            }
            // Clearing the wrapper first detaches the caller's original content from it, then the
            // root is emptied, so the root view is left with no children and must be rebuilt
            // before the next bindViewHolder.
            if (adContainer != null) {
                if (adContainer.rootView instanceof ViewGroup) {
                    ViewGroup view = (ViewGroup) adContainer.rootView;
                    if (view.getChildCount() > 0) {
                        View child = view.getChildAt(0);
                        if (child != null && child instanceof NativeAdView) {
                            ((NativeAdView) child).removeAllViews();
                        }
                        view.removeAllViews();
                    }
                }

                adContainer = null;
            }
        }

        /**
         * Requires the root to be a ViewGroup whose first child is the ad layout; that child is
         * moved inside a new UnifiedNativeAdView placed in the root, so the SDK can measure
         * impressions and clicks. A root with no child throws on the null child and, like any
         * other exception here, is swallowed, leaving the view unbound.
         */
        @Override
        public final void bindViewHolder(AdLayoutViews adViewHolder) {
            try {
                if (impressionTracker != null && adViewHolder.rootView != null) {
                    impressionTracker.track(adViewHolder.rootView);
                }
                adContainer = adViewHolder;
                if (adViewHolder.rootView instanceof ViewGroup) {
                    ViewGroup viewGroup = (ViewGroup) adViewHolder.rootView;
                    View tmpView = viewGroup.getChildAt(0);
                    final UnifiedNativeAdView adView = new UnifiedNativeAdView(context);
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    adView.setLayoutParams(lp);
                    viewGroup.removeView(tmpView);
                    tmpView.setTag("9002");
                    adView.setTag("8002");
                    adView.addView(tmpView);
                    viewGroup.addView(adView);
                    bindViews(adViewHolder, adView);
                    // A fresh MediaView replaces anything in the media container, filling it, so
                    // video or the main image renders there.
                    if (adViewHolder.mediaContainer != null) {
                        adViewHolder.mediaContainer.removeAllViews();
                        MediaView mediaView = new MediaView(context);
                        mediaView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        adViewHolder.mediaContainer.addView(mediaView);
                        adView.setMediaView(mediaView);
                    }
                    // setNativeAd comes after every asset view and the media view are registered,
                    // so the SDK sees the full set.
                    adView.setNativeAd(unifiedNativeAd);
                    if (clickHandler == null) {
                        clickHandler = new ViewClickHandler(adViewHolder.rootView);
                    }
                    // The adapter's own click registration targets the media container first, then
                    // iconView, then the headline.
                    if (adViewHolder.mediaContainer != null) {
                        clickHandler.register(adViewHolder.mediaContainer, this);
                    } else if (adViewHolder.iconView != null) {
                        clickHandler.register(adViewHolder.iconView, this);
                    } else {
                        clickHandler.register(adViewHolder.titleView, this);
                    }
                }
            } catch (Exception e) {
            }
        }

        /**
         * Same wrapping as the single-argument bindViewHolder, but when click views are given only
         * the asset views whose id matches one of them become SDK asset views. Example: a click
         * list holding a view with the title's id registers just the headline. If nothing matches,
         * all four are bound.
         */
        @Override
        public final void bindViewHolder(AdLayoutViews holder, List<View> clickView) {
            try {
                if (impressionTracker != null && holder.rootView != null) {
                    impressionTracker.track(holder.rootView);
                }
                adContainer = holder;
                hasMatchingView = false;
                if (holder.rootView instanceof ViewGroup) {
                    ViewGroup viewGroup = (ViewGroup) holder.rootView;
                    View tmpView = viewGroup.getChildAt(0);
                    final UnifiedNativeAdView adView = new UnifiedNativeAdView(context);
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    adView.setLayoutParams(lp);
                    viewGroup.removeView(tmpView);
                    tmpView.setTag("9002");
                    adView.setTag("8002");
                    adView.addView(tmpView);
                    viewGroup.addView(adView);
                    // An empty or null list binds all four asset views, the same as the
                    // single-argument form.
                    boolean hasITouch = clickView != null && clickView.size() > 0;
                    if (!hasITouch) {
                        bindViews(holder, adView);
                    } else {
                        if (hasMatchingChild(holder.titleView, clickView)) {
                            adView.setHeadlineView(holder.titleView);
                        }
                        if (hasMatchingChild(holder.bodyView, clickView)) {
                            adView.setBodyView(holder.bodyView);
                        }
                        if (hasMatchingChild(holder.callToActionView, clickView)) {
                            adView.setCallToActionView(holder.callToActionView);
                        }
                        if (hasMatchingChild(holder.iconView, clickView)) {
                            adView.setIconView(holder.iconView);
                        }
                    }
                    if (holder.mediaContainer != null) {
                        holder.mediaContainer.removeAllViews();
                        MediaView mediaView = new MediaView(context);
                        mediaView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        holder.mediaContainer.addView(mediaView);
                        adView.setMediaView(mediaView);
                    }
                    if (!hasMatchingView) {
                        bindViews(holder, adView);
                    }
                    adView.setNativeAd(unifiedNativeAd);
                    if (clickHandler == null) {
                        clickHandler = new ViewClickHandler(holder.rootView);
                    }
                    if (holder.mediaContainer != null) {
                        clickHandler.register(holder.mediaContainer, this);
                    } else if (holder.iconView != null) {
                        clickHandler.register(holder.iconView, this);
                    } else {
                        clickHandler.register(holder.titleView, this);
                    }
                }
            } catch (Exception e) {
            }
        }

        /**
         * Registers the caller's title, body, call-to-action and icon views as the SDK's headline,
         * body, call-to-action and icon views.
         */
        private static void bindViews(AdLayoutViews adViewHolder, UnifiedNativeAdView adView) {
            adView.setHeadlineView(adViewHolder.titleView);
            adView.setBodyView(adViewHolder.bodyView);
            adView.setCallToActionView(adViewHolder.callToActionView);
            adView.setIconView(adViewHolder.iconView);
        }

        /**
         * Only non-ViewGroup entries are compared, by view id; a match also sets hasMatchingView.
         * A null xmlView never matches.
         */
        private boolean hasMatchingChild(View xmlView, List<View> clickView) {
            if (xmlView != null) {
                for (View dclClickView : clickView) {
                    if (!(dclClickView instanceof ViewGroup)) {
                        if (xmlView.getId() == dclClickView.getId()) {
                            if (!hasMatchingView) {
                                hasMatchingView = true;
                            }
                            return true;
                        }
                    }
                }
            }
            return false;
        }

        /**
         * Reports the click twice over: once through the base class and once as an adapter event;
         * the view argument is not used.
         */
        @Override
        public final void onClick(View view) {
            reportClick();
            AdapterEventReporter.report(context, new ClickReportBuilder(getAdInfo()).init(requestParams, AdNetwork.ADMOB_NATIVE.code, "").setVersion("0"));
        }

        /**
         * The load report carries this ad object itself.
         */
        @Override
        public final void reportLoad() {
            AdapterEventReporter.report(context, new LoadReportBuilder(getAdInfo()).init(requestParams, "", AdNetwork.ADMOB_NATIVE.code).setAd(this).setVersion("0"));
        }

        /**
         * When the request has timed out, the reported error becomes NETWORK_TIMEOUT and the
         * original error's detail becomes the message. Example: a fill that arrives after the
         * timeout calls this with code 1 and RESULT_0K, and it is reported as NETWORK_TIMEOUT with
         * code 1 and RESULT_0K's detail.
         */
        final void notifyFailure(int code, NativeAdError error) {
            String message = null;
            if (timedOut) {
                message = error.detail;
                error = NativeAdError.NETWORK_TIMEOUT;
            }
            AdapterEventReporter.report(context, new FailReportBuilder(getAdInfo())
                    .init(requestParams, AdNetwork.ADMOB_NATIVE.code, error, message)
                    .setResultCode(code).setVersion("0"));
        }
    }
}
