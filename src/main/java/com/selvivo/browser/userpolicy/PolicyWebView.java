/*
 * Vertical layout that inflates a web view and a progress bar. The WebChromeClient feeds load
 * progress into the bar. The WebViewClient sends mailto links out as email intents and shows the
 * bar for any other navigation, which the web view then loads itself. PolicyWebViewActivity sets
 * clearHistoryOnLoad, and the next history update clears the web view's history once.
 */
package com.selvivo.browser.userpolicy;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.MailTo;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.selvivo.browser.webview.SuperBrowserWebView;
import com.selvivo.browser.widgets.BrowserProgressBar;

public class PolicyWebView extends LinearLayout {

    private Context context;
    SuperBrowserWebView webView;
    BrowserProgressBar progressBar;
    /**
     * A one-shot flag, package-visible so PolicyWebViewActivity can set it before loading a page.
     */
    boolean clearHistoryOnLoad = false;

    public PolicyWebView(Context context) {
        this(context, null);
    }

    public PolicyWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PolicyWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews(context);
    }

    private void setupViews(Context context) {
        this.context = context;
        setOrientation(VERTICAL);

        LayoutInflater.from(this.context).inflate(2130968805, this);
        progressBar = (BrowserProgressBar) findViewById(2131296496);
        webView = (SuperBrowserWebView) findViewById(2131298346);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar.updateProgress(newProgress);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
                // Clearing here, after the new page has been recorded, drops earlier entries. The
                // flag is then reset so later navigations build history that back can walk.
                if (webView != null && clearHistoryOnLoad) {
                    webView.clearHistory();
                    clearHistoryOnLoad = false;
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The mailto address is parsed into To, an optional Cc, subject and body, and the
                // addresses are wrapped in arrays as these extras expect. It returns true even
                // when no mail app starts, so the web view never loads the link.
                if(url.startsWith("mailto:")) {
                    //处理mailto链接
                    MailTo mailTo = MailTo.parse(url);

                    Intent emailIntent = new Intent(Intent.ACTION_SEND);
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {mailTo.getTo()});
                    emailIntent.putExtra(Intent.EXTRA_TEXT, mailTo.getBody());
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, mailTo.getSubject());
                    if (mailTo.getCc() != null) {
                        emailIntent.putExtra(Intent.EXTRA_CC, new String[] {mailTo.getCc()});
                    }
                    emailIntent.setType("message/rfc822");
                    // NEW_TASK lets startActivity work from a context that is not an Activity.
                    emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    emailIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    try {
                        context.startActivity(emailIntent);
                    } catch (ActivityNotFoundException e) {
                        // No mail app is installed; the link is still consumed.
                    }
                    return true;
                }

                // For any other URL, the bar is shown and false is returned, so the web view loads
                // the page itself.
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgressBarVisible(true);
                return false;
            }
        });
    }

}
