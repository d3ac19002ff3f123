/*
 * Builds the address bar's overflow menu as a popup. createView inflates the layout, initViews
 * wires and themes the entries, and show anchors the popup to the address bar and records the page
 * URL and title that the actions use. Every clickable entry shares this class as its click
 * listener. onClick dispatches on the view id to one of several actions: toggling desktop mode,
 * adding a shortcut or quick-dial item, translating, saving the page, search-in-page, or the tab
 * switcher. It then dismisses the menu. The night-mode flag, save-page flag and host controller
 * are fixed by the constructor, while url and title change with each show.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvivo.browser.widgets.Switch;
import com.selvivo.browser.widgets.addressbar.BrowserAddressBar;

public final class AddressBarMenu extends BaseMenuPopup implements View.OnClickListener {

    /**
     * Called from onClick with the new desktop-mode value, after both the setting and the switch
     * have been updated.
     */
    public interface ToggleListener {
        void onToggle(boolean isOn);
    }

    private View view;

    private LinearLayout container;

    private Switch toggleSwitch;

    private boolean nightMode = false;

    private MainBrowserController menuHost;

    private BrowserTab currentTab;

    /**
     * Set by show and read by the add-to-home-screen and quick-dial actions; until show runs it is
     * null, so those actions do nothing.
     */
    private String url;

    private String title;

    /**
     * When false, initViews leaves the save-page entry visible but dimmed and unclickable.
     */
    private boolean canSavePage = false;

    /**
     * Optional; onClick checks it for null before calling it.
     */
    public ToggleListener listener;

    public AddressBarMenu(Context context, boolean nightMode, MainBrowserController menuHost, boolean canSavePage, BrowserTab currentTab) {
        super(context, 2);
        this.nightMode = nightMode;
        this.menuHost = menuHost;
        this.canSavePage = canSavePage;
        this.currentTab = currentTab;

        menuKey = "web_more";
    }

    @Override
    public View createView() {
        // The view must exist before initViews, which looks up every child from it.
        view = LayoutInflater.from(context).inflate(2130968607, null);
        return view;
    }

    @Override
    public void initViews() {
        TextView title = (TextView) view.findViewById(2131296361);
        container = (LinearLayout) view.findViewById(2131296844);
        toggleSwitch = (Switch) view.findViewById(2131296845);
        CardView cardView = (CardView) view.findViewById(2131297753);
        // Lollipop and later get a 10 dp card elevation; older releases cannot use elevation, so
        // the card's left, right and bottom margins are zeroed instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cardView.setElevation(ToastUtils.dpToPx(context, 10));
        } else {
            FrameLayout.LayoutParams params =  (FrameLayout.LayoutParams) cardView.getLayoutParams();
            params.rightMargin = 0;
            params.leftMargin = 0;
            params.bottomMargin = 0;
        }

        BrowserSettings.getInstance();
        title.setText(2131165555);

        // Styled first because, for this id, applyButtonStyle themes the container instead of the
        // title and attaches no click listener to it.
        applyButtonStyle(2131296361);
        // add to home screen
        if(ShortcutSupport.isShortcutSupported(context)) {
            view.findViewById(2131296363).setVisibility(View.GONE);
        } else {
            applyButtonStyle(2131296363);
        }
        applyButtonStyle(2131296364);
        applyButtonStyle(2131296961);
        // save page
        applyButtonStyle(2131297764);
        // This must come after applyButtonStyle, because setOnClickListener makes a view clickable
        // again; here the entry stays visible at 20% opacity but ignores taps.
        if(!canSavePage){
            TextView textView = (TextView) view.findViewById(2131297764);
            textView.setClickable(false);
            textView.setAlpha(0.2f);
        }
        applyButtonStyle(2131297880);
        applyButtonStyle(2131298098);
        applyButtonStyle(2131297490);
        applyButtonStyle(2131297489);
        // The container takes the clicks for the desktop-site row, so a tap anywhere on it toggles
        // the mode; the switch then starts from the stored setting.
        container.setOnClickListener(this);
        toggleSwitch.setChecked(BrowserSettings.getInstance().desktopModeEnabled);
    }

    /**
     * Attaches onClick to the entry and gives it day or night text colour and background. It also
     * resets the card background on each call, which is harmless because nightMode is fixed for
     * the menu's lifetime.
     */
    private void applyButtonStyle(int buttonId) {
        final TextView button = (TextView) view.findViewById(buttonId);
        CardView cardView = (CardView) view.findViewById(2131297753);

        // the desktop-site title is styled through its container, which handles the clicks
        if(2131296361 != buttonId) {
            button.setOnClickListener(this);
        }
        if (!nightMode) {
            cardView.setBackgroundResource(2130837641);
            button.setTextColor(-14540254);
            if(2131296361 == buttonId) {
                container.setBackgroundResource(2130837959);
            } else {
                button.setBackgroundResource(2130837959);
            }
        } else {
            cardView.setBackgroundResource(2130837640);
            button.setTextColor(-10131086);
            if(2131296361 == buttonId) {
                container.setBackgroundResource(2130837960);
            } else {
                button.setBackgroundResource(2130837960);
            }
        }
    }

    /**
     * Attaches the popup to the anchor and stores the URL and title for later clicks. When the
     * preference stored under w_s equals this URL, the save-page entry is hidden.
     */
    public void show(BrowserAddressBar anchor, String url, String title) {
        attachTo(anchor);
        this.url = url;
        this.title = title;
        if (BrowserCommonPrefs.getInstance(context).get("w_s").equals(this.url)) {
            view.findViewById(2131297764).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // A click arriving without a view, popup host or controller is dropped before the final
        // dismiss, so the menu stays open.
        if (view == null || popupHost == null || menuHost == null)
            return;
        switch (view.getId()) {
            case 2131296361:
            case 2131296844:
                // Toggle desktop site
                boolean on = !BrowserSettings.getInstance().desktopModeEnabled;
                BrowserSettings.getInstance().setDesktopMode(context, on);
                toggleSwitch.setChecked(on);
                if(on) {
                    ToastUtils.show(context, context.getString(2131165413), Toast.LENGTH_SHORT);
                } else {
                    ToastUtils.show(context, context.getString(2131165412), Toast.LENGTH_SHORT);
                }

                if (listener != null) {
                    listener.onToggle(on);
                }
                break;

            case 2131296363:
                // Add to home screen
                if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(url)) {
                    ShortcutInstaller.installShortcut(context, url, title);
                    StatsReporter.logWebPageAction("add_to_homescreen", "address_bar_menu");
                }
                break;

            case 2131296364:
                // Add to quick dial
                if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(url)) {
                    if (menuHost != null) {
                        // Built from the stored URL and title; the confirmation toast and stats
                        // event appear only when both were non-empty.
                        HotSizeItem item = new HotSizeItem((byte) 0);
                        item.url = url;
                        item.title = title;
                        item.index = -1;
                        item.fromBookmark = false;
                        item.iconUrl = "";
                        item.summary = "";
                        menuHost.addQuickDialItem(item);
                    }
                    ToastUtils.show(context, context.getString(2131165239), Toast.LENGTH_SHORT);
                    StatsReporter.logWebPageAction("add_to_qd", "address_bar_menu");
                }
                break;

            case 2131298098:
                // Translate
                MainBrowserController host = menuHost;
                // Acts on the controller's current tab, not the constructor's tab, by loading a
                // URL derived from the tab's own URL. The stats event is logged even when there is
                // no tab manager or tab.
                if (host.tabManager != null) {

                    BrowserTab tab = host.tabManager.currentTab;
                    if (tab != null) {
                        String url = tab.getUrl();
                        tab.loadUrl(TranslateHelper.buildTranslateUrl(host.appContext, url));
                    }
                }
                StatsReporter.logWebPageAction("translate", "address_bar_menu");
                break;

            case 2131297764:
                // Save current page
                final BrowserTab tab = menuHost.getCurrentTab();
                if (tab != null) {
                    // Current time in milliseconds as a decimal string, handed to the saver
                    // together with the page.
                    String timeData = Long.toString(System.currentTimeMillis());
                    if (tab.webView != null && !tab.isBlankPage() && !tab.loadingPage) {

                        String pageTitle = tab.getTitle();
                        // Without a page title, a fallback title is derived from the URL.
                        if (pageTitle == null) {
                            pageTitle = UrlUtils.fallbackTitle(tab.getUrl());
                        }
                        WebPageSaver.savePage(tab.context, tab.webView,
                                pageTitle, AssetReader.readBytes(tab.getFavicon()), tab.getUrl(), timeData);
                    }
                }
                StatsReporter.logWebPageAction("save_page", "address_bar_menu");
                break;

            case 2131296961:
                if (menuHost.browserUi != null) {
                    menuHost.browserUi.hideCustomView();
                }
                break;

            case 2131297880:
                if (menuHost.browserUi != null) {
                    menuHost.browserUi.showSearchInPage();
                }
                break;

            case 2131297489:
                // Shows the tab switcher; the next case hides it.
                menuHost.tabManager.setTabSwitcherVisible(true);
                break;

            case 2131297490:
                menuHost.tabManager.setTabSwitcherVisible(false);
                break;
            default:
                break;
        }

        // Reached by every id, including unknown ones, so any click that passes the null check
        // closes the menu.
        dismissMenu();
    }

}
