package unnamed;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvivo.browser.widgets.optionmenu.OptionMenuView;

/**
 * The option menu sheet. The screen adds it once and then shows and hides it; the menu view does
 * the items' work through {@link #uiController} and tells the host activity through
 * {@link MenuFragmentCallback}.
 */
public class BrowserMenuFragment extends Fragment {
    public boolean incognito;
    public boolean nightMode;
    public boolean pageLoaded;
    public boolean loading;
    public NavigationListener uiController;
    public OptionMenuView menuLayout;

    /** The host's side. The menu view's names are joined to the host's by the defaults. */
    public interface MenuFragmentCallback {
        void onMenuRefresh();

        void onMenuItemSelected(int menuId);

        void onMenuCancel();

        void onMenuClosed();

        void onMenuToggled(boolean enable);

        void onToggleNightMode();

        /** The item the menu calls refresh is the night-mode switch: its highlight follows nightMode. */
        default void onRefresh() {
            onToggleNightMode();
        }

        default void onItemClicked() {
            onMenuClosed();
        }

        void onFullscreenChanged(boolean enabled);

        /** The sheet went: the bottom bar's own row comes back in place of the menu's. */
        void onHideHomeOverlay();

        default void onFullScreenChanged(boolean enable) {
            onFullscreenChanged(enable);
        }

        /** The open tabs load images, or not: the menu hands on whether they load them now. */
        void onTabsNightModeChanged(boolean enabled);

        /** Pages hold back network images while they load (speed mode), or not. */
        void onTabSwitchingChanged(boolean enabled);

        default void onNoImageChanged(boolean enable) {
            onTabsNightModeChanged(enable);
        }

        default void onQuickModeChanged(boolean enable) {
            onTabSwitchingChanged(enable);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        menuLayout = new OptionMenuView(getActivity());
        menuLayout.setFragment(this);
        menuLayout.setActivity(getActivity());
        if (uiController != null) {
            menuLayout.setUiController(uiController);
        }
        if (getActivity() instanceof MenuFragmentCallback) {
            menuLayout.setCallback((MenuFragmentCallback) getActivity());
        }
        updateMenuItems();
        return menuLayout;
    }

    /**
     * Added shown, or shown again: the screen may lay its menu guide card over the sheet. Hidden:
     * the screen restores its bottom bar.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!isHidden()) {
            onSheetShown();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            onSheetShown();
        } else if (getActivity() instanceof MenuFragmentCallback) {
            ((MenuFragmentCallback) getActivity()).onHideHomeOverlay();
        }
    }

    private void onSheetShown() {
        if (uiController instanceof MainBrowserController && ((MainBrowserController) uiController).browserUi != null) {
            ((MainBrowserController) uiController).browserUi.onPageShown();
        }
    }

    public void updateState(boolean incognito, boolean nightMode, boolean pageLoaded, boolean loading) {
        this.incognito = incognito;
        this.nightMode = nightMode;
        this.pageLoaded = pageLoaded;
        this.loading = loading;
        updateMenuItems();
    }

    /**
     * Items follow the current settings (night mode, full screen, no images, speed mode); the
     * sheet is white, or the night screens' dark colour.
     */
    public void updateMenuItems() {
        if (menuLayout != null) {
            menuLayout.setBackground(nightMode ? 0xFF12171A : 0xFFFFFFFF);
            menuLayout.updateTheme(DisplayUtils.isPortrait(getActivity()));
        }
    }

    /** Hidden, not removed: the next menu key shows the same sheet again. */
    public void dismissMenu() {
        if (isAdded() && !isHidden()) {
            getFragmentManager().beginTransaction().hide(this).commitAllowingStateLoss();
        }
    }

    /** An item was used: the menu closes. */
    public void onMenuHidden() {
        dismissMenu();
    }
}
