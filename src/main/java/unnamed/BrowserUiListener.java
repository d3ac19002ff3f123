package unnamed;

import android.graphics.Bitmap;

import java.util.List;

/**
 * 浏览器主界面ui操作相关接口回调
 */
public interface BrowserUiListener {

    /**
     * tab更新回调
     */
    void onTabsUpdated(List<HotSizeItem> oldItems, List<HotSizeItem> newItems, boolean first, boolean second);

    void updateHomeUrl(String url);

    void onSearchEngineChanged(NativeAd2 ad);

    void onSettingsChanged();

    void updateUrl(String url);

    void hideNavigation();

    void shareCurrentPage();

    void showBookmarks();

    void onPageClosed();

    void showNewTabPage();

    void dismissPopups();

    void hideTabSwitcher();

    void reloadOrStop(boolean flag);

    boolean isIncognito();

    void showSearchResults();

    void onPageIconReceived(String url, String title, Bitmap icon);

    void onAddShortcut(String url, String title, Bitmap icon);

    boolean loadUrl(String url, boolean first, boolean second, boolean third);

    void openHomepageUrl(String url, boolean flag);

    void showMenu();

    void loadInputUrl(String url);

    void openUrl(String url);

    void showHistory();

    void showSuggestion(String text, int type);

    void updateTitle(String title);

    void setProgress(int progress);

    void showSystemUi();

    void setFullscreen(boolean fullscreen);

    /**
     * Called by the exit confirm button after the exit dialog is dismissed.
     */
    void finishActivity();

    void setStopped(boolean stopped);

    void onTabOpened(HotSizeItem item);

    void onTabMoved(int from, int to);

    boolean isStopped();

    void showReadingMode();

    void showToolbar();

    TabManager getTabManager();

    boolean isStartupPending();

    void clearStartupPending();

    void hideMenu();

    void onPageLoaded();

    /**
     * 浏览器控制页滚动
     */
    void onScroll(float x, float y);
}
