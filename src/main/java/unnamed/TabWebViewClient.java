/*
 * Feeds WebView page events into its BrowserTab's fields and controller. onPageStarted resets
 * per-page state, picks the tab title, schedules a delayed address check and may run the video
 * script. onPageFinished runs once per started load: it restores the cache mode, reapplies night
 * mode, reports the load and queues a host lookup that ends in HostLookupCallback.
 * shouldInterceptRequest answers blocked ad hosts and blacklisted URLs with an empty response and
 * counts ad blocks in pendingBlockedAds. Form resubmission keeps its two messages in resendMessage
 * and continueMessage until a dialog button sends one.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

final class TabWebViewClient extends WebViewClient {
    final BrowserTab tab;
    TabWebViewClient(BrowserTab tab) {
        this.tab = tab;
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        tab.titlePending = true;
        // File URLs such as the blank assets neither become pendingUrl nor trigger the address
        // check.
        if (!TextUtils.isEmpty(url) &&!url.startsWith("file:///")) {
            tab.pendingUrl = url;
            SacController sec = SacController.getInstance(tab.context);
            WebChromeHandler controller = tab.tabController;
            if (!TextUtils.isEmpty(url) && controller != null) {
                controller.hideSearchBar();
                if (sec.checkAddressDataManager == null) {
                    sec.checkAddressDataManager = new CheckAddressDataManager(sec.context);
                }
                if (sec.handler != null) {
                    // Only the newest URL is checked: a queued message 3 is removed and re-posted
                    // with a 500 ms delay, so quick redirects collapse into one check.
                    sec.handler.removeMessages(3);
                    sec.handler.sendMessageDelayed(sec.handler.obtainMessage(3,
                          sec.new LookupTask(url, controller)), 500L);
                }
            }
        }
        // Each page starts counting blocked ads from zero.
        tab.pendingBlockedAds = 0;
        tab.state.url = url;
        tab.state.originalUrl = url;
        tab.loadingPage = true;
        if (tab.tabController != null) {
            // Tab-strip state is only pushed for the current tab, while onPageStarted goes to the
            // controller for any tab.
            if (tab.tabController.getCurrentTab() == tab) {
                tab.tabController.onTabStateChanged(tab, true, tab.canGoBack(), tab.canGoForward(), false);
            }
            tab.tabController.onPageStarted(tab, url);
        }
        // The title is the new-tab text on blank pages, the host name when there is no search
        // keyword, and the keyword otherwise.
        if (tab.isBlankPage()) {
            tab.state.title = tab.context.getString(R.string.new_tab_text);
        } else if (TextUtils.isEmpty(tab.searchKeyword)) {
            if (tab.tabController != null) {
                tab.tabController.onTabUrlChanged(tab, view.getUrl(), url, true);
            }
            tab.state.title = UrlUtils.getHostName(url);
        } else {
            if (tab.tabController != null) {
                tab.tabController.onTabUrlChanged(tab, tab.state.url, tab.searchKeyword, true);
            }
            tab.state.title = tab.searchKeyword;
        }
        if (tab.webView != null) {
            tab.webView.pendingUrlLoad = true;
        }
        // Video sites (mode 2) get the script at page start. The URL is percent-encoded twice and
        // decoded once inside the script, so no raw quote or backslash from the URL appears in the
        // string literal.
        if (!TextUtils.equals(url, "file:///android_asset/blank.html")
                && !(TextUtils.equals(url, "file:///android_asset/back_blank.html"))) {
            if (VideoDetector.getInstance(tab.context).isVideoSite(url, 2)) {
                String js = tab.readVideoScript();
                if (!TextUtils.isEmpty(js)) {
                    js = "javascript:" + "obtainVideoInfos(decodeURIComponent(\""
                          + Uri.encode(Uri.encode(url))
                          + "\"), " + false + ");" + js;
                    view.loadUrl(js);
                }
            }
        }
        tab.pageLoading = true;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        tab.pageLoading = false;

        // No title arrived during the load, so the video check runs here.
        if (tab.titlePending) {
            tab.checkVideoInfos(view, view.getUrl(), false);
        }
        tab.previousUrl = null;
        // Later onPageFinished calls for the same load stop here, after clearing previousUrl.
        if (!tab.loadingPage) {
            return;
        }

        if (tab.cacheReload && tab.webView != null) {
            tab.webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            tab.cacheReload = false;
        }

        if (tab.nightMode && tab.webView != null) {
            String nightModeUrl = AssetReader.getNightModeUrl(
                  tab.context, true);
            tab.webView.loadUrl(nightModeUrl);
        }
        tab.loadingPage = false;
        // setUrl normalises a null URL and retitles blank pages.
        tab.setUrl(url);
        markFailedUrl(url);
        if (tab.tabController != null) {
            if (tab.tabController.getCurrentTab() == tab) {
                tab.tabController.onTabStateChanged(tab, false, tab.canGoBack(), tab.canGoForward(), false);
            }
            tab.tabController.onTabLoaded(tab);
        }
        // Finished pages with a non-empty domain queue message 11 carrying the domain and a
        // HostLookupCallback.
        if (BrowserSettings.getInstance().adBlockEnabled) {
            String host = Uri.parse(url).getHost();
            final String shortUrl = UrlUtils.getDomain(host);
            if (shortUrl != null && !shortUrl.isEmpty()) {
                HostLookupCallback callback = new HostLookupCallback(this, shortUrl);
                HandlerHolder holder = HandlerHolder.getInstance();
                if (holder.handler != null) {
                    holder.handler.sendMessage(holder.handler.obtainMessage(11,
                          new Object[]{shortUrl, callback}));
                }
            }
        }
        // failedUrl is cleared only here, after markFailedUrl above has compared against it.
        tab.stopped = false;
        tab.failedUrl = null;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // A new navigation resets the back-step tracking, the favicon and the stopped flag, and
        // takes its search keyword from the target URL.
        tab.previousUrl = tab.state.url;
        tab.sameUrlReload = false;
        tab.lastBackIndex = -1;
        tab.state.favicon = null;
        tab.stopped = false;
        tab.updateSearchKeyword(url, false);
        if (!tab.pageLoading && !TextUtils.isEmpty(tab.searchKeyword)) {
            StatsReporter.logNameOnly("search_keyword_in_webpage");
        }
        // The active tab lets the controller decide; background tabs return false, so the WebView
        // loads the URL itself.
        if (tab.active && tab.tabController != null) {
            return tab.tabController.shouldOverrideUrl(view, url);
        }
        return false;
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description,
              String failingUrl) {
        // Unsupported-scheme errors are not recorded as a failed URL.
        if (errorCode != ERROR_UNSUPPORTED_SCHEME) {
            tab.failedUrl = failingUrl;
        }
        tab.previousUrl = null;
    }

    /**
     * Only ever sets sameUrlReload to true; new navigations clear it.
     */
    private void markFailedUrl(String url) {
        boolean sameUrlReload = url != null && tab.failedUrl != null
              && url.equals(tab.failedUrl);
        if (sameUrlReload) {
            tab.sameUrlReload = true;
        }
    }

    @Override
    public final void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        // Night mode is reapplied on every history update.
        if (tab.nightMode && view != null) {
            String nightModeUrl = AssetReader.getNightModeUrl(
                  tab.context, true);
            view.loadUrl(nightModeUrl);
        }

        // The first update with a thumbnail holder lays the view out to the display width and the
        // display height less 64 dp; this requires tab.context to be an Activity.
        if (tab.clearHistoryOnLoad) {
            if (view != null && tab.thumbnailHolder != null && tab.viewportFixed == false) {
                tab.viewportFixed = true;
                DisplayMetrics dm = new DisplayMetrics();
                ((Activity) tab.context).getWindowManager().
                      getDefaultDisplay().getMetrics(dm);
                int width = dm.widthPixels;
                int height = dm.heightPixels;
                ToastUtils.layoutView(view, width, height - ToastUtils.dpToPx(tab.context,
                      64.0F));
            }
        }

        // Landing on back_blank.html in history loads the plain blank page instead.
        if (url != null && url.equals("file:///android_asset/back_blank.html")) {
            tab.loadUrl("file:///android_asset/blank.html");
        }
        markFailedUrl(url);
        if (view != null) {
            WebBackForwardList list = view.copyBackForwardList();
            if (list != null) {
                int size = list.getSize();
                // Only growth of the back/forward list sends the URL (message 40); a reload or a
                // back step leaves the size unchanged and sends nothing.
                if (tab.lastHistorySize < size) {
                    BookmarkManager bookmarkManager = BookmarkManager.getInstance();
                    if (!TextUtils.isEmpty(url) && bookmarkManager.handler != null) {
                        Message msg = bookmarkManager.handler.obtainMessage(40);
                        msg.obj = url;
                        bookmarkManager.handler.sendMessage(msg);
                    }
                }
                // The size is stored every time, so a shrunken list becomes the new baseline.
                tab.lastHistorySize = size;
            }
        }
    }

    // Called when there is an SSL error
    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler,
              SslError error) {
        // The allow list is keyed on the hash of the tab's page host (state.url), not on the
        // failing resource's URL. Every other case cancels the request; an active tab first tells
        // scrollCallback so the UI can report it.
        if (BrowserTab.sslErrorHosts == null) {
            BrowserTab.sslErrorHosts = new ArrayList<Integer>();
        }
        String topHost = UrlUtils.getHostName(tab.state.url);
        if (BrowserTab.sslErrorHosts.contains(topHost.hashCode())) {
            handler.proceed();
            return;
        }
        if (!tab.active) {   // Do not have interaction with the user
            handler.cancel();
            return;
        }
        if (tab.scrollCallback != null) {
            tab.scrollCallback.onSslError(tab.state.url);
        }
        handler.cancel();
    }

    @Override
    public final void onReceivedHttpAuthRequest(WebView view,
              HttpAuthHandler handler, String host, String realm) {
        // Credentials are handled by the controller.
        if (tab.tabController != null) {
            tab.tabController.onReceivedHttpAuth(tab, view, handler, host, realm);
        }
    }

    @Override
    public final void onFormResubmission(WebView view, Message dontResend, Message resend) {
        if (!tab.active) {
            dontResend.sendToTarget();
            return;
        }
        if (resendMessage != null) {
            dontResend.sendToTarget();
            return;
        }
        resendMessage = dontResend;
        continueMessage = resend;
        // One dialog per tab is reused until pauseWebView or destroyTab drops it.
        if (tab.resubmitDialog == null) {
            tab.resubmitDialog = BottomConfirmDialog
                  .createDialog(
                        tab.context,
                        tab.nightMode,
                        new ResendClickListener(this),
                        new CancelClickListener(this));
        }
        ToastUtils.showDialog(tab.resubmitDialog);
    }

    @Override
    @SuppressLint("NewApi")
    public final WebResourceResponse shouldInterceptRequest(WebView view,
                                                          WebResourceRequest request) {
        // Routes the request-based overload into the URL overload so both share one path.
        return shouldInterceptRequest(view, request.getUrl().toString());
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // The ad host list is loaded lazily when it is empty and not already loading; until it is
        // ready, requests pass. Hosts are matched in lower case using AdBlockHosts.locale.
        AdBlockHosts adBlockHosts = AdBlockHosts.getInstance();
        boolean block;
        if (adBlockHosts.adBlockEnabled && url != null
                && BlockConfig.getInstance(adBlockHosts.context).isAdBlockOn()) {
            if ((AdBlockHosts.hosts == null || AdBlockHosts.hosts.isEmpty())
                    && !adBlockHosts.loading) {
                adBlockHosts.loadHosts();
            }
            String host = AdBlockHosts.extractHost(url);
            if (host != null && AdBlockHosts.hosts != null) {
                block = AdBlockHosts.hosts.contains(host.toLowerCase(AdBlockHosts.locale));
            } else {
                block = false;
            }
        } else {
            block = false;
        }
        if (block) {
            tab.pendingBlockedAds++;
        }
        // The miner blacklist is only consulted for URLs not already blocked as ads, so a single
        // request is never counted as both. Any blacklist entry contained in the URL blocks it.
        if (!block) {
            if (BlockConfig.getInstance(tab.context).isMinerBlockOn()) {
                BlackListLoader blackListLoader = BlackListLoader.getInstance(tab.context);
                if ((BlackListLoader.blackList == null || BlackListLoader.blackList.isEmpty())
                        && !blackListLoader.loading) {
                    blackListLoader.loadBlackList();
                }
                if (!TextUtils.isEmpty(url) && BlackListLoader.blackList != null
                        && BlackListLoader.blackList.size() > 0) {
                    int size = BlackListLoader.blackList.size();
                    for (int i = 0; i < size; i++) {
                        if (url.contains(BlackListLoader.blackList.get(i))) {
                            block = true;
                            break;
                        }
                    }
                }
            }
            // Miner blocks are logged with the tab's page URL and reported to scrollCallback.
            if (block) {
                Bundle bundle = new Bundle();
                bundle.putString("name_s", "miner_block");
                bundle.putString("url_s", tab.state.url);
                Analytics.getLogger("default").logEvent(
                        67244405, bundle);
                if (tab.scrollCallback != null) {
                    tab.scrollCallback.onMinerBlocked();
                }
            }
        }
        // A blocked request gets an empty text body instead of a network load; otherwise the
        // default from super lets the WebView load it normally.
        if (block) {
            return new WebResourceResponse("text/plain", "UTF-8",
                    new ByteArrayInputStream("".getBytes()));
        } else {
            return super.shouldInterceptRequest(view, url);
        }
    }

    /**
     * resendMessage holds the don't-resend message and continueMessage the resend message; a
     * non-null resendMessage means a prompt is pending.
     */
    Message resendMessage;
    Message continueMessage;

}
