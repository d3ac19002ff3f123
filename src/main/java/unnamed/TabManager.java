package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Toast;

import com.selvivo.browser.R;

import java.util.ArrayList;

/**
 * The tab model: the normal and the incognito tab lists and the current tab. Tabs report to the
 * controller (their WebChromeHandler); a tab switch is shown through browserUi.
 */
public final class TabManager {
    private static long nextTabId = 0L;

    public final Activity activity;
    public final MainBrowserController controller;
    public BrowserTabView browserUi;
    public BrowserTab currentTab;
    public final ArrayList<BrowserTab> tabs = new ArrayList<>();
    public final ArrayList<BrowserTab> incognitoTabs = new ArrayList<>();
    public int maxTabs = 20;

    public TabManager(Activity activity, MainBrowserController controller) {
        this.activity = activity;
        this.controller = controller;
    }

    public static synchronized long generateTabId() {
        return nextTabId++;
    }

    /** Takes the tab's WebView out of the screen, so it can be destroyed. */
    public static void detachTab(BrowserTab tab) {
        if (tab.webView != null && tab.webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) tab.webView.getParent()).removeView(tab.webView);
        }
    }

    public int tabCount() {
        return tabs.size() + incognitoTabs.size();
    }

    public int tabCount(boolean incognito) {
        return (incognito ? incognitoTabs : tabs).size();
    }

    public boolean canOpenNewTab() {
        return tabCount() < maxTabs;
    }

    public boolean hasTab() {
        return currentTab != null;
    }

    /** Opens the tab switcher, or closes it. */
    public void setTabSwitcherVisible(boolean visible) {
        if (browserUi == null) {
            return;
        }
        if (visible) {
            browserUi.showTabManageScreen();
        } else {
            browserUi.hideTabSwitcher();
        }
    }

    /** No tab is left to show, so the caller opens the blank page. */
    public boolean needsBlankPage() {
        return currentTab == null || tabCount() == 0;
    }

    /** Normal tabs first, then incognito tabs. */
    public ArrayList<BrowserTab> getOrderedTabs() {
        ArrayList<BrowserTab> all = new ArrayList<>(tabs);
        all.addAll(incognitoTabs);
        return all;
    }

    public WebView getCurrentWebView() {
        return currentTab == null ? null : currentTab.webView;
    }

    public int getCurrentScroll() {
        WebView webView = getCurrentWebView();
        return webView == null ? 0 : webView.getScrollY();
    }

    /**
     * Loads url in the current tab when inCurrentTab and the current tab is of the same kind,
     * otherwise in a new tab (none past maxTabs). A foreground tab becomes the current one.
     */
    public BrowserTab openUrlInTab(BrowserTab parent, String url, boolean foreground, boolean background,
                                   boolean incognito, boolean inCurrentTab) {
        BrowserTab tab = currentTab;
        if (!inCurrentTab || tab == null || tab.incognito != incognito) {
            if (!canOpenNewTab()) {
                Toast.makeText(activity, R.string.hit_max_tab_size, Toast.LENGTH_SHORT).show();
                return null;
            }
            tab = createTab(incognito);
            if (foreground) {
                switchTo(tab, false, null);
            }
        }
        if (!TextUtils.isEmpty(url)) {
            tab.loadUrlWithFlag(url, background);
        }
        return tab;
    }

    private BrowserTab createTab(boolean incognito) {
        BrowserTab tab = new BrowserTab(activity, incognito, BrowserSettings.getInstance().nightMode, false);
        tab.tabController = controller;
        tab.scrollCallback = browserUi;
        tab.thumbnailHolder = new PageThumbnail(activity, tab.webView);
        tab.thumbnailHolder.tabIndex = (incognito ? incognitoTabs : tabs).size();
        // No saved state: gives the tab its id and attaches its view (with the page's interfaces).
        tab.restoreState(null, false);
        (incognito ? incognitoTabs : tabs).add(tab);
        return tab;
    }

    public void switchTo(BrowserTab tab, boolean inBackground, String url) {
        if (tab == null) {
            return;
        }
        if (currentTab != null && currentTab != tab) {
            currentTab.pauseTab();
        }
        // Current before the screen hears of it, as the home page reads the tab while it shows.
        currentTab = tab;
        if (browserUi != null) {
            browserUi.onTabChanged(tab, inBackground);
        }
        tab.resumeTab();
        if (url != null) {
            tab.loadUrl(url);
        }
    }

    public void selectTab(int index, boolean incognito) {
        ArrayList<BrowserTab> list = incognito ? incognitoTabs : tabs;
        if (index >= 0 && index < list.size()) {
            switchTo(list.get(index), false, null);
        }
    }

    /** Closes one tab; when it was the current one, its neighbour, or else a tab of the other kind, takes over. */
    public void closeTabAt(int index, boolean incognito) {
        ArrayList<BrowserTab> list = incognito ? incognitoTabs : tabs;
        if (index < 0 || index >= list.size()) {
            return;
        }
        BrowserTab tab = list.remove(index);
        detachTab(tab);
        tab.destroyTab();
        if (tab == currentTab) {
            currentTab = null;
            ArrayList<BrowserTab> other = incognito ? tabs : incognitoTabs;
            if (!list.isEmpty()) {
                switchTo(list.get(Math.min(index, list.size() - 1)), false, null);
            } else if (!other.isEmpty()) {
                switchTo(other.get(other.size() - 1), false, null);
            }
        }
        if (browserUi != null) {
            browserUi.onTabCountChanged();
        }
    }

    /** Makes sure a list is not left empty: opens a blank tab of that kind when it is. */
    public void setEmptyState(boolean incognito) {
        if ((incognito ? incognitoTabs : tabs).isEmpty()) {
            openUrlInTab(null, "file:///android_asset/blank.html", currentTab == null, false, incognito, false);
        }
    }

    /** Saves the normal tabs (incognito tabs are never kept) and the current tab's id. */
    public void saveState(Bundle outState) {
        ArrayList<Long> ids = new ArrayList<>();
        for (BrowserTab tab : tabs) {
            Bundle tabState = tab.saveState();
            if (tabState != null) {
                ids.add(tab.tabId);
                outState.putBundle("tab" + tab.tabId, tabState);
            }
        }
        if (ids.isEmpty()) {
            return;
        }
        long[] positions = new long[ids.size()];
        for (int i = 0; i < positions.length; i++) {
            positions[i] = ids.get(i);
        }
        outState.putLongArray("positions", positions);
        long current = currentTab != null && !currentTab.incognito && ids.contains(currentTab.tabId)
                ? currentTab.tabId : positions[positions.length - 1];
        outState.putLong("current", current);
    }

    /** The id of the tab to show after a restore, or -1 when the state is missing or not recent. */
    public static long getRestoreId(Bundle state, boolean recent) {
        if (state == null || !recent || state.getLongArray("positions") == null) {
            return -1L;
        }
        return state.getLong("current", -1L);
    }

    public void restoreTabs(Bundle state, long currentId, boolean recent) {
        if (state == null || !recent) {
            return;
        }
        long[] positions = state.getLongArray("positions");
        if (positions == null) {
            return;
        }
        BrowserTab shown = null;
        for (long id : positions) {
            Bundle tabState = state.getBundle("tab" + id);
            if (tabState == null) {
                continue;
            }
            BrowserTab tab = createTab(false);
            tab.restoreState(tabState, false);
            if (id >= nextTabId) {
                nextTabId = id + 1;
            }
            if (id == currentId || shown == null) {
                shown = tab;
            }
        }
        if (shown != null) {
            switchTo(shown, false, null);
        }
    }
}
