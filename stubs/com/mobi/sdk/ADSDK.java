// Stand-in for the Altamob SDK (com.mobi.sdk): loads nothing, reports no fill.
package com.mobi.sdk;

import android.content.Context;

public final class ADSDK {
    private static final ADSDK INSTANCE = new ADSDK();

    public static ADSDK getInstance(Context context) {
        return INSTANCE;
    }

    public void init() {
    }
}
