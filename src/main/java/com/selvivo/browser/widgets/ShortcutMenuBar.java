/*
 * Bottom navigation bar view that inflates its layout, routes every button to one click handler,
 * and forwards taps to two collaborators the owner assigns after construction: tabManager for
 * page, toolbar, popup and speed-mode state, and navigator for back, forward, reload, stop, tab
 * and menu actions. While either field is null, the handlers skip the calls that need it but
 * mostly still record analytics. The owner calls updateToolbar on each loading or history change
 * to pick which of forward, refresh and stop is visible and whether back is enabled. It calls
 * applyTheme on theme or incognito changes to swap among the tinted icon variants built once in
 * the constructor. One lastClickTime value debounces most buttons together, so a tap on one button
 * also blocks a quick tap on another.
 */
package com.selvivo.browser.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvivo.browser.R;
import com.selvivo.browser.settings.SettingsActivity;
import com.selvivo.browser.theme.ThemeBaseInfo;

import unnamed.BrowserHomeController;
import unnamed.BrowserTab;
import unnamed.BrowserTabView;
import unnamed.NavigationFlags;
import unnamed.StatsReporter;
import unnamed.Analytics;
import unnamed.MainBrowserController;
import unnamed.TabManager;
import unnamed.TintedDrawable;
import unnamed.ThemeHelper;
import unnamed.ToastUtils;
import unnamed.WebChromeHandler;
import unnamed.BrowserSettings;

public class ShortcutMenuBar extends FrameLayout implements View.OnClickListener {
    private ImageView backButton;
    private ImageView forwardButton;
    private ImageView stopButton;
    private ImageView homeButton;
    private ImageView exitButton;
    private ImageView settingsButton;
    /**
     * Assigned from outside after construction; every use is null-checked except inside
     * updateToolbar's speed-mode branches, which only run once isSpeedModeOn has been read from a
     * non-null instance.
     */
    public BrowserTabView tabManager;
    /**
     * Also assigned from outside; when null, the navigation buttons still update debounce state
     * and send analytics but do not navigate.
     */
    public MainBrowserController navigator;
    private ImageView toggleButton;
    private View overlay;
    private FrameLayout tabButton;
    private ImageView extraButton;
    private FrameLayout container;
    private TextView tabCountText;
    private ImageView refreshButton;
    public View backgroundView;

    /**
     * Each button keeps several prebuilt tinted variants. Night mode in applyTheme uses the gray,
     * dark and accent ones directly, while day mode passes the default and light pair to
     * ThemeHelper, which chooses between them.
     */
    private Drawable backIconDefault;
    private Drawable backIconLight;
    private Drawable backIconGray;
    private Drawable forwardIconDefault;
    private Drawable forwardIconLight;
    private Drawable forwardIconGray;
    private Drawable stopIconDefault;
    private Drawable stopIconLight;
    private Drawable stopIconDark;

    private Drawable refreshIconDefault;
    private Drawable refreshIconLight;
    private Drawable refreshIconDark;

    private Drawable homeIconDefault;
    private Drawable homeIconLight;
    private Drawable homeIconGray;

    private Drawable tabIconNormal;
    private Drawable tabIconIncognito;

    private Drawable tabIconIncognitoLight;
    private Drawable tabIconNormalLight;
    private Drawable tabIconNormalGray;
    private Drawable menuIconDefault;
    private Drawable menuIconLight;

    private Drawable menuIconGray;
    private Drawable exitIconDefault;
    private Drawable exitIconLight;
    private Drawable exitIconAccent;
    private Drawable settingsIconDefault;
    private Drawable settingsIconLight;
    private Drawable settingsIconAccent;
    /**
     * Tab-count text colors for incognito and normal tabs, built at the end of the constructor and
     * applied only in night mode.
     */
    private ColorStateList incognitoTextColors;
    private ColorStateList normalTextColors;
    /**
     * Cached from the last updateToolbar call; the back click reads it to choose between real
     * history navigation and loading the bundled blank page.
     */
    private boolean canGoBack = false;
    private ImageView tabIcon;
    public LinearLayout speedModeBar;
    public LinearLayout normalBar;
    /**
     * Set by applyTheme and read only by the tab click, where it picks the analytics event name.
     */
    private boolean incognito = false;
    private Context context;
    /**
     * Shared by all debounced buttons, so the 300 ms window runs across buttons rather than per
     * button.
     */
    private long lastClickTime = 0;

