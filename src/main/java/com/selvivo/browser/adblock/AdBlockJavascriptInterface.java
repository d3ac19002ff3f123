/*
 * Receives ad-blocking callbacks from page JavaScript through the WebView bridge. It turns them
 * into toasts, AdBlockHosts reports and the inherited completion callback.
 */
package com.selvivo.browser.adblock;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.selvivo.browser.R;

import unnamed.AdBlockHosts;
import unnamed.AdBlockInterfaceBase;
import unnamed.ToastUtils;

public class AdBlockJavascriptInterface extends AdBlockInterfaceBase {
    private boolean DEBUG = false;
    private static final String TAG = "AdBlockJsInterface";

    @JavascriptInterface
    public void addAdBlockRule(String url, String host) {
        // Bridge methods run on a WebView background thread, so the toast is posted to the main
        // looper.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToast(mContext, mContext.getString(R.string.ad_block_report_success_tips));
            }
        });

        AdBlockHosts.getInstance();
        AdBlockHosts.reportUrl(url, host);
    }

    @JavascriptInterface
    public void notifyNotFindAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToast(mContext, mContext.getString(R.string.ad_block_cnt_report_fail_tips));
            }
        });
    }

    @JavascriptInterface
    public void onBlockAdComplete(final String domain, final int blockCount) {
        if (DEBUG) {
            Log.i(TAG, "onBlockAdComplete,domain:" + domain + ",blockCount:" + blockCount);
        }
        // The callback runs on the bridge thread, before any count is reported.
        if (blockAdCompleteCallback != null) {
            blockAdCompleteCallback.onAdBlocked(domain, blockCount);
        }
        // A count of zero or below still reaches the callback but sends no report.
        if (blockCount > 0) {
            AdBlockHosts.getInstance();
            AdBlockHosts.reportCount(domain, blockCount);
        }
    }
}
