// Stand-in for Facebook Audience Network (audience-network-sdk 4.x): loads nothing, reports no fill.
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError error);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
