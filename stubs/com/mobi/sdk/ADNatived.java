// Stand-in for the Altamob SDK (com.mobi.sdk): loads nothing, reports no fill.
package com.mobi.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.List;

public class ADNatived {
    public ADNatived(Context context, String placementId, int count) {
    }

    /**
     * Unlike the real SDK, never loads; posts error 1001 instead.
     */
    public void loadAd(final NativedADListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new ADError(1001), "no fill");
            }
        });
    }

    public void registerViewForInteraction(AD ad, View view) {
    }

    public void registerViewForInteraction(AD ad, List<View> views) {
    }
}
