/*
 * Builds the page area in code: init, called by both constructors, adds a full-size TercelWebView
 * and then a BrowserProgressBar over its top edge. It then hands the bar to the web view, which
 * moves it while pages load. getWebView returns that one web view to callers.
 */
package org.ellalor.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.tercel.libexportedwebview.webview.TercelWebView;
import org.tercel.libexportedwebview.widgets.BrowserProgressBar;

/**
 * The page area of the web activities: a web view filling the view, with a load progress bar
 * along its top.
 */
public class EllalorBrowserView extends FrameLayout {
    private TercelWebView webView;

    public EllalorBrowserView(Context context) {
        super(context);
        init(context);
    }

    public EllalorBrowserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        webView = new TercelWebView(context);
        addView(webView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        BrowserProgressBar progressBar = new BrowserProgressBar(context);
        // The bar is 3 dp high, converted to pixels and truncated, so at density 2.75 it is 8 px.
        // Added second, it is drawn on top of the web view.
        addView(progressBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (3 * getResources().getDisplayMetrics().density)));
        webView.setProgressBar(progressBar);
    }

    public TercelWebView getWebView() {
        return webView;
    }
}
