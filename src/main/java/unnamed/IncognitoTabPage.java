/*
 * Supplies the incognito tab list to the shared tab-page base and keeps the tab switcher's
 * position indicator in step with the list's scroll.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The incognito page of the tab screen; it shows no ads. */
public final class IncognitoTabPage extends BaseTabFragment {
    @Override
    public List<BrowserTab> getTabs() {
        // Without a controller, a new empty list is returned each time, so changes made to it are
        // lost.
        return tabSetController == null ? new ArrayList<BrowserTab>() : tabSetController.incognitoTabs;
    }

    @Override
    public boolean isIncognito() {
        return true;
    }

    @Override
    public boolean isTabListEmpty() {
        return getTabs().isEmpty();
    }

    @Override
    public void refreshIndicator() {
        // Skipped while the page is inactive or before the layout manager and switcher are set.
        if (active && layoutManager != null && tabSwitcher != null) {
            tabSwitcher.updatePosition(layoutManager.findFirstCompletelyVisibleItemPosition(), items.size());
        }
    }

    @Override
    public void loadAd() {
    }

    @Override
    public void cancelAdLoad() {
    }
}
