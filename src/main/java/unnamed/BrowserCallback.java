package unnamed;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * What the controller and the tab screen ask of the browser screen, beyond BrowserTabView (which
 * extends this): page and tab events, menus and panels, search and lifecycle.
 */
public interface BrowserCallback {
    void onResume();

    void onPause();

    void onDestroy();

    void applySettings();

    void setBusy(boolean busy);

    void loadPage(String url, boolean useMobileUa);

    void clearWebViewCache(long cacheSize);

    void openMenu();

    boolean dismissOverlays();

    boolean isPopupShowing();

    void showHomeScreen();

    void closeHomePage();

    void prepareSearch();

    int getDefaultEngineIndex();

    String getSearchUrl(Context context, int engineIndex);

    void updateTitle(String title);

    void setProgress(int progress);

    void notifyPageStarted(BrowserTab tab, String url);

    void notifyTabActive(BrowserTab tab);

    void refreshNavigation();

    void updateNavigation();

    void setUrlLoading(String text, boolean loading);

    void setShareSource(String source);

    void shareUrl(String url);

    View getToolbar();

    void openSearchPage();

    void updateLayout();

    void openBookmarks();

    void openHistory();

    void onTabOpened(HotSizeItem item);

    void onTabClosed(HotSizeItem item);

    void onTabMoved(int from, int to);

    void onTabsUpdated(List<HotSizeItem> items, List<HotSizeItem> oldItems, boolean first, boolean second);

    List<HotSizeItem> getTabRecords();

    void onScroll(float deltaX, float deltaY);

    void showMenu();

    void showMenuPanel();

    void hideMenuPanel();

    void onSearchEngineChanged(StarkNativeAd ad);

    void showNewTab();

    void setFullscreen(boolean fullscreen);

    void hideTabSwitcher();

    void showSearchPanel();

    void showSuggestions(String text, int type);

    void showSuggestion(String text, int type);

    void setToolbarMode(int mode);

    void showSystemUi();

    void resetNavigation();

    void showReadingMode();

    void onPageLoaded();

    void showToolbar(boolean animate);

    void hideNavigation();

    void onVoiceResult(String text);

    /** Events of the address bar, forwarded by the controller. */
    void onAddressBarActivated();

    void onInputTextChanged(String text);

    void onInputCancelled();

    void setAdVisible(boolean visible);

    /** From the tab screen: open a new tab of this kind. */
    void onTabModeChanged(boolean incognito);
}
