// Stand-in for Google Mobile Ads (play-services-ads, pre-20 API): loads nothing, reports no fill.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