    private FrameLayout speedModeButton;


    /**
     * Every findViewById result except the overlay is used without a null check, so the inflated
     * layout must contain each of these ids or construction fails with a NullPointerException.
     */
    public ShortcutMenuBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.shortcut_menu_layout, this);
        this.context = context;
        backgroundView = findViewById(R.id.bottom_bg);
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(this);

        forwardButton = (ImageView) findViewById(R.id.forward);
        forwardButton.setOnClickListener(this);

        stopButton = (ImageView) findViewById(R.id.stop);
        stopButton.setOnClickListener(this);

        refreshButton = (ImageView) findViewById(R.id.refresh);
        refreshButton.setOnClickListener(this);

        homeButton = (ImageView) findViewById(R.id.home);
        homeButton.setOnClickListener(this);

        tabButton = (FrameLayout) findViewById(R.id.tab);
        tabButton.setOnClickListener(this);
        // A long press returns true in both branches, so it consumes the gesture and the ordinary
        // tab click does not also fire.
        tabButton.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // This local TabManager is the tab list and hides the BrowserTabView field of the
                // same name, so the field is reached through ShortcutMenuBar.this.
                TabManager tabManager = ShortcutMenuBar.this.tabManager.getTabList();
                if (tabManager == null || !tabManager.hasTab()) {
                    ToastUtils.show(ShortcutMenuBar.this.context, ShortcutMenuBar.this.context.getText(R.string.open_tab_first), Toast.LENGTH_SHORT);
                    return true;
                }
                // Switches to the home page view, then sets incognito from the current tab, so a
                // long press while on an incognito tab opens the home view in incognito.
                ShortcutMenuBar.this.tabManager.setPageView(BrowserHomeController.PageViewType.HOME_PAGE_VIEW);
                boolean incognito = false;
                if (tabManager.currentTab != null && tabManager.currentTab.incognito) {
                    incognito = true;
                }
                ShortcutMenuBar.this.tabManager.setIncognito(incognito);
                StatsReporter.logCustom("long_click_tab_icon");
                return true;
            }
        });
        extraButton = (ImageView) findViewById(R.id.more);
        extraButton.setOnClickListener(this);


        exitButton = (ImageView) findViewById(R.id.exit);
        exitButton.setOnClickListener(this);

        settingsButton = (ImageView) findViewById(R.id.settings);
        settingsButton.setOnClickListener(this);

        overlay = findViewById(R.id.top_overlay);
        toggleButton = (ImageView) findViewById(R.id.toggle_screen);
        toggleButton.setOnClickListener(this);

        container = (FrameLayout) findViewById(R.id.bottom_container);

        // The overlay starts visible only when the startDownload setting is on; setOverlayVisible
        // changes it later.
        if(BrowserSettings.getInstance().startDownload) {
            overlay.setVisibility(VISIBLE);
        }

        speedModeButton = (FrameLayout) findViewById(R.id.speed_mode_layout);
        speedModeButton.setOnClickListener(this);


        normalBar = (LinearLayout) findViewById(R.id.normal_menu);
        speedModeBar = (LinearLayout) findViewById(R.id.speed_mode_bottom_bar);
        tabCountText = (TextView) findViewById(R.id.tab_count);

        // In every TintedDrawable below, the second color is normalBottomIconColor, and only the
        // first color differs between a button's variants.
        int incognitoBottomIconColor = context.getResources().getColor(R.color.dark_text_color);
        int normalBottomIconColor = context.getResources().getColor(R.color.white_transparent);
        backIconDefault = new TintedDrawable(context.getResources().getDrawable(R.drawable.navbar_ic_back),
                incognitoBottomIconColor, normalBottomIconColor);
        backIconLight = new TintedDrawable(context.getResources().getDrawable(R.drawable.navbar_ic_back),
                0xFFFFFFFF, normalBottomIconColor);
        backIconGray = new TintedDrawable(context.getResources().getDrawable(R.drawable.navbar_ic_back),
                0xFF50535A, normalBottomIconColor);

        forwardIconDefault = new TintedDrawable(context.getResources().getDrawable(R.drawable.navbar_ic_back),
                incognitoBottomIconColor, normalBottomIconColor);
        forwardIconLight = new TintedDrawable(context.getResources().getDrawable(R.drawable.navbar_ic_back),
                0xFFFFFFFF, normalBottomIconColor);
        forwardIconGray = new TintedDrawable(context.getResources().getDrawable(R.drawable.navbar_ic_back),
                0xFF50535A, normalBottomIconColor);

        stopIconDefault = new TintedDrawable(context.getResources().getDrawable(R.drawable.navbar_ic_stop),
                incognitoBottomIconColor, normalBottomIconColor);
        stopIconLight = new TintedDrawable(context.getResources().getDrawable(R.drawable.navbar_ic_stop),
                0xFFFFFFFF, normalBottomIconColor);
        stopIconDark = new TintedDrawable(context.getResources().getDrawable(R.drawable.navbar_ic_stop),
                0xFF656972, normalBottomIconColor);

        refreshIconDefault = new TintedDrawable(context.getResources().getDrawable(R.drawable.navbar_ic_refresh),
                incognitoBottomIconColor, normalBottomIconColor);
        refreshIconLight = new TintedDrawable(context.getResources().getDrawable(R.drawable.navbar_ic_refresh),
                0xFFFFFFFF, normalBottomIconColor);
        refreshIconDark = new TintedDrawable(context.getResources().getDrawable(R.drawable.navbar_ic_refresh),
                0xFF656972, normalBottomIconColor);

        homeIconDefault = new TintedDrawable(context.getResources().getDrawable(R.drawable.navbar_ic_home),
                incognitoBottomIconColor, normalBottomIconColor);
        homeIconLight = new TintedDrawable(context.getResources().getDrawable(R.drawable.navbar_ic_home),
                0xFFFFFFFF, normalBottomIconColor);
        homeIconGray = new TintedDrawable(context.getResources().getDrawable(R.drawable.navbar_ic_home),
                0xFF50535A, normalBottomIconColor);

        tabIconNormal = new TintedDrawable(context.getResources().getDrawable(R.drawable.navbar_ic_tab),
                incognitoBottomIconColor, normalBottomIconColor);
        tabIconNormalLight = new TintedDrawable(context.getResources().getDrawable(R.drawable.navbar_ic_tab),
                0xFFFFFFFF, normalBottomIconColor);
        tabIconNormalGray = new TintedDrawable(context.getResources().getDrawable(R.drawable.navbar_ic_tab),
                0xFF50535A, normalBottomIconColor);

        // Unlike the other default variants, the incognito tab icon uses normalBottomIconColor for
        // both colors.
        tabIconIncognito = new TintedDrawable(context.getResources().getDrawable(R.drawable.navbar_ic_tab_incognito),
                normalBottomIconColor, normalBottomIconColor);
        tabIconIncognitoLight = new TintedDrawable(context.getResources().getDrawable(R.drawable.navbar_ic_tab_incognito),
                0xFFFFFFFF, normalBottomIconColor);


        tabIcon = (ImageView) findViewById(R.id.tab_icon);

        menuIconDefault = new TintedDrawable(context.getResources().getDrawable(R.drawable.navbar_ic_more),
                incognitoBottomIconColor, normalBottomIconColor);
        menuIconLight = new TintedDrawable(context.getResources().getDrawable(R.drawable.navbar_ic_more),
                0xFFFFFFFF, normalBottomIconColor);
        menuIconGray = new TintedDrawable(context.getResources().getDrawable(R.drawable.navbar_ic_more),
                0xFF50535A, normalBottomIconColor);

        exitIconDefault = new TintedDrawable(context.getResources().getDrawable(R.drawable.side_exit),
                0xFF222222, normalBottomIconColor);
        exitIconAccent = new TintedDrawable(context.getResources().getDrawable(R.drawable.side_exit),
                0xFF536270, normalBottomIconColor);
        exitIconLight = new TintedDrawable(context.getResources().getDrawable(R.drawable.side_exit),
                0xFFFFFFFF, normalBottomIconColor);

        settingsIconDefault = new TintedDrawable(context.getResources().getDrawable(R.drawable.side_settings),
                0xFF222222, normalBottomIconColor);
        settingsIconAccent = new TintedDrawable(context.getResources().getDrawable(R.drawable.side_settings),
                0xFF536270, normalBottomIconColor);
        settingsIconLight = new TintedDrawable(context.getResources().getDrawable(R.drawable.side_settings),
                0xFFFFFFFF, normalBottomIconColor);


        // ColorStateList picks the first entry whose states match, so pressed must come before
        // selected, and the empty set must come last as the fallback.
        int[][] states = new int[][] {
                new int[] { android.R.attr.state_pressed},
                new int[] { android.R.attr.state_selected},
                new int[] {}
        };

        int[] colors = new int[] {
                normalBottomIconColor,
                normalBottomIconColor,
                normalBottomIconColor
        };

        incognitoTextColors = new ColorStateList(states, colors);

        // These differ from incognitoTextColors only in the default state; pressed and selected
        // look the same in both lists.
        int[] normalColors = new int[] {
                normalBottomIconColor,
                normalBottomIconColor,
                0xFF50535A
        };

        normalTextColors = new ColorStateList(states, normalColors);

        // With tabManager still null this is a non-speed, non-desktop case: stop is hidden,
        // refresh is shown, forward is hidden and disabled, back is enabled at full alpha, and the
        // count reads 1.
        updateToolbar(false, false, false, 1, false);

    }

    /**
     * Sets a 24 dp square bounds rectangle and ignores a null drawable.
     */
    private void setDrawableSize(Drawable drawable) {
        if (drawable != null) {
            drawable.setBounds(0, 0, ToastUtils.dpToPx(context, 24.0f),
                    ToastUtils.dpToPx(context, 24.0f));
        }
    }

    @Override
    public void onClick(View view) {
        // Guards the getId call below.
        if(view == null){
            return;
        }
        // Taps closer than 300 ms to the previous one are ignored
        switch (view.getId()) {
            case R.id.back:
                // The timestamp is updated before the busy check, so a tap dropped while
                // tabManager is busy still starts a fresh 300 ms window.
                if (Math.abs(System.currentTimeMillis() - lastClickTime) > 300) {
                    lastClickTime = System.currentTimeMillis();
                    if (tabManager != null && tabManager.isBusy()) {
                        return;
                    }
                    // Without cached back history, the current tab loads a bundled asset page
                    // instead of going back.
                    if (navigator != null && canGoBack) {
                        navigator.goBack();
                    } else if (tabManager != null && tabManager.getTabList() != null
                            && tabManager.getTabList().currentTab != null) {
                        tabManager.getTabList().currentTab.loadUrl("file:///android_asset/back_blank.html");
                    }
                    // Set whether or not a navigation was actually started above.
                    NavigationFlags.getInstance().navigating = true;
                    if (tabManager != null) {
                        // setFullScreen(true) calls showToolbar(true) on tabManager and may clear
                        // the bottom background for full-screen or picture themes.
                        setFullScreen(true);
                        tabManager.hideMenuPopup();
                    }
                    Bundle eventBundle = new Bundle();
                    eventBundle.putString("name_s", "back");
                    eventBundle.putString("from_source_s", "bottom_navigation");
                    Analytics.getTracker("default").sendEvent(67262581, eventBundle);
                }
                break;
            case R.id.forward:
                if (Math.abs(System.currentTimeMillis() - lastClickTime) > 300) {
                    lastClickTime = System.currentTimeMillis();
                    if (navigator != null) {
                        navigator.goForward();
                    }
                    NavigationFlags.getInstance().navigating = true;
                    if (tabManager != null) {
                        setFullScreen(true);
                        tabManager.hideMenuPopup();
                    }
                }
                break;
            case R.id.refresh:
                if (Math.abs(System.currentTimeMillis() - lastClickTime) > 300) {
                    lastClickTime = System.currentTimeMillis();
                    // The whole refresh path needs tabManager; when it is null, the tap only
                    // consumes the debounce window and reloads nothing.
                    if (tabManager != null) {
                        TabManager tabManager = this.tabManager.getTabList();
                        // Example: a current tab with newsMode 1 while speed mode is on refreshes
                        // through tabManager and returns early, skipping setFullScreen and
                        // hideMenuPopup. Every other case reloads through navigator and reports
                        // through StatsReporter rather than the Analytics tracker.
                        if (tabManager != null && tabManager.currentTab != null
                                && tabManager.currentTab.newsMode == 1
                                && this.tabManager.isSpeedModeOn()) {
                            this.tabManager.refreshPage();
                            Bundle eventBundle = new Bundle();
                            eventBundle.putString("name_s", "refresh");
                            eventBundle.putString("from_source_s", "news_center");
                            Analytics.getTracker("default").sendEvent(67262581, eventBundle);
                            return;
                        } else {
                            if (navigator != null) {
                                navigator.reloadPage();
                                Bundle eventBundle = new Bundle();
                                eventBundle.putString("name_s", "refresh");
                                eventBundle.putString("from_source_s", "dock");
                                StatsReporter.sendEvent(67262581, eventBundle);
                            }
                        }
                        setFullScreen(true);
                        this.tabManager.hideMenuPopup();
                    }
                }
                break;
            case R.id.stop:
                if (Math.abs(System.currentTimeMillis() - lastClickTime) > 300) {
                    lastClickTime = System.currentTimeMillis();
                    // The stop event is reported only when a navigator exists to receive the call.
                    if (navigator != null) {
                        navigator.stopPage();
                        Bundle eventBundle = new Bundle();
                        eventBundle.putString("name_s", "stop");
                        eventBundle.putString("from_source_s", "dock");
                        StatsReporter.sendEvent(67262581, eventBundle);
                    }
                    if (tabManager != null) {
                        setFullScreen(true);
                    }
                }
                break;
            case R.id.home:
                if (Math.abs(System.currentTimeMillis() - lastClickTime) > 300) {
                    // If the current page is already home, the method returns before lastClickTime
                    // is set, so repeated taps on the home page never start a debounce window.
                    if (tabManager != null) {
                        if (tabManager.isCurrentPageHome()) {
                            return;
                        }
                        setFullScreen(true);
                        tabManager.hideMenuPopup();
                        tabManager.dismissOverlays();
                        tabManager.resetHome();
                    }
                    lastClickTime = System.currentTimeMillis();
                    if (navigator != null) {
                        // A null tab is passed explicitly; what showTab does with it is decided by
                        // the navigator.
                        navigator.showTab((BrowserTab) null);
                    }
                    StatsReporter.logClick("home");
                }
                break;
            // Not debounced; each tap re-shows the toolbar.
            case R.id.toggle_screen:
                if (tabManager != null) {
                    setFullScreen(true);
                }
                break;
            case R.id.tab:
                if (Math.abs(System.currentTimeMillis() - lastClickTime) > 300) {
                    lastClickTime = System.currentTimeMillis();
                    if (navigator != null) {
                        navigator.showNewTabPage();
                    }
                    Bundle eventBundle = new Bundle();
                    // Uses the incognito flag from the most recent applyTheme call, not the
                    // current tab's own state.
                    if (incognito) {
                        eventBundle.putString("name_s", "incognito_tab");
                        eventBundle.putString("from_source_s", "bottom_navigation");
                    } else {
                        eventBundle.putString("name_s", "normal_tab");
                        eventBundle.putString("from_source_s", "bottom_navigation");
                    }
                    Analytics.getTracker("default").sendEvent(67262581, eventBundle);
                }
                break;
            // Not debounced. setFullScreen(false) hides the toolbar before the settings screen
            // opens.
            case R.id.settings:
                if (tabManager != null) {
                    setFullScreen(false);
                }
                // The cast after startActivity requires the view's context to be an Activity,
                // otherwise it throws ClassCastException.
                if (context != null) {
                    Intent intent = new Intent(context, SettingsActivity.class);
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.hold, 0);
                }
                // This eventBundle is declared in the switch block's shared scope, and the exit
                // case below assigns it rather than declaring its own, so moving or renaming it
                // breaks that case.
                Bundle eventBundle = new Bundle();
                eventBundle.putString("name_s", "settings");
                eventBundle.putString("from_source_s", "menu");
                StatsReporter.sendEvent(67262581, eventBundle);
                break;
            case R.id.exit:
                // Exit does nothing at all, not even analytics, until tabManager is assigned.
                if (tabManager != null) {
                    setFullScreen(true);
                    tabManager.closeActivity();
                    eventBundle = new Bundle();
                    eventBundle.putString("name_s", "exit");
                    eventBundle.putString("from_source_s", "menu");
                    StatsReporter.sendEvent(67262581, eventBundle);
                }
                break;
            case R.id.more:
                if (navigator != null) {
                    navigator.showMenu();
                }
                break;
            case R.id.speed_mode_layout:
                // Order: tabManager enters speed mode first, then the bottom background is tinted,
                // and finally showSpeedMode swaps the visible bars and hides that background view.
                if (Math.abs(System.currentTimeMillis() - lastClickTime) > 300) {
                    lastClickTime = System.currentTimeMillis();
                    if (tabManager != null) {
                        tabManager.enterSpeedMode();
                    }
                    if (backgroundView != null) {
                        backgroundView.setBackgroundColor(0x1A000000);
                    }
                    showSpeedMode();
                }
                break;

        }
    }

    /**
     * true calls showToolbar(true) and false calls hideToolbar. Then, only for a non-default theme
     * that is full-screen or a picture theme, the bottom background becomes transparent; other
     * themes keep their current background.
     */
    private void setFullScreen(boolean fullScreen) {
        if (tabManager != null) {
            if (fullScreen) {
                tabManager.showToolbar(true);
            } else {
                tabManager.hideToolbar();
            }
        }
        ThemeBaseInfo themeBaseInfo = ThemeHelper.getInstance(context).theme;
        if (backgroundView != null && themeBaseInfo != null && !themeBaseInfo.isDefault) {
            if (themeBaseInfo.isFullScreenTheme || themeBaseInfo.isPictureTheme) {
                backgroundView.setBackgroundColor(Color.TRANSPARENT);
                return;
            }
        }
    }


    /**
     * No null checks here; it relies on the constructor having found all three views.
     */
    public final void showSpeedMode() {
        speedModeBar.setVisibility(VISIBLE);
        normalBar.setVisibility(GONE);
        backgroundView.setVisibility(GONE);
    }

    /**
     * Chooses which of stop, forward and refresh fills the shared slot and whether back is
     * enabled. Example: not loading, canGoForward true and speed mode off gives forward visible,
     * enabled and opaque, with refresh hidden. The same call with canGoForward false shows refresh
     * and hides and disables forward.
     */
    public final void updateToolbar(final boolean isLoading, final boolean canGoBack, boolean canGoForward, int tabCount, boolean scrollingDownOrUp) {
        this.canGoBack = canGoBack;
        // A null tabManager counts as speed mode off, which also guarantees tabManager is non-null
        // inside the isSpeedMode branches below.
        boolean isSpeedMode = tabManager != null && tabManager.isSpeedModeOn();
        // While loading and not scrolling, speed mode leaves every button as it was; only normal
        // mode swaps stop in.
        if (isLoading && !scrollingDownOrUp) {
            if (!isSpeedMode) {
                forwardButton.setVisibility(GONE);
                refreshButton.setVisibility(GONE);
                stopButton.setVisibility(VISIBLE);
            }
        } else {
            stopButton.setVisibility(GONE);
            if (canGoForward) {
                // In speed mode the slot follows tabManager.canGoForward() rather than the
                // parameter: when the tab manager can go forward, refresh is shown; otherwise
                // forward is shown, at alpha 1.0 if the parameter is true and 0.35 if it is false.
                if (isSpeedMode) {
                    if (tabManager.canGoForward()) {
                        refreshButton.setVisibility(VISIBLE);
                        forwardButton.setVisibility(GONE);
                    } else {
                        forwardButton.setVisibility(VISIBLE);
                        forwardButton.setAlpha(1.0f);
                        refreshButton.setVisibility(GONE);
                    }
                } else {
                    refreshButton.setVisibility(GONE);
                    forwardButton.setVisibility(VISIBLE);
                    forwardButton.setAlpha(1.0f);
                    forwardButton.setEnabled(true);
                }
            } else {
                if (isSpeedMode) {
                    if (!tabManager.canGoForward()) {
                        forwardButton.setVisibility(VISIBLE);
                        forwardButton.setAlpha(0.35f);
                        refreshButton.setVisibility(GONE);
                    } else {
                        refreshButton.setVisibility(VISIBLE);
                        forwardButton.setVisibility(GONE);
                    }
                } else {
                    refreshButton.setVisibility(VISIBLE);
                    forwardButton.setVisibility(GONE);
                }
                forwardButton.setEnabled(false);
            }
        }
        // The desktop-mode setting is consulted only when a current tab exists; otherwise it
        // counts as off.
        boolean isDesktopMode = false;
        if (tabManager != null && tabManager.getTabList() != null && tabManager.getTabList().currentTab != null) {
            isDesktopMode = BrowserSettings.getInstance().desktopModeEnabled;
        }
        // Example: canGoBack false with speed and desktop mode both off still enables back, and a
        // tap then loads the blank asset page. canGoBack false with speed mode on dims back to
        // 0.35 and disables it.
        if (canGoBack || (!isSpeedMode && !isDesktopMode)) {
            backButton.setAlpha(1.0f);
            backButton.setEnabled(true);
        } else {
            backButton.setAlpha(0.35f);
            backButton.setEnabled(false);
        }

        tabCountText.setText(String.valueOf(tabCount));

    }

    /**
     * Night mode applies fixed variants through setButtonIcon. Day mode hands each default and
     * light pair to ThemeHelper and then resolves the tab-count text color from the theme and the
     * incognito flag.
     */
    public final void applyTheme(boolean incognito, boolean bNightMode) {
        this.incognito = incognito;
        if (bNightMode) {
            setButtonIcon(bNightMode, backButton, backIconGray, false);
            setButtonIcon(bNightMode, forwardButton, forwardIconGray, false);
            setButtonIcon(bNightMode, stopButton, stopIconDark, false);
            setButtonIcon(bNightMode, refreshButton, refreshIconDark, false);
            setButtonIcon(bNightMode, homeButton, homeIconGray, false);
            setButtonIcon(bNightMode, extraButton, menuIconGray, false);
            setButtonIcon(bNightMode, exitButton, exitIconAccent, true);
            setButtonIcon(bNightMode, settingsButton, settingsIconAccent, true);
            // A null drawable makes setButtonIcon tint the toggle's existing image with a MULTIPLY
            // color filter instead of replacing it.
            setButtonIcon(bNightMode, toggleButton, null, true);

            speedModeBar.setBackgroundColor(ContextCompat.getColor(context, R.color.night_mode_top_bar_ln_bg));
            container.setBackgroundColor(0xFF12171A);
            // Night-mode incognito uses the incognito icon and text colors and skips the themed
            // background on tabButton, which only the normal-tab branch applies.
            if (incognito) {
                tabIcon.setImageDrawable(tabIconIncognito);
                tabCountText.setTextColor(incognitoTextColors);
            } else {
                tabIcon.setImageDrawable(tabIconNormalGray);
                tabCountText.setTextColor(normalTextColors);
                ThemeHelper.getInstance(context).applyBackgroundByMode(tabButton, false);
            }
            backgroundView.setBackgroundColor(ContextCompat.getColor(context, R.color.night_mode_bottom_bg));
        } else {
            setButtonIcon(bNightMode, exitButton, exitIconDefault, true);
            setButtonIcon(bNightMode, settingsButton, settingsIconDefault, true);
            setButtonIcon(bNightMode, toggleButton, null, true);
            final boolean xIncognito = incognito;
            ThemeHelper themeHelper = ThemeHelper.getInstance(context);
            themeHelper.applyBackgroundColor(container);
            themeHelper.applyBackgroundColor(tabCountText);
            themeHelper.applyImageDrawable(backButton, backIconDefault, backIconLight, true);
            themeHelper.applyImageDrawable(forwardButton, forwardIconDefault, forwardIconLight, true);
            themeHelper.applyImageDrawable(stopButton, stopIconDefault, stopIconLight, true);
            themeHelper.applyImageDrawable(refreshButton, refreshIconDefault, refreshIconLight, true);
            themeHelper.applyImageDrawable(homeButton, homeIconDefault, homeIconLight, true);

            if (xIncognito) {
                themeHelper.applyImageDrawable(tabIcon, tabIconIncognito, tabIconIncognitoLight, false);
            } else {
                themeHelper.applyImageDrawable(tabIcon, tabIconNormal, tabIconNormalLight, false);
            }

            themeHelper.applyImageDrawable(extraButton, menuIconDefault, menuIconLight, true);

            if (backgroundView != null) {
                // && binds tighter than ||, so this clears the background for a non-default
                // full-screen theme or for any picture theme, including a default one;
                // setFullScreen clears it only for non-default themes.
                if (themeHelper.theme != null && !themeHelper.theme.isDefault
                        && themeHelper.theme.isFullScreenTheme
                        || themeHelper.theme != null && themeHelper.theme.isPictureTheme) {
                    backgroundView.setBackgroundColor(Color.TRANSPARENT);
                } else {
                    backgroundView.setBackgroundColor(0x1A000000);
                }
            }
            tabCountText.setBackgroundColor(Color.TRANSPARENT);
            themeHelper.applyTextColor(tabCountText);
            ThemeHelper.getInstance(context).applyBackgroundByMode(tabButton, false);

            speedModeBar.setBackgroundColor(0xFFFFFFFF);
            ThemeHelper textThemeHelper = ThemeHelper.getInstance(context);
            // Text color precedence: a non-default full-screen or picture theme gives white;
            // failing that, incognito gives the white_transparent resource; otherwise a fixed dark
            // constant is used. The early returns only end the method.
            if (textThemeHelper.theme != null && !textThemeHelper.theme.isDefault
                    && (textThemeHelper.theme.isFullScreenTheme || textThemeHelper.theme.isPictureTheme)) {
                tabCountText.setTextColor(0xFFFFFFFF);
                return;
            }
            if (xIncognito) {
                tabCountText.setTextColor(textThemeHelper.context.getResources().getColor(R.color.white_transparent));
                return;
            }
            tabCountText.setTextColor(0xFF222222);
        }
    }

    /**
     * noText is passed straight to ThemeHelper.applyBackgroundByMode along with the view.
     */
    private void setButtonIcon(boolean bNightMode, ImageView view, Drawable drawable, boolean noText) {
        if (drawable == null) {
            int color = bNightMode ? R.color.white : R.color.dark_text_color;
            view.setColorFilter(ContextCompat.getColor(context, color), PorterDuff.Mode.MULTIPLY);
        } else {
            view.setImageDrawable(drawable);
        }
        ThemeHelper.getInstance(context).applyBackgroundByMode(view, noText);
    }

    /**
     * A null overlay makes this a no-op; hiding uses GONE, so the overlay takes no layout space.
     */
    public final void setOverlayVisible(boolean visible) {
        if (overlay != null) {
            if (visible) {
                overlay.setVisibility(View.VISIBLE);
            } else {
                overlay.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns the tab frame that carries both the click and long-click listeners set in the
     * constructor.
     */
    public FrameLayout getTabBtn() {
        return tabButton;
    }
}
