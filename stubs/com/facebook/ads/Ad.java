// Stand-in for Facebook Audience Network (audience-network-sdk 4.x): loads nothing, reports no fill.
package com.facebook.ads;

public interface Ad {
    void loadAd();

    void destroy();
}
