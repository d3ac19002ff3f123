package unnamed;

import android.graphics.Bitmap;

import java.util.List;

/**
 * 浏览器主界面ui操作相关接口回调
 */
public interface BrowserUiListener extends NavigationListener {

    /**
     * tab更新回调
     */
    void onTabsUpdated(List<HotSizeItem> oldItems, List<HotSizeItem> newItems, boolean first, boolean second);

    void updateHomeUrl(String url);

    void onSearchEngineChanged(StarkNativeAd ad);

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

    /**
     * Opens url in a new tab opened from parent, in the foreground unless background.
     */
    void openUrl(String url, BrowserTab parent, boolean incognito, boolean background);

    BrowserTab getCurrentTab();

    /** A long press on the address text that the bar selected whole itself. */
    void onLongPressSelectAll();

    /** An address-bar suggestion was picked; its page is about to load. */
    void onSuggestionClicked();

    /** Whether the home page may show the news center. */
    boolean isNewsCenterEnabled();

    /** Whether the news center fills the home page now. */
    boolean isNewsCenterVisible();

    /** The news center's categories loaded, or failed to. */
    void onNewsLoaded(boolean success);

    /** The news center was seen once more. */
    void onNewsCenterShown();

    /** Shows a default-browser prompt with this message; guideType names the feature that asks. */
    void showPrompt(String message, int guideType);

    /** The input shortcut bar inserts this text into the address being typed. */
    void inputText(String text);

    /** The input shortcut bar moves the address cursor by this many characters. */
    void moveCursor(int step);

    /** The home page came into view. */
    void onHomePageShown();

    /** The home page was touched. */
    void onHomeTouched();

    /** The home page's site grid left edit mode: the new order and the removed sites. */
    void onEditFinished(List<HotSizeItem> items, List<HotSizeItem> removedItems, boolean modified, boolean hasRemovals);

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
     * The action button of the site security panel: leave the unsafe page.
     */
    void onActionButtonClicked();

    /**
     * 浏览器控制页滚动
     */
    void onScroll(float x, float y);
}
