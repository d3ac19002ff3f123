// Stand-in for Google Mobile Ads (play-services-ads, pre-20 API): loads nothing, reports no fill.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context) {
    }
}
