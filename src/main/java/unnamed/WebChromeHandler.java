/*
 * Declares the callbacks a browser controller takes from its WebView clients. These cover
 * progress, titles, URLs and thumbnails per BrowserTab, JavaScript dialogs, HTTP auth, file
 * choosers, custom views, downloads and URL overriding. It also declares navigation calls such as
 * goBack, goForward, reloadPage and stopPage.
 */
package unnamed;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.util.List;

/**
 * webview操作相关接口（webchrome~）
 */
public interface WebChromeHandler {

    void onProgressChanged(BrowserTab tab, int progress);

    /**
     * The HttpAuthHandler must get proceed or cancel, or the request stays pending.
     */
    void onReceivedHttpAuth(BrowserTab tab, WebView view, HttpAuthHandler handler, String host, String realm);

    void updateTabsView();

    /**
     * As in WebChromeClient, returning true means the implementation handles the dialog and must
     * confirm or cancel the JsResult itself.
     */
    boolean onJsBeforeUnload(String url, String message, JsResult result);

    void onTabLoaded(BrowserTab tab);

    void refreshTabs();

    boolean onJsConfirm(String url, String message, JsResult result);

    boolean onLongPress(View view, WebView.HitTestResult result);

    BrowserTab getCurrentTab();

    void setToolbarMode();

    void goBack();


    void removeTab(HotSizeItem item);

    void reloadPage();

    void onPageTitleUpdated(BrowserTab tab, String title);

    void onTabUrlChanged(BrowserTab tab, String url, String extra, boolean flag);

    /**
     * The Uri[] callback must be invoked exactly once, with null when nothing is picked.
     */
    void onShowFileChooser(ValueCallback<Uri[]> callback, WebChromeClient.FileChooserParams params);

    void goForward();

    View getToolbarView();

    void onPageStarted(BrowserTab tab, String url);

    void showTab(BrowserTab tab);

    void stopPage();

    void onDownloadStart(String userAgent, String url, String contentDisposition, String mimeType, long contentLength);

    boolean onJsPrompt(String url, String message, String defaultValue, JsPromptResult result);

    BrowserTab findTabByWebView(WebView view);

    /**
     * Four booleans, unlike BrowserTabView.onTabStateChanged, which has an int before its last
     * flag.
     */
    void onTabStateChanged(BrowserTab tab, boolean first, boolean second, boolean third, boolean fourth);

    void onSuggestionsLoaded(List<SuggestedPage> pages, boolean flag);

    void openFileChooser(ValueCallback<Uri> callback, String acceptType);

    void onShowCustomView(BrowserTab tab, View view, WebChromeClient.CustomViewCallback callback);

    void onPageThumbnail(BrowserTab tab, WebView view, Bitmap thumbnail);

    void hideCustomView();

    void openSearchUrl(String url);

    void hideSearchBar();

    void onSearchSuggestion(String text, int type);

    /**
     * Returns List<HotSizeItem>, not the TabManager that BrowserTabView.getTabList returns.
     */
    List<HotSizeItem> getTabList();


    void closeTab(BrowserTab tab);

    /**
     * Same inputs as WebViewClient.shouldOverrideUrlLoading, where true means the WebView does not
     * load the URL itself.
     */
    boolean shouldOverrideUrl(WebView view, String url);

    boolean onJsAlert(String url, String message, JsResult result);
}
