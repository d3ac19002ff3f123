// Stand-in for the InMobi SDK (7.x): loads nothing, reports no fill.
package com.inmobi.sdk;

import android.content.Context;

import org.json.JSONObject;

public final class InMobiSdk {
    public static void init(Context context, String accountId, JSONObject consent) {
    }

    public static void updateGDPRConsent(JSONObject consent) {
    }
}
