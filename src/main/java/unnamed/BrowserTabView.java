/*
 * Declares the operations a browser screen view offers, on top of BrowserCallback and
 * BrowserStateListener. These cover the home-page lifecycle, the address bar and search input, and
 * tab events that carry a BrowserTab. They also cover popups and overlays, and queries such as
 * isBusy and getTabCount. Several use types shared with the other interfaces here: HotSizeItem
 * lists for hot sites, BrowserHomeController.PageViewType for choosing and capturing page views,
 * and TabManager for the tab list.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.util.List;

public interface BrowserTabView extends BrowserCallback, BrowserStateListener {

    void refreshHomeContent();

    void onAddressBarClicked();

    void showSearchInPage();

    void hideSearchInPage();

    void clearSearchInput();

    void showOverlay();

    void hideOverlay();

    void showSuggestionPopup();

    void showCopyPasteView();

    void showTabManageScreen();

    /** Shows one of the page views (home, error, web...). */
    void setPageView(BrowserHomeController.PageViewType type);

    /** Shows the normal or the incognito side of the home page. */
    void setIncognito(boolean incognito);

    /** True while a tab switch or page animation is running, when taps are refused. */
    boolean isBusy();

    boolean isSpeedModeOn();

    void enterSpeedMode();

    /** Reloads the current page (in speed mode, the news list too). */
    void refreshPage();

    void hideToolbar();

    boolean canGoForward();

    void closeActivity();

    /**
     * 获取热门站点列表
     * @return 当前的热门站点列表
     */
    List<HotSizeItem> getHotSiteList();

    void showDownloadBall();

    void onDownloadPrepare();

    void onInputAppended(String input);

    /** A default-browser prompt slides up with this message (SetDefaultPopView). */
    void showGuidePop(String message, int guideType);

    void onCursorMoved(int move);

    boolean isSearchPanelShown();

    void dismissAddressSuggestions();

    void enableAddressBar();

    void disableAddressBar();

    void onScrollStart();

    View getHomeContentView();

    void onHomeResume();

    void onHomePause();

    void onHomeStop();

    void onPageShown();

    void onPageHidden();

    void hideOptionMenuGuide();

    void showOptionMenuGuide();

    void onHomeDestroy();

    /**
     * 获取标签管理器
     * @return 标签管理器
     */
    TabManager getTabList();

    /**
     * 获取页面截图
     */
    Bitmap getPageThumbnail(BrowserHomeController.PageViewType type, boolean isDefault);

    String getStringFromRes(Context context, int id);

    /**
     * 重设首页
     */
    void resetHome();

    void animateTabIntoButton(float x, float y);

    void setStatusBarOffset(int offset);

    /**
     * 设置结果回调
     */
    void onSettingsResult(int requestCode, int resultCode);

    void onScrolled(int offset, boolean flag);

    void onAdTimerTick(long time);

    void showTabSwitchAnimation(Bitmap bitmap, int index, boolean flag);

    /**
     * 处理左右滑动屏幕的逻辑
     * @param e 滑动事件
     */
    void handleSwipeGesture(MotionEvent e);

    /**
     * 展示自定义的窗口
     */
    void showCustomView(View view, WebChromeClient.CustomViewCallback callback);

    /**
     * 记录访问热门站点的时间
     * @param item 被访问的热门站点
     */
    void recordVisit(HotSizeItem item);

    /**
     * Takes the same PageViewType values as setPageView and getPageThumbnail.
     */
    void onPageViewShown(BrowserHomeController.PageViewType type);

    void onTabAttached(BrowserTab tab);

    void onTabProgress(BrowserTab tab, int progress);

    void onTabTitleChanged(BrowserTab tab, String title);

    void onTabChanged(BrowserTab tab, boolean flag);

    /**
     * Differs from WebChromeHandler.onTabStateChanged: an int sits between the third and fourth
     * booleans, so arguments cannot be passed straight through.
     */
    void onTabStateChanged(BrowserTab tab, boolean first, boolean second, boolean third, int value, boolean fourth);

    void addSuggestion(StarkNativeAd ad);

    void onUrlChanged(String url);

    void checkUrlSafety(String url, int type);

    void updateRecordUrl(String url, String title);

    void showDownloadNotify(String title, String message, int first, int second);

    void onLoadingUrl(String url, boolean flag);

    /**
     * Same parameter shape as BrowserUiListener.onTabsUpdated: the previous list, the new list,
     * then two flags.
     */
    void onHotSitesUpdated(List<HotSizeItem> oldItems, List<HotSizeItem> newItems, boolean first, boolean second);

    void onSuggestionsUpdated(List<SuggestedPage> pages, boolean flag);

    void setToolbarEnabled(boolean enabled);

    /**
     * HitTestResult.getType tells what was pressed, such as a link or an image; the signature
     * matches WebChromeHandler.onLongPress.
     */
    boolean onLongPressHit(View view, WebView.HitTestResult result);

    void onDestroyView();

    boolean isHomeShowing();

    void scheduleUrlRecord();

    /**
     * 获取标签页数量
     * @return 标签页数量
     */
    int getTabCount();

    void onHomeEntered();

    void scrollToTab(int index);

    void onSizeChanged(int width, int height);

    /**
     * Takes one HotSizeItem, the element type returned by getHotSiteList and passed to
     * recordVisit.
     */
    void removeHomeSite(HotSizeItem item);

    void setInputText(String text);

    void onSearchHint(String hint, int type);

    void setAddressBarText(String text, boolean flag);

    void onResumeState(boolean flag);

    void onNetworkChanged();

    void setAddressBarState(int state);

    void onScrollPositionChanged(int x, int y);

    void setSearchHint(String hint);

    void setTabsNightMode(boolean nightMode);

    void onTabSwitcherOpened();

    void maybeLoadBottomAd(int position);

    void setAddressInput(String text);

    void onNightModeChanged(boolean nightMode);

    void onLowMemory();

    void setHomeUrl(String url);

    void setTabSwitchingEnabled(boolean enabled);

    void onLayoutChanged();

    void onAddressFocused(String text);

    void setScrollEnabled(boolean enabled);

    void onSearchSubmit(String query);

    void setAddressBarVisible(boolean visible);

    boolean isFullscreen();

    void onHomeRefresh();

    void updateAddressText(String text);

    void animateShowHome(boolean animate);

    void onBackgroundChanged();

    void setLoadImagesEnabled(boolean enabled);

    void setBlockImages(boolean block);

    boolean isTabManageShowing();

    void onScrolledToBottom();

    void showSearchSuggestions();

    void hideMenuPopup();

    void dismissPopups();

    void resetAddressBar();

    void onTabCountChanged();

    void onPopupClosed();

    /**
     * WebChromeClient expects the CustomViewCallback given to showCustomView to receive
     * onCustomViewHidden when that view is taken down.
     */
    void hideCustomView();

    boolean hasCustomView();

    View getPlaceholderView();

    void onDownloadRequested();

    boolean isCurrentPageLoaded();

    boolean isCurrentPageHome();

    void scrollHomeToTop();

    void hideHomeOverlay();

    void onHomeDetached();
}
