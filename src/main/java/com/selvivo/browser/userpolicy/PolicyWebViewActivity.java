/*
 * Shows the page named by the "extra_url" intent extra inside a PolicyWebView, and finishes at
 * once if that extra is missing or empty. Back goes through the web view's history before closing
 * the screen.
 */
package com.selvivo.browser.userpolicy;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.selvivo.browser.app.ProcessBaseActivity;

import unnamed.DisplayUtils;

public class PolicyWebViewActivity extends ProcessBaseActivity {

    private PolicyWebView policyView;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        DisplayUtils.setupActivity(this);
        super.onCreate(savedInstanceState);
        setContentView(2130969088);
        context = this;

        String url = getIntent().getStringExtra("extra_url");
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        policyView = (PolicyWebView) findViewById(2131297606);
        // If the web view already has entries, they are cleared now and the flag is set, so the
        // list is cleared once more after the new URL is recorded.
        if (policyView.webView != null && policyView.webView.copyBackForwardList().getSize() > 0) {
            policyView.webView.clearHistory();
            policyView.clearHistoryOnLoad = true;
        }
        policyView.progressBar.setVisibility(View.VISIBLE);
        policyView.progressBar.setProgressBarVisible(true);
        policyView.webView.loadUrl(url);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // Back is consumed by the web view while it can go back. Otherwise its history is cleared
        // and the activity finishes.
        boolean webviewBack = false;
        if (policyView != null) {
            if (policyView.webView != null && policyView.webView.canGoBack()) {
                policyView.webView.goBack();
                webviewBack = true;
            } else {
                if (policyView.webView != null) {
                    policyView.webView.clearHistory();
                }
            }
        }
        if (webviewBack) {
            return;
        }
        finish();
    }

}
