package org.ellalor.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView of the web activities, with JavaScript on. handleBackPressed() is its back-key step: it
 * goes back in the page history and answers whether it did.
 */
public class ActivityWebView extends WebView {

    public ActivityWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
    }

    public ActivityWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
    }

    public ActivityWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        getSettings().setJavaScriptEnabled(true);
    }

    public boolean handleBackPressed() {
        if (canGoBack()) {
            goBack();
            return true;
        }
        return false;
    }
}
