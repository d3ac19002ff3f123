/*
 * Turns a list of app offers into native ads. loadAd checks the request parameters, splits the
 * unit id, records the request and starts loadOffers. The subclass must then call onOffersLoaded,
 * which builds the ads, records the result and answers the listener. The listener is held only
 * between those two calls. Each OfferAd reports its clicks and opens its click URL in a new task.
 */
package org.galvalor.stark.nativeads.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import org.dions.zurich.AdvertisingProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.AdNetwork;
import unnamed.AdRequestTracker;
import unnamed.AdapterEventReporter;
import unnamed.AdapterRequestParams;
import unnamed.BaseNativeAd;
import unnamed.BaseNativeAdapter;
import unnamed.ClickReportBuilder;
import unnamed.FailReportBuilder;
import unnamed.NativeAdError;
import unnamed.NativeImage;
import unnamed.OfferCache;

/**
 * Native ads made from the maker's own-app offers. The request's unit id names the offer list as
 * "appId:secret:userId"; a subclass fetches the list and hands it to onOffersLoaded, which turns
 * up to adCount offers into ads that open their click URL.
 */
public abstract class UnionNative extends BaseNativeAdapter {
    protected Context context;
    protected String appId;
    protected String secret;
    protected String userId;
    protected Listener listener;
    private AdapterRequestParams params;

    protected abstract AdNetwork getNetworkType();

    /** Fetches the offer list; calls onOffersLoaded on the main thread when done. */
    protected abstract void loadOffers();

    @Override
    protected boolean isSdkAvailable() {
        return true;
    }

    @Override
    protected BaseNativeAdapter loadAd(Context context, Listener listener, Map<String, Object> serverExtras) {
        params = (AdapterRequestParams) serverExtras.get("request_paramters");
        // A missing parameter object or an empty unit id fails at once, before any request is
        // tracked.
        if (params == null || TextUtils.isEmpty(params.adUnitId)) {
            listener.onAdFailed(NativeAdError.NETWORK_INVALID_PARAMETER);
            return this;
        }
        // The limit of 3 keeps any further colons inside userId: "a:b:c:d" gives appId "a", secret
        // "b" and userId "c:d", while "a" alone leaves secret and userId empty.
        String[] parts = params.adUnitId.split(":", 3);
        // The application context is kept rather than the caller's, so ads built later hold no
        // activity.
        this.context = context.getApplicationContext();
        this.listener = listener;
        appId = parts[0];
        secret = parts.length > 1 ? parts[1] : "";
        userId = parts.length > 2 ? parts[2] : "";
        AdRequestTracker.trackRequest(this.context, params, getNetworkType().code);
        loadOffers();
        return this;
    }

    protected final void onOffersLoaded(AdvertisingProfile profile) {
        // Taking and clearing the listener first means a repeated call still records its result
        // but answers no one.
        Listener pendingListener = listener;
        listener = null;
        List<BaseNativeAd> ads = new ArrayList<>();
        if (profile != null && profile.appList != null) {
            for (AdvertisingProfile.App app : profile.appList) {
                // At most adCount offers become ads, in list order; with adCount 2 and five
                // offers, the first two are used.
                if (ads.size() >= params.adCount) {
                    break;
                }
                ads.add(new OfferAd(context, app, getNetworkType(), params));
            }
        }
        // For this appId the cache status is 1 when at least one ad was built and 2 when none was.
        OfferCache.getInstance().setStatus(appId, ads.isEmpty() ? 2 : 1);
        NativeAdError result = ads.isEmpty() ? NativeAdError.NETWORK_NO_FILL : NativeAdError.RESULT_0K;
        // The result event carries the number of ads as its result code, on success as well as on
        // no fill.
        AdapterEventReporter.report(context, new FailReportBuilder()
                .init(params, getNetworkType().code, result, null).setResultCode(ads.size()).setVersion("0"));
        if (pendingListener != null) {
            if (ads.isEmpty()) {
                pendingListener.onAdFailed(NativeAdError.NETWORK_NO_FILL);
            } else {
                pendingListener.onAdLoaded(ads);
            }
        }
    }

    static final class OfferAd extends BaseNativeAd {
        private final Context context;
        private final String clickUrl;

        OfferAd(Context context, AdvertisingProfile.App app, AdNetwork network, AdapterRequestParams params) {
            this.context = context;
            this.clickUrl = app.clickUrl;
            title = app.title;
            iconImage = new NativeImage(app.iconUrl);
            mainImage = new NativeImage();
            adNetwork = network;
            adParams = params;
            // The offer's package name serves as the ad id in click reports.
            adId = app.packageName;
            loadTime = System.currentTimeMillis();
        }

        @Override
        public void onClick(View view) {
            // This only reports the click; opening the URL is left to onClickThrough.
            reportClick();
            AdapterEventReporter.report(context, new ClickReportBuilder(getAdInfo())
                    .init(adParams, adNetwork.code, adId).setVersion("0"));
        }

        @Override
        public void onClickThrough(View view) {
            // An offer without a click URL does nothing on click-through.
            if (TextUtils.isEmpty(clickUrl)) {
                return;
            }
            try {
                // NEW_TASK is required because the context is the application, not an activity. A
                // failed start, such as no app that can handle the URL, is ignored.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (Exception ignored) {
            }
        }
    }
}
