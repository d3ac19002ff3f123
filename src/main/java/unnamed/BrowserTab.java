/*
 * Wraps one browser tab around a SuperBrowserWebView and keeps its URL, original URL, title and
 * favicon in TabState. The constructor builds the view and wires in a TabWebViewClient, a
 * WebChromeClient, download and long-click listeners and two JavaScript bridges. Page events flow
 * from the WebView through these clients into the tab's fields and on to the WebChromeHandler in
 * tabController. Many of those callbacks only reach the controller or show a dialog while the tab
 * is active, and resumeTab and pauseTab toggle that flag. saveState writes a Bundle that
 * restoreState reads back, and attachWebView or swapWebView then replays the WebView history from
 * it, or loads the original URL when nothing was restored. Blocked-ad counts gather in
 * pendingBlockedAds and are later added on the main thread to the total kept in the settings.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.selvivo.browser.adblock.AdBlockJavascriptInterface;
import com.selvivo.browser.dialog.WebViewUnavailableDialogActivity;
import com.selvivo.browser.webstore.WebStoreJavascriptInterface;
import com.selvivo.browser.webview.SuperBrowserWebView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

public final class BrowserTab {
    /**
     * Constructor flag; TabWebViewClient.doUpdateVisitedHistory checks it before its one-time
     * relayout of the WebView (see viewportFixed).
     */
    boolean clearHistoryOnLoad;
    public Context context;
    /**
     * True between resumeTab and pauseTab. While it is false, scroll events, downloads, file
     * choosers, permission and geolocation prompts, the SSL notice and the blocked-ad toast are
     * dropped, refused or answered without asking the user.
     */
    boolean active;
    /**
     * Set by loadUrlWithFlag and onPageStarted and cleared in onPageFinished. onPageFinished
     * returns early when it is already false, so the post-load work runs once per started load.
     */
    public boolean loadingPage;
    /**
     * True from the end of onPageStarted to the start of onPageFinished; shouldOverrideUrlLoading
     * only logs the in-page keyword event while it is false.
     */
    boolean pageLoading;
    ActionCallbacks.Callback stateListener;
    /**
     * Supplies the tab index and snapshot; while it is null, getTabIndex returns 0 and getSnapshot
     * returns null.
     */
    PageThumbnail thumbnailHolder;
    public SuperBrowserWebView webView;
    /**
     * URL of the last onReceivedError other than an unsupported scheme. onPageFinished clears it
     * only after markFailedUrl has compared it.
     */
    String failedUrl;
    /**
     * True from restoreState until attachWebView or swapWebView has replayed the saved bundle.
     */
    boolean restoring;
    /**
     * Last progress reported by the WebView, with negatives clamped to 0.
     */
    int progress;
    /**
     * Ads blocked on the current page. onPageStarted resets it, shouldInterceptRequest and the
     * ad-block bridge raise it, and a task posted to the main thread adds it to the settings total
     * and zeroes it. The bridge callback touches it under the tab's monitor.
     */
    int pendingBlockedAds;
    /**
     * State URL at the moment a link navigation was intercepted; cleared when a page finishes or
     * fails.
     */
    String previousUrl;
    boolean nightMode;
    private BrowserTab parentTab;
    /**
     * Takes the values 0 and 1 in setNewsMode's transitions; previousNewsMode remembers the prior
     * value so that only real changes log a transition event.
     */
    public int newsMode = 0;
    private int previousNewsMode = 0;
    /**
     * Built lazily by onFormResubmission; pauseWebView and destroyTab dismiss it and drop the
     * reference, so the next resubmission builds a new one.
     */
    BottomConfirmDialog resubmitDialog;
    private String lastTitle;
    /**
     * Bundle from restoreState or the last saveState. attachWebView and swapWebView consume it
     * once and null it, so the history is replayed a single time.
     */
    private Bundle savedState;
    /**
     * Set by markFailedUrl when a page finishes or enters history at the URL that last failed;
     * every new load, back step or reload clears it.
     */
    public boolean sameUrlReload = false;
    protected TabState state;
    private String appId;
    public boolean incognito = false;
    /**
     * Recreated and re-registered with the WebView on each attachWebView.
     */
    BaseJavascriptInterface webstoreInterface;
    private AdBlockInterfaceBase adBlock;
    public String searchKeyword;
    /**
     * Receives page events; destroyTab nulls it, so callbacks test it before use.
     */
    WebChromeHandler tabController;
    /**
     * -1 until restoreState reads an id or generates a new one.
     */
    long tabId = -1;
    /**
     * Last non-file URL seen in onPageStarted; the geolocation prompt shows its host in place of
     * the raw origin.
     */
    String pendingUrl = "";
    public boolean uaRefreshed = false;
    /**
     * Back/forward list size at the previous doUpdateVisitedHistory; growth past it sends the URL
     * to BookmarkManager.
     */
    int lastHistorySize;
    GeoPermissionPrompt geoPrompt;
    List<SuggestedPage> videoInfos;
    /**
     * Set by goBack, and cleared by a new intercepted navigation or a finished load.
     */
    public boolean stopped;
    /** Opened for another app: back on its first page closes it and returns to that app. */
    public boolean closeOnBack;
    /**
     * Set by goBack and cleared once progress reaches 100.
     */
    boolean loadPending = false;
    BrowserTabView scrollCallback;
    /**
     * Together with lastTitle, this holds the URL and title last reported by onReceivedTitle, so a
     * repeated pair can be flagged.
     */
    private String lastNavigatedUrl;
    /**
     * History index that goBack last left from, or -1 after a fresh load. goBack uses it to detect
     * pages that return to the index it just left.
     */
    int lastBackIndex = -1;
    /**
     * True from onPageStarted until a title arrives. If it is still true at onPageFinished, the
     * video check runs there instead.
     */
    boolean titlePending = true;

    private WebViewClient webViewClient = new TabWebViewClient(this);

    /**
     * Forwards scroll events to scrollCallback only while the tab is active and a callback is set;
     * attachScrollListener installs it on each new WebView.
     */
    private SuperBrowserWebView.ScrollListener scrollListener = new SuperBrowserWebView.ScrollListener() {

        @Override
        public void onScrollDelta(int dx, int dy) {
            if (scrollCallback != null && active) {
                scrollCallback.onScrollOffsetChanged(dx, dy);
            }
        }

        @Override
        public void onScrollBottomState(int scrollY, boolean reachBottom) {
            if (scrollCallback != null && active) {
                scrollCallback.onScrollDown(scrollY, reachBottom);
            }
        }

        @Override
        public void onReachTop() {
            if (scrollCallback != null && active) {
                scrollCallback.onScrollUp();
            }
        }

        @Override
        public void onReachBottom(int scrollY) {
            if (scrollCallback != null && active) {
                scrollCallback.maybeLoadBottomAd(scrollY);
            }
        }
    };
    /**
     * Makes the relayout in doUpdateVisitedHistory happen once per tab.
     */
    boolean viewportFixed;
    PermissionDialog permissionPrompt;
    /**
     * Set by reload after it switches the cache mode to LOAD_NO_CACHE; onPageFinished restores
     * LOAD_DEFAULT and clears it.
     */
    boolean cacheReload;

    private WebChromeClient chromeClient = new WebChromeClient() {

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            return super.onConsoleMessage(consoleMessage);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Clamping keeps progress in the 0..100 range for the controller and for the test
            // against 100 below.
            if (newProgress < 0) {
                newProgress = 0;
            }
            progress = newProgress;
            // Only the active tab's progress reaches the controller, but progress and loadPending
            // are updated for every tab.
            if (active && tabController != null) {
                tabController.onProgressChanged(BrowserTab.this, newProgress);
            }
            if (progress == 100) {
                loadPending = false;
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // A title has arrived, so onPageFinished will skip its own video check.
            titlePending = false;
            checkVideoInfos(view, view.getUrl(), false);
            // While the URL yields a search keyword, the tab shows the keyword instead of the page
            // title.
            if (TextUtils.isEmpty(searchKeyword)) {
                state.title = title;
            } else {
                state.title = searchKeyword;
            }
            if (!TextUtils.isEmpty(state.title)) {
                // A new URL or a new title is reported with the repeat flag false; the same URL
                // and title again are reported with true. For example, a page that sends the title
                // "News" twice at the same URL reports false and then true.
                if (lastNavigatedUrl == null
                        || !lastNavigatedUrl.equals(getUrl())
                        || lastTitle == null
                        || !lastTitle.equals(state.title)) {
                    lastNavigatedUrl = getUrl();
                    lastTitle = state.title;
                    if (tabController != null) {
                        tabController.onTabUrlChanged(BrowserTab.this,
                                view.getUrl(),
                                state.title,
                                false);
                    }
                } else {
                    if (tabController != null) {
                        tabController.onTabUrlChanged(BrowserTab.this,
                                view.getUrl(),
                                state.title,
                                true);
                    }
                }
            }
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // Only the active tab may show a custom (fullscreen) view.
            if (active) {
                tabController.onShowCustomView(BrowserTab.this, view, callback);
            }
        }

        @Override
        public void onHideCustomView() {
            if (active && tabController != null) {
                tabController.hideCustomView();
            }
        }

        @Override
        public Bitmap getDefaultVideoPoster() {
            if (active && tabController != null) {
                return null;
            }
            return null;
        }

        @Override
        public View getVideoLoadingProgressView() {
            // The controller's toolbar view serves as the video loading view for the active tab.
            if (active && tabController != null) {
                return tabController.getToolbarView();
            }
            return null;
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            // The favicon is stored even when it is null, which clears the old icon; the
            // controller is only told about non-null icons.
            state.favicon = icon;
            if (tabController != null && icon != null) {
                tabController.onPageThumbnail(BrowserTab.this, view, icon);
            }
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin,
                  GeolocationPermissions.Callback callback) {
            // Inactive tabs leave the geolocation request unanswered. The active tab reuses one
            // GeoPermissionPrompt and hands it the origin and callback for the buttons to answer.
            if (active) {
                if (geoPrompt == null) {
                    geoPrompt = new GeoPermissionPrompt(context, nightMode);
                }
                GeoPermissionPrompt prompt = geoPrompt;
                String pageUrl = pendingUrl;
                prompt.origin = origin;
                prompt.callback = callback;
                // When the policy says not to ask, permission is granted at once and retained
                // (third argument true), and no dialog is shown.
                if (!PromptPolicy.shouldAsk(prompt.context) && prompt.callback != null) {
                    prompt.callback.invoke(prompt.origin, true, true);
                    return;
                }
                // Without a pending page URL, one is derived from the origin and a single trailing
                // slash is stripped; any exception leaves pageUrl as it was.
                if (TextUtils.isEmpty(pageUrl)) {
                    try {
                        pageUrl = UrlUtils.originToUrl(origin);
                        if (!TextUtils.isEmpty(pageUrl) && pageUrl.endsWith("/")
                                && pageUrl.length() > 1) {
                            pageUrl = pageUrl.substring(0, pageUrl.length() - 1);
                        }
                    } catch (Exception ignore) {
                    }
                }
                // The dialog is built once per prompt object; later requests only replace its
                // message.
                if (prompt.dialog == null) {
                    prompt.dialog = new BottomConfirmDialog(prompt.context, prompt.nightMode);
                    prompt.dialog.setTitle(2131165487);
                    prompt.dialog.setConfirmButton(2131166478,
                            new GeoPermissionPrompt.PositiveClickListener(prompt));
                    prompt.dialog.setCancelButton(2131165484,
                            new GeoPermissionPrompt.NegativeClickListener(prompt));
                    prompt.dialog.refreshTextColors();
                }
                // Show the page host when it is known, otherwise the raw origin
                String displayName = prompt.origin;
                if (!TextUtils.isEmpty(pageUrl)) {
                    String host = Uri.parse(pageUrl).getHost();
                    if (!TextUtils.equals(host, "null")) {
                        displayName = host;
                    }
                }
                prompt.dialog.setMessage(displayName + " "
                        + prompt.context.getResources().getString(2131165485));
                ToastUtils.showDialog(prompt.dialog);
            }
        }

        @Override
        public void onGeolocationPermissionsHidePrompt() {
            // Only the active tab dismisses the geolocation dialog.
            if (active && geoPrompt != null) {
                ToastUtils.dismissDialog(geoPrompt.dialog);
            }
        }

        @Override
        public void onReceivedTouchIconUrl(WebView view, String url,
                  boolean precomposed) {
            // Only precomposed touch icons are passed on, and their URL goes to
            // onPageTitleUpdated.
            if (!precomposed) {
                return;
            }
            if (webView != null && tabController != null) {
                tabController.onPageTitleUpdated(BrowserTab.this, url);
            }
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                  JsResult result) {
            // Each JavaScript dialog is delegated to the controller; returning false without one
            // leaves it to the WebView's default handling.
            if (tabController != null) {
                return tabController.onJsAlert(url, message, result);
            }
            return false;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message,
                  JsResult result) {
            if (tabController != null) {
                return tabController.onJsConfirm(url, message, result);
            }
            return false;
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message,
                  String defaultValue, JsPromptResult result) {
            if (tabController != null) {
                return tabController.onJsPrompt(url, message, defaultValue, result);
            }
            return false;
        }

        @Override
        public boolean onJsBeforeUnload(WebView view, String url,
                  String message, JsResult result) {
            if (tabController != null) {
                return tabController.onJsBeforeUnload(url, message, result);
            }
            return false;
        }

        /** 
         * 更改HTML5 WebStorage和WebSQL的容量
         * @param url 远程资源的 URL
         * @param databaseIdentifier 需要被增加容量的数据库的id
         * @param quota 数据库的当前容量, in bytes
         * @param estimatedDatabaseSize 估计值，当数据库可能增长的值. in bytes
         * @param totalQuota 当前所用的硬盘容量. in bytes
         * @param quotaUpdater 一个 WebStorage.QuotaUpdater 容量更新对象
         */
        @Override
        public void onExceededDatabaseQuota(String url,
                  String databaseIdentifier, long quota,
                  long estimatedDatabaseSize, long totalQuota,
                  WebStorage.QuotaUpdater quotaUpdater) {
            // No quota change is sent when CacheUtils has no instance.
            CacheUtils cacheUtils = CacheUtils.getInstance();
            if (cacheUtils != null) {
                // diff is the headroom left under the app-wide cap after this database total and
                // the app-cache bytes already granted. For example, a 10 MB cap, 6 MB total and 2
                // MB used leave 2 MB.
                long diff = cacheUtils.maxQuota - totalQuota - cacheUtils.usedQuota;
                if (diff <= 0) {
                    quotaUpdater.updateQuota(quota);
                    return;
                }
                long quotaUsed = 0;
                // A first allocation is all or nothing: the whole estimate is granted if it fits,
                // otherwise the quota stays 0.
                if (quota == 0) {
                    if (diff >= estimatedDatabaseSize) {
                        quotaUsed = estimatedDatabaseSize;
                    }
                } else {
                    // With no estimate, growth defaults to 1 MB capped at diff. For example, quota
                    // 2 MB with diff 512 KB grows to 2.5 MB.
                    if (estimatedDatabaseSize == 0) {
                        // Increase quota by 1M.
                        estimatedDatabaseSize = Math.min(1024 * 1024, diff);
                    }
                    // The guard below only bites for a caller-supplied estimate larger than diff,
                    // in which case the quota is left unchanged.
                    quotaUsed = quota + estimatedDatabaseSize;
                    if (estimatedDatabaseSize > diff) { // Don't exceed limit!
                        quotaUsed = quota;
                    }
                }
                quotaUpdater.updateQuota(quotaUsed);
            }
        }

        /**
         * Application Caches 容量限制到达时调用
         * @param requiredStorage 触发这个回调需要的存储空间的参考值
         * @param quota Application Caches 的当前容量, in bytes
         * @param quotaUpdater 一个 WebStorage.QuotaUpdater 容量更新对象
         */
        @Override
        public void onReachedMaxAppCacheSize(long requiredStorage, long quota,
                  WebStorage.QuotaUpdater quotaUpdater) {
            // App-cache requests get the required size plus a 512 KB margin; for example, 300 KB
            // required asks for 812 KB of headroom.
            CacheUtils cacheUtils = CacheUtils.getInstance();
            if (cacheUtils != null) {
                long diff = cacheUtils.maxQuota - quota - cacheUtils.usedQuota;
                long quotaUsed = requiredStorage + 512 * 1024;
                if (diff < quotaUsed) {
                    quotaUpdater.updateQuota(0);
                    return;
                }
                // The granted bytes accumulate in the shared usedQuota, and the value sent to the
                // updater is that running total rather than this cache's quota plus the request.
                cacheUtils.usedQuota += quotaUsed;
                quotaUpdater.updateQuota(cacheUtils.usedQuota);
            }
        }

        @Deprecated
        public void openFileChooser(ValueCallback<Uri> uploadFile,
                  String acceptType) {
            // Background tabs answer null, which completes the upload request with no file.
            if (active && tabController != null) {
                tabController.openFileChooser(uploadFile, acceptType);
            } else {
                uploadFile.onReceiveValue(null);
            }
        }

        @Deprecated
        public void openFileChooser(ValueCallback<Uri> uploadFile,
                  String acceptType, String capture) {
            if (active && tabController != null) {
                tabController.openFileChooser(uploadFile, acceptType);
            } else {
                uploadFile.onReceiveValue(null);
            }
        }

        @Override
        public boolean onShowFileChooser(WebView webView,
                  ValueCallback<Uri[]> filePathCallback,
                  WebChromeClient.FileChooserParams fileChooserParams) {
            // Returning true means the controller now owns filePathCallback; false leaves the
            // request to the WebView's default handling.
            if (active && tabController != null) {
                tabController.onShowFileChooser(filePathCallback, fileChooserParams);
                return true;
            }
            return false;
        }

        @SuppressLint("Override")
        @Override
        public void onPermissionRequest(PermissionRequest request) {
            // Inactive tabs ignore the request completely and never grant or deny it.
            if (!active) {
                return;
            }
            if (permissionPrompt == null) {
                permissionPrompt = new PermissionDialog(context,
                          nightMode);
            }
            PermissionDialog prompt = permissionPrompt;
            prompt.request = request;
            String[] resources = prompt.request.getResources();
            Vector<String> resourceNames = new Vector<>();
            String message = null;
            // Only video capture, audio capture and protected media get a name; other requested
            // resources are left out of the message.
            for (String resource : resources) {
                if (resource.equals("android.webkit.resource.VIDEO_CAPTURE")) {
                    resourceNames.add(prompt.context.getResources().getString(2131165678));
                } else if (resource.equals("android.webkit.resource.AUDIO_CAPTURE")) {
                    resourceNames.add(prompt.context.getResources().getString(2131165676));
                } else if (resource.equals("android.webkit.resource.PROTECTED_MEDIA_ID")) {
                    resourceNames.add(prompt.context.getResources().getString(2131165677));
                }
            }
            if (!resourceNames.isEmpty()) {
                Enumeration<String> names = resourceNames.elements();
                // At most the first two names are joined with a comma; a third, when all three are
                // requested, does not appear.
                StringBuilder builder = new StringBuilder(names.nextElement());
                if (names.hasMoreElements()) {
                    builder.append(", ");
                    builder.append(names.nextElement());
                }
                // The message names the origin's host; without an origin it is null.
                String text = prompt.request.getOrigin() != null
                        ? prompt.context.getString(2131166597,
                                prompt.request.getOrigin().getHost(), builder.toString())
                        : message;
                prompt.dialog.setTitle("");
                prompt.dialog.setMessage(text);
            }
            // The dialog is shown even when no known resource was named, so its earlier text
            // stays.
            ToastUtils.showDialog(prompt.dialog);
        }

        @SuppressLint("Override")
        @Override
        public void onPermissionRequestCanceled(PermissionRequest request) {
            if (!active || permissionPrompt == null) {
                return;
            }
            ToastUtils.dismissDialog(permissionPrompt.dialog);
        }

        @Override
        public void onRequestFocus(WebView view) {
            // Looks up the tab that owns the requesting view and closes it if it is in the
            // background.
            if (tabController == null) {
                return;
            }
            BrowserTab tab = tabController.findTabByWebView(view);
            if (tab != null && !tab.active) {
                tabController.closeTab(tab);
            }
        }
    };

    /**
     * Each switch to mode 1 logs a name event. A change from 0 to 1 or from 1 to 0 also logs a
     * transition, while repeating the same mode logs none. stateListener is then notified.
     */
    public void setNewsMode(int mode) {
        if (mode == 1) {
            StatsReporter.logNameEvent("news_center");
        }
        if (previousNewsMode == 0 && mode == 1) {
            StatsReporter.logTripleEvent("news_center", "normal", "ceiling");
        } else if (previousNewsMode == 1 && mode == 0) {
            StatsReporter.logTripleEvent("news_center", "ceiling", "normal");
        }
        previousNewsMode = mode;
        newsMode = mode;
        if (stateListener != null) {
            stateListener.invoke();
        }
    }

    /**
     * Passes the hit-test result of a long press to the controller; false lets the view handle the
     * press normally.
     */
    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            if (v == null || !(v instanceof WebView) || tabController == null) {
                return false;
            }
            WebView.HitTestResult hitResult = ((WebView) v)
                    .getHitTestResult();
            if (hitResult == null) {
                return false;
            }
            return tabController.onLongPress(v, hitResult);
        }
    };
    /**
     * Downloads are only started from the active tab.
     */
    private DownloadListener downloadListener = new DownloadListener() {

        @Override
        public void onDownloadStart(String url, String userAgent,
                  String contentDisposition, String mimetype, long contentLength) {
            if (tabController == null || !active) {
                return;
            }
            tabController.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
        }
    };
    /**
     * The labelled block below does all of the WebView wiring. state is created only after it, so
     * the first setDesktopMode call sees a null state.
     */
    public BrowserTab(Context context, boolean incognito, boolean nightMode,
              boolean clearHistoryOnLoad) {
        this.context = context;
        this.incognito = incognito;
        this.nightMode = nightMode;
        setup:
        {
            try {
                webView = new SuperBrowserWebView(context);
            } catch (Exception e) {
                Intent intent = new Intent(context, WebViewUnavailableDialogActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                StatsReporter.logNameOnly("bug_webview_unavailable");
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
                Process.killProcess(Process.myPid());
                try {
                    Thread.sleep(1000);
                } catch (Exception ignore) {
                }
                break setup;
            }
            // Installed before the clients so that scroll events have a listener from the start;
            // an existing listener is kept.
            attachScrollListener();
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            webView.setIncognitoMode(this.incognito);
            webView.setLayoutParams(params);
            webView.setWebViewClient(webViewClient);
            webView.setWebChromeClient(chromeClient);
            webView.setDownloadListener(downloadListener);
            webView.setOnLongClickListener(longClickListener);
            // Geolocation permissions are stored in the app-private "geolocation" directory.
            webView.getSettings().setGeolocationDatabasePath(
                    context.getDir("geolocation", 0).getPath());
            webView.getSettings().setLoadsImagesAutomatically(
                    !BrowserSettings.getInstance().noImageMode);
            // The text zoom comes from preferences as a percentage, with 100 as the default.
            webView.getSettings().setTextZoom(PrefsHelper.getInt(context,
                    "sp_key_new_font_size_setting", 100));
            // state is still null here, so setDesktopMode(false) stops after its pre-KitKat
            // settings step and loads no page.
            setDesktopMode(BrowserSettings.getInstance().forceZoom);
            if (this.nightMode) {
                webView.setBackgroundColor(Color.BLACK);
            }
            if (webView != null) {
                adBlock = new AdBlockJavascriptInterface();
                // Counts are added and read under the tab's monitor, and the stat row is written
                // with that running total. A main-thread task then takes the count, zeroes it,
                // adds it to the saved total and shows a toast if the tab is active. For example,
                // callbacks of 3 and 2 before the first task runs write rows of 3 and 5; the first
                // task drains 5 and the second finds 0 and does nothing.
                adBlock.setBlockAdCompleteCallback(new AdBlockInterfaceBase.AdBlockCallback() {

                    @Override
                    public void onAdBlocked(String url, int blockedAds) {
                        final int blocked;
                        synchronized (BrowserTab.this) {
                            if (blockedAds > 0) {
                                pendingBlockedAds += blockedAds;
                            }
                            blocked = pendingBlockedAds;
                        }
                        final String host = UrlUtils.getDomain(url);
                        if (BrowserSettings.getInstance().adBlockEnabled
                                && blocked != 0) {
                            MarkedAdItem markedItem = new MarkedAdItem();
                            markedItem.host = host;
                            if (markedItem.host != null) {
                                // Rows are keyed by the host string and its hashCode.
                                markedItem.hostHash = markedItem.host.hashCode();
                                markedItem.blockedCount = blocked;
                                TabStatProvider.insert(
                                        context.getContentResolver(), markedItem);
                            }
                        }
                        final Handler mainHandler = new Handler(
                                Looper.getMainLooper());
                        mainHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                final int total;
                                synchronized (BrowserTab.this) {
                                    total = pendingBlockedAds;
                                    pendingBlockedAds = 0;
                                }
                                if (BrowserSettings.getInstance().adBlockEnabled
                                        && total != 0) {
                                    long count = BrowserSettings.getInstance().adBlockedCount;
                                    BrowserSettings.getInstance().setAdBlockedCount(
                                            context, count + total);
                                }
                                if (BrowserSettings.getInstance().toastWhenBlocked
                                        && total != 0 && active) {
                                    ToastUtils.showToast(
                                            context,
                                            String.format(
                                                    context.getString(R.string.toast_ad_blocked),
                                                    total),
                                            Toast.LENGTH_SHORT);
                                }
                            }
                        });
                    }
                });
                // Exposes adBlock to page scripts under the window name given here.
                webView.addJavascriptInterface(adBlock,
                        "ApusAdBlock");
            }
            if (webView != null) {
                LoadUrlInterface lui = new LoadUrlInterface();
                // A new video list replaces the old one, which is cleared first, and is passed to
                // the controller together with its report flag.
                lui.callback = new LoadUrlInterface.VideoListCallback() {
                    @Override
                    public void onVideoList(List<SuggestedPage> videos, boolean shouldReport) {
                        if (videoInfos != null) {
                            videoInfos.clear();
                        }
                        videoInfos = videos;
                        tabController.onSuggestionsLoaded(videos, shouldReport);
                    }
                };
                webView.addJavascriptInterface(lui, "LoadUrl");
            }
        }
        // Runs even if setup broke out early, since the method tests webView itself.
        applyPrivacySettings();
        state = new TabState();
        this.clearHistoryOnLoad = clearHistoryOnLoad;
    }

    /**
     * Restore tab with the webView provided, or the webView can be attached
     */
    public void restoreState(Bundle bundle, boolean detached) {
        // The tab's fields are restored from the bundle's keys, which match those written by
        // saveState; the WebView history itself is replayed later by attachWebView or swapWebView.
        savedState = bundle;
        if (savedState != null) {
            tabId = bundle.getLong("ID");
            appId = bundle.getString("appid");
            String url = bundle.getString("currentUrl");
            String title = bundle.getString("currentTitle");
            incognito = bundle.getBoolean("incognito");
            applyPrivacySettings();
            if (url != null) {
                state.setUrl(url);
                state.title = title;
            }
            // The desktop user agent is set before the history is replayed, so restored pages load
            // with it.
            if (webView != null
                    && BrowserSettings.getInstance().desktopModeEnabled) {
                String ua = UserAgentProvider.from(webView).getDesktopUserAgent();
                webView.getSettings().setUserAgentString(ua);
            }
            restoring = true;
        }
        // getLong returns 0 for a missing "ID", so a new id is generated only when no bundle was
        // given and no id had been set.
        if (tabId == -1) {
            tabId = TabManager.generateTabId();
        }
        // A detached tab keeps savedState until a WebView is attached.
        if (!detached) {
            attachWebView(webView);
        }
    }

    /**
     * Called when the webView be attached to the tab object.
     */
    public void attachWebView(SuperBrowserWebView browserWebView) {
        // Replays a pending saved state into the given view. If the replay yields an empty
        // history, the original URL is loaded instead, and savedState is consumed either way.
        webView = browserWebView;
        attachScrollListener();
        if (savedState != null && webView != null) {
            String url = savedState.getString("currentUrl");
            // The search keyword is set before the replay so the restored page is titled with it.
            if (!TextUtils.isEmpty(url)) {
                updateSearchKeyword(url, false);
            }
            WebBackForwardList list = webView.restoreState(savedState);
            if (list == null || list.getSize() == 0) {
                sameUrlReload = false;
                loadUrlInternal(state.originalUrl);
            }
            restoring = false;
            savedState = null;
        }
        // A fresh web-store bridge is bound to the current controller on each attach.
        if (webView != null) {
            webstoreInterface = new WebStoreJavascriptInterface(context);
            webstoreInterface.setWebViewController(tabController);
            webView.addJavascriptInterface(webstoreInterface,
                    "WebstoreInterface");
        }
    }

    /**
     * Loads a URL for a restored tab. It needs both a WebView and a controller and does nothing
     * without either.
     */
    private void loadUrlInternal(String url) {
        sameUrlReload = false;
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN) {
            url = UrlUtils.fixUrlForJellyBean(url);
        }
        if (webView == null) {
            return;
        }
        if (tabController == null) {
            return;
        }
        // The blank page is loaded as is and the tab strip refreshed. Other URLs update the tab
        // view, may be rewritten to a desktop-site URL, and reset lastBackIndex so the next goBack
        // starts fresh.
        state.setUrl(url);
        tabController.onPageStarted(this, url);
        if (url.equals("file:///android_asset/blank.html")) {
            webView.loadUrl(url);
            tabController.refreshTabs();
            return;
        }
        tabController.updateTabsView();
        if (BrowserSettings.getInstance().desktopModeEnabled) {
            String hackurl = UrlUtils.toDesktopSiteUrl(url);
            if (hackurl != null && !hackurl.isEmpty()) {
                url = hackurl;
            }
        }
        state.url = state.originalUrl = url;
        lastBackIndex = -1;
        webView.loadUrl(url, null);
    }

    /**
     * Idempotent: the view is resumed and the long-press handler restored only when the tab was
     * paused.
     */
    public void resumeTab() {
        if (active) {
            return;
        }
        active = true;
        resumeWebView();
        if (webView != null) {
            webView.setOnLongClickListener(longClickListener);
        }
    }

    /**
     * The view is paused and its dialogs dismissed before active is cleared; the long-press
     * handler is removed so background views don't react.
     */
    public void pauseTab() {
        if (!active) {
            return;
        }
        pauseWebView();
        active = false;
        if (webView != null) {
            webView.setOnLongClickListener(null);
        }
    }

    /**
     * Requires thumbnailHolder to be set whenever the tab is active.
     */
    void refreshCertificate() {
        if (active) {
            thumbnailHolder.refresh(isBlankPage());
        }
    }

    public void loadUrl(String url) {
        loadUrlWithFlag(url, false);
    }

    /**
     * With background true, the view and tab strip are not updated and the blank page is not
     * loaded at all. Other URLs still reset the tab state and search keyword and start loading.
     */
    public void loadUrlWithFlag(String url, boolean background) {
        sameUrlReload = false;
        // In desktop mode the desktop user agent is applied and the URL rewritten before any
        // check.
        if (BrowserSettings.getInstance().desktopModeEnabled) {
            String ua = UserAgentProvider.from(webView).getDesktopUserAgent();
            webView.getSettings().setUserAgentString(ua);
            url = UrlUtils.toDesktopSiteUrl(url);
        }
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN) {
            url = UrlUtils.fixUrlForJellyBean(url);
        }
        if (webView == null) {
            return;
        }
        if (url.equals("file:///android_asset/blank.html")) {
            if (!background) {
                webView.loadUrl(url);
                tabController.refreshTabs();
            }
            return;
        }
        if (!background) {
            tabController.updateTabsView();
        }
        state.url = state.originalUrl = url;
        lastBackIndex = -1;
        state.favicon = null;
        updateSearchKeyword(url, false);
        webView.loadUrl(url);
        loadingPage = true;
        // The first load through here records in preferences that a website has been opened.
        if (!PrefsHelper.getBoolean(context, "sp_key_go_to_website", false)) {
            PrefsHelper.putBoolean(context, "sp_key_go_to_website", true);
        }
    }

    public void resumeWebView() {
        if (webView != null) {
            webView.onResume();
        }
    }

    /**
     * Dismisses the resubmission, permission and geolocation dialogs; the resubmission dialog is
     * also dropped, so the next one is rebuilt.
     */
    public void pauseWebView() {
        if (webView != null) {
            webView.onPause();
        }
        ToastUtils.dismissDialog(resubmitDialog);
        resubmitDialog = null;
        if (permissionPrompt != null) {
            ToastUtils.dismissDialog(permissionPrompt.dialog);
        }
        if (geoPrompt != null) {
            ToastUtils.dismissDialog(geoPrompt.dialog);
        }
    }

    /**
     * Releases the WebView and both bridges, then nulls tabController so that later callbacks
     * which test it do nothing.
     */
    public void destroyTab() {
        if (webView != null) {
            webView.setScrollListener(null);
            webView.release();
            webView = null;
        }
        if (webstoreInterface != null) {
            webstoreInterface.onDestroy();
        }
        if (adBlock != null) {
            adBlock.onDestroy();
        }
        ToastUtils.dismissDialog(resubmitDialog);
        resubmitDialog = null;
        tabController = null;
    }

    /**
     * A null URL becomes the empty string in both fields. A blank page gets the new-tab title.
     */
    void setUrl(String url) {
        state.url = url;
        state.originalUrl = url;
        if (state.url == null) {
            state.url = "";
            state.originalUrl = "";
        }
        if (isBlankPage()) {
            state.title = context.getString(R.string.new_tab_text);
        }
    }

    /**
     * Blocks a back step only when the current page is blank and the entry before it is
     * back_blank.html; every other case, including index 0, is allowed.
     */
    private boolean canGoBackTo(int currentIndex) {
        WebBackForwardList wbfl = webView.copyBackForwardList();
        int to = currentIndex - 1;
        if (to >= 0) {
            WebHistoryItem item = wbfl.getItemAtIndex(to);
            String url = item.getUrl();
            if (isBlankPage() && url != null) {
                if (url.equals("file:///android_asset/back_blank.html")) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns whether a back step was started. Loading is stopped first, and stopped and
     * loadPending are set even when no step follows.
     */
    public boolean goBack() {
        sameUrlReload = false;
        if (webView == null) {
            return false;
        }
        webView.stopLoading();
        stopped = true;
        loadPending = true;
        if (webView == null || !webView.canGoBack()) {
            return false;
        }
        try {
            WebBackForwardList list = webView.copyBackForwardList();
            int currentIndex = list.getCurrentIndex();
            if (!canGoBackTo(currentIndex)) {
                return false;
            }

            // Reaching this point with currentIndex equal to lastBackIndex means the last back
            // step landed on the index it left. If the entry before is untitled and not blank, two
            // entries are skipped. For example, at index 3, back to 2 redirects to 3 again; the
            // next back skips 2 and goes to 1.
            if (currentIndex == lastBackIndex) {
                // there are some weird pages go back to itself
                if (currentIndex > 0) {
                    WebHistoryItem item = list.getItemAtIndex(currentIndex - 1);
                    if (item != null && item.getTitle() == null
                            && !item.getUrl()
                            .equals("file:///android_asset/blank.html")) {
                        // If two steps aren't possible, nothing is done and false is returned.
                        boolean canGoTwoBack = webView.canGoBackOrForward(-2);
                        if (canGoTwoBack) {
                            applyHistoryEntry(list, currentIndex, 2);
                            webView.goBackOrForward(-2);
                            if (tabController != null) {
                                tabController.onTabStateChanged(this, loadingPage,
                                        webView.canGoBack(), true, true);
                            }
                            return true;
                        } else {
                            return false;
                        }
                    } else {
                        applyHistoryEntry(list, currentIndex, 1);
                        webView.goBack();
                        if (tabController != null) {
                            tabController.onTabStateChanged(this, loadingPage,
                                    webView.canGoBack(), true, true);
                        }
                        return true;
                    }
                } else {
                    applyHistoryEntry(list, currentIndex, 1);
                    webView.goBack();
                    if (tabController != null) {
                        tabController.onTabStateChanged(this, loadingPage, webView.canGoBack(),
                                true, true);
                    }
                    return true;
                }
            } else {
                // applyHistoryEntry runs before each step so the search keyword already matches
                // the target entry.
                applyHistoryEntry(list, currentIndex, 1);
                webView.goBack();
                // Remembers the index left, for the self-return check on the next call.
                lastBackIndex = currentIndex;
                if (tabController != null) {
                    tabController.onTabStateChanged(this, loadingPage, webView.canGoBack(),
                            true, true);
                }
                return true;
            }
        } catch (Exception e) {
            webView.goBack();
            if (tabController != null) {
                tabController.onTabStateChanged(this, loadingPage, webView.canGoBack(),
                        true, true);
            }
        }
        return true;
    }

    public void reload() {
        sameUrlReload = false;
        if (webView != null) {
            // The cache is bypassed for this load only; onPageFinished switches back to
            // LOAD_DEFAULT.
            cacheReload = true;
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            // If the WebView shows a different URL than the tab's state, the state URL is loaded
            // instead of reloading the page.
            if (state.url == null || TextUtils.equals(state.url,
                    webView.getUrl())) {
                webView.reload();
            } else {
                webView.loadUrl(state.url);
            }
        }
    }

    /**
     * Applies the same blank-page guard as goBack.
     */
    public boolean canGoBack() {
        if (webView != null && webView.canGoBack()) {
            WebBackForwardList bf = webView.copyBackForwardList();
            int currentIndex = bf.getCurrentIndex();
            return canGoBackTo(currentIndex);
        }
        return false;
    }

    public boolean canGoForward() {
        if (webView != null) {
            return webView.canGoForward();
        }
        return false;
    }

    public String getUrl() {
        return state.url;
    }

    /**
     * Falls back to the current URL when no original URL is set.
     */
    public String getOriginalUrl() {
        if (state.originalUrl == null) {
            return state.url;
        } else {
            return state.originalUrl;
        }
    }

    public String getTitle() {
        return state.title;
    }

    public Bitmap getFavicon() {
        return state.favicon;
    }

    public int getTabIndex() {
        if (thumbnailHolder != null) {
            return thumbnailHolder.tabIndex;
        }
        return 0;
    }

    public boolean isFavorite() {
        return state.favorite;
    }

    public void setFavorite(boolean favorite) {
        state.favorite = favorite;
    }

    public Bitmap getSnapshot() {
        if (thumbnailHolder != null) {
            return thumbnailHolder.getBitmap();
        }
        return null;
    }

    /**
     * Without a WebView, the last saved bundle is returned, which may be null. An empty URL saves
     * nothing and returns null.
     */
    public Bundle saveState() {
        if (webView == null) {
            return savedState;
        }
        if (TextUtils.isEmpty(state.url)) {
            return null;
        }
        savedState = new Bundle();
        webView.saveState(savedState);
        // These keys are read back by restoreState, except "parentTab".
        savedState.putLong("ID", tabId);
        if (BrowserSettings.getInstance().desktopModeEnabled) {
            String ua = UserAgentProvider.from(webView).getDesktopUserAgent();
            webView.getSettings().setUserAgentString(ua);
        }
        savedState.putString("currentUrl", state.url);
        savedState.putString("currentTitle", state.title);
        savedState.putBoolean("incognito", incognito);
        if (appId != null) {
            savedState.putString("appid", appId);
        }
        if (parentTab != null) {
            savedState.putLong("parentTab", parentTab.tabId);
        }
        return savedState;
    }

    /**
     * Either the current or the original URL being blank counts.
     */
    public boolean isBlankPage() {
        return UrlUtils.isBlankUrl(state.url)
                || UrlUtils.isBlankUrl(getOriginalUrl());
    }

    /**
     * Requires a WebView.
     */
    public void setLoadImages(boolean loadImages) {
        WebSettings settings = webView.getSettings();
        settings.setLoadsImagesAutomatically(loadImages);
    }

    public void setTextZoom(int progress) {
        WebSettings settings = webView.getSettings();
        settings.setTextZoom(progress);
    }

    /** Applies the image and plugin settings again after the settings screen. */
    public void applySettings() {
        if (webView != null) {
            setLoadImages(!BrowserSettings.getInstance().noImageMode);
            updatePluginState();
        }
    }

    /**
     * Plugin state is only applied below API 19.
     */
    public void updatePluginState() {
        if (Build.VERSION.SDK_INT < 19) {
            WebSettings settings = webView.getSettings();
            if (settings != null) {
                WebSettings.PluginState pluginState = PluginStateHelper.getPluginState();
                settings.setPluginState(pluginState);
            }
        }
    }

    /**
     * Below API 19 the force-user-scalable setting is set through reflection, and any failure is
     * ignored. Turning desktop mode off loads the blank-page URL unless there is no state yet or
     * the page is already blank; turning it on only marks a pending load.
     */
    @SuppressWarnings("deprecation")
    public void setDesktopMode(boolean desktopMode) {
        if (webView == null) {
            return;
        }
        if (Build.VERSION.SDK_INT < 19) {
            WebSettings settings = webView.getSettings();
            if (settings != null) {
                try {
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        Class<?> webSettingsClass = ReflectionHelper.getWebSettingsClass();
                        if (webSettingsClass != null
                                && TextUtils
                                .equals(
                                          "setForceUserScalable",
                                          "setForceUserScalable")) {
                            Method forceMethod = webSettingsClass
                                    .getMethod(
                                              "setForceUserScalable",
                                              boolean.class);
                            forceMethod.invoke(settings, desktopMode);
                        }
                    }
                } catch (Exception ignore) {
                }
            }
        }
        if (!desktopMode) {
            if (state == null || isBlankPage()) {
                return;
            }
            webView.loadUrl(BlankPageProvider.getInstance().getUrl(false));
        } else {
            webView.pendingUrlLoad = true;
        }
    }

    /**
     * Goes through loadUrlWithFlag, so the desktop rewrite and the search keyword are applied
     * again.
     */
    public void reloadUrl() {
        loadUrlWithFlag(state.url, false);
    }

    /**
     * Restores the default user agent; requires a WebView.
     */
    public void refreshUserAgent() {
        String ua = UserAgentProvider.from(webView).getDefaultUserAgent();
        webView.getSettings().setUserAgentString(ua);
    }

    /**
     * Incognito tabs turn off geolocation and form saving, and also password saving below API 18;
     * normal tabs are left unchanged.
     */
    private void applyPrivacySettings() {
        if (incognito) {
            if (webView != null) {
                WebSettings settings = webView.getSettings();
                if (settings == null) {
                    return;
                }
                settings.setGeolocationEnabled(false);
                settings.setSaveFormData(false);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    settings.setSavePassword(false);
                }
            }
        }
    }

    /**
     * Sets the background colour, loads the URL that AssetReader supplies for the mode into the
     * current view, and re-themes an existing geolocation dialog.
     */
    public void setNightMode(boolean enabled) {
        if (enabled) {
            if (webView != null) {
                String url = AssetReader.getNightModeUrl(context, true);
                webView.setBackgroundColor(Color.BLACK);
                webView.loadUrl(url);
            }
            nightMode = true;
        } else {
            if (webView != null) {
                String url = AssetReader.getNightModeUrl(context, false);
                webView.setBackgroundColor(Color.WHITE);
                webView.loadUrl(url);
            }
            nightMode = false;
        }
        if (geoPrompt != null) {
            GeoPermissionPrompt prompt = geoPrompt;
            if (prompt.dialog != null) {
                prompt.dialog.setDarkTheme(enabled);
                prompt.dialog.refreshTextColors();
            }
        }
    }

    public void injectJs(String jsName, boolean autoLoadUrl) {
        if (webView == null || webViewClient == null) {
            return;
        }
        // On a blank page, unless the page is loaded automatically, the tab strip is refreshed;
        // this branch needs tabController to be set.
        if (isBlankPage() && !autoLoadUrl) {
            tabController.updateTabsView();
        }
        WebPageSaver.resolvePagePath(webView, jsName);
    }

    public void setOriginalUrl(String originalUrl) {
        state.originalUrl = originalUrl;
        state.url = originalUrl;
    }

    /**
     * Installs the tab's listener only if the view has none, so repeated calls are harmless.
     */
    private void attachScrollListener() {
        if (webView != null && webView.getScrollListener() == null) {
            webView.setScrollListener(scrollListener);
        }
    }

    /**
     * The keyword may come back empty. Only with submitStat set and a keyword found is the
     * controller asked to open the search URL.
     */
    final void updateSearchKeyword(String url, boolean submitStat) {
        searchKeyword = SearchKeywordExtractor.getInstance(
                context).extract(url);
        if (!TextUtils.isEmpty(searchKeyword) && submitStat
                && tabController != null) {
            tabController.openSearchUrl(searchKeyword);
        }
    }

    /**
     * Looks at the entry back steps before the current one; for example, currentIndex 1 with back
     * 2 is skipped because no such entry exists.
     */
    private void applyHistoryEntry(WebBackForwardList list, int currentIndex,
              int back) {
        if (list != null && currentIndex >= back) {
            String url = list.getItemAtIndex(currentIndex - back).getUrl();
            if (!TextUtils.isEmpty(url)) {
                updateSearchKeyword(url, true);
            }
        }
    }

    /**
     * Only URLs that VideoDetector accepts as video sites (mode 1) are handled. With readScript, a
     * javascript: URL that calls obtainVideoInfos with the URL, followed by the script text, is
     * loaded into the view. Otherwise the stored videos are dropped and the controller receives
     * null.
     */
    public void checkVideoInfos(WebView view, String url, boolean readScript) {
        if (!VideoDetector.getInstance(context).isVideoSite(url, 1)) {
            return;
        }
        if (readScript) {
            String js = readVideoScript();
            if (!TextUtils.isEmpty(js)) {
                String script = new StringBuilder("javascript:").append(
                        "obtainVideoInfos(\"").append(url).append("\", ")
                        .append(readScript).append(");").append(js)
                        .toString();
                view.loadUrl(script);
            }
        } else {
            videoInfos = null;
            tabController.onSuggestionsLoaded(null, readScript);
        }
    }

    /**
     * Reads the bundled video script as UTF-8, returning null if reading fails.
     */
    final String readVideoScript() {
        InputStream is = null;
        is = AssetReader.openAsset(context,
                "get_v_u.js");
        String vScript = null;
        try {
            vScript = StreamUtils.readFully(is, "utf-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return vScript;
    }

    /**
     * Shared by all tabs: hashCodes of host names whose SSL errors are let through.
     * TabWebViewClient creates it lazily and reads it.
     */
    public static List<Integer> sslErrorHosts = null;

    /**
     * Replaces the tab's WebView with the given one
     */
    final void swapWebView(WebView newWebView) {
        // Swapping in the same view does nothing.
        if (webView == newWebView) {
            return;
        }
        if (geoPrompt != null) {
            ToastUtils.dismissDialog(geoPrompt.dialog);
        }
        // The old view is detached and the tab URL reset to the empty string before the new view
        // takes over.
        if (webView != null) {
            webView.setPictureListener(null);
            setUrl(null);
        }
        webView = (SuperBrowserWebView) newWebView;
        attachScrollListener();
        if (webView != null) {
            webView.setWebViewClient(webViewClient);
            webView.setWebChromeClient(chromeClient);
            webView.setDownloadListener(downloadListener);
            // A pending saved state is replayed into the new view the same way attachWebView does
            // it.
            if (savedState != null) {
                WebBackForwardList list = webView.restoreState(savedState);
                if (list == null || list.getSize() == 0) {
                    sameUrlReload = false;
                    loadUrlInternal(state.originalUrl);
                }
                restoring = false;
                savedState = null;
            }
        }
    }

    /**
     * Starts on the blank page with no title.
     */
    public static final class TabState {

        String url = "file:///android_asset/blank.html";
        String title = null;
        Bitmap favicon;
        boolean favorite;
        String originalUrl = "file:///android_asset/blank.html";

        TabState() {
        }

        /**
         * A new URL also resets originalUrl and drops the favicon of the previous page.
         */
        final void setUrl(String url) {
            this.url = url;
            originalUrl = url;
            favicon = null;

        }
    }

}
