/*
 * Builds the browser's popup option menu from the menu_view layout and styles it for the
 * night-mode setting and the screen orientation. Every item reports its clicks to onClick. There,
 * an item either opens an activity, flips a global BrowserSettings flag (saved through PrefsUtil
 * and passed to menuCallback), or hands the action to uiController. A native ad slot is filled by
 * CachedNativeAdLoader through menuListener, and this view also acts as that loader's request
 * throttle, keeping the last request time in BrowserSettings. Most actions check their
 * collaborators for null and skip quietly, so setUiController, setCallback, setActivity and
 * setFragment decide which items actually do something.
 */
package com.selvivo.browser.widgets.optionmenu;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvivo.browser.R;
import com.selvivo.browser.account.AccountOptionMenuView;
import com.selvivo.browser.ad.BrowserAdView;
import com.selvivo.browser.adblock.AdBlockSettingActivity;
import com.selvivo.browser.app.SuperBrowserApplication;
import com.selvivo.browser.bookmark.BookMarkAndHistoryActivity;
import com.selvivo.browser.download_v2.DownloadListActivity;
import com.selvivo.browser.feedback.FeedbackActivity;
import com.selvivo.browser.offlinereader.OfflineReaderListActivity;

import unnamed.StarkNativeAd;
import unnamed.CachedNativeAdLoader;
import unnamed.AdRequestThrottle;
import unnamed.StatsReporter;
import unnamed.AnalyticsTracker;
import unnamed.BrowserMenuFragment;
import unnamed.BrowserSettings;
import unnamed.DisplayUtils;
import unnamed.MenuBarAdConfig;
import unnamed.NavigationListener;
import unnamed.NightModeHelper;
import unnamed.PrefsUtil;
import unnamed.BrowserTab;
import unnamed.TintedDrawable;

/**
 * Implements AdRequestThrottle so the ad loader can ask this view for the request interval and
 * last request time, and HideMenuCallback so the embedded account view can report that the menu
 * was hidden.
 */
public class OptionMenuView extends LinearLayout implements View.OnClickListener, AdRequestThrottle, AccountOptionMenuView.HideMenuCallback {

    /**
     * Set in initViews and kept public because SlideInUpdateListener and SlideOutUpdateListener
     * read it to convert dp offsets to pixels.
     */
    public Context context;
    private OptionMenuTextView addBookmarkView;
    private OptionMenuTextView bookmarksView;

    private OptionMenuTextView adBlockView;
    private OptionMenuTextView downloadView;
    private TwoStateTextView fullScreenView;
    private TwoStateTextView speedModeView;
    private TwoStateTextView refreshView;
    private TwoStateTextView noImageView;
    private OptionMenuTextView incognitoView;
    private OptionMenuTextView feedbackView;
    public AccountOptionMenuView accountMenuView;
    private OptionMenuTextView offlineView;
    private View dividerView;
    public BrowserAdView adView;
    public CachedNativeAdLoader adController;

    /**
     * Starting value copied into duration, which only setDuration changes afterwards.
     */
    private final int animDuration = 350;
    /**
     * Theme state shared by every item: 3 in day mode and 1 in night mode, set by updateTheme. The
     * toggle handlers in onClick reuse it so a redrawn toggle keeps the current theme.
     */
    private int textState;
    private boolean portraitFlag;
    /**
     * Time of the last accepted refresh tap, in System.currentTimeMillis units, used to ignore
     * taps that come too close together.
     */
    private long lastClickTime;

    private NavigationListener uiController;
    private BrowserMenuFragment.MenuFragmentCallback menuCallback;

    private int duration = animDuration;
    private Activity activity;
    private BrowserMenuFragment fragment;
    private boolean scrolling = false;
    /**
     * onAdLoaded shows an ad only when this is true and portrait is also true. It starts false, so
     * the ad slot stays empty until outside code enables it.
     */
    public boolean adEnabled = false;
    /**
     * Updated by setPortraitLayout; landscape also hides the ad slot there.
     */
    public boolean portrait = true;
    /**
     * True from an ad click until the ad closes. While it is true, onRequestSkipped leaves the
     * menu open.
     */
    private boolean touching = false;

    public boolean dividerEnabled = true;
    public boolean iconsEnabled = true;

    /**
     * Receives ad loader events. A loaded ad fills the slot, a failed load closes the menu, and
     * click and close update touching.
     */
    public CachedNativeAdLoader.AdLoadListener menuListener = new CachedNativeAdLoader.AdLoadListener() {
        @Override
        public void onAdLoaded(StarkNativeAd adData) {
            // Both conditions must hold, so an ad that arrives in landscape or while ads are
            // disabled is dropped.
            if (adEnabled && portrait) {
                if (uiController != null) {
                    uiController.onMenuAdShown();
                }
                adView.refreshNativeAd(adData, 5);
                if (adView != null && adView.getVisibility() == GONE) {
                    adView.setVisibility(VISIBLE);
                }
            }
        }

        @Override
        public void onAdFailed() {
            // A failed load dismisses the whole menu through uiController, not just the ad slot.
            hideMenu();
        }

        @Override
        public void onAdClicked() {
            if (!touching) {
                touching = true;
            }
        }

        @Override
        public void onAdClosed() {
            // Closing the ad clears touching, so a later skipped request can close the menu again,
            // and hides the slot until the next ad loads.
            if (touching) {
                touching = false;
            }
            if (adView != null && adView.getVisibility() == VISIBLE) {
                adView.setVisibility(GONE);
            }
        }
    };

    /**
     * The one- and two-argument constructors pass a null AttributeSet and a zero style, so all
     * constructors end in initViews exactly once.
     */
    public OptionMenuView(Context context) {
        this(context, null);
    }

    public OptionMenuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OptionMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * This four-argument super constructor exists only from API 21, hence the TargetApi
     * annotation.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public OptionMenuView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    /**
     * Re-runs updateShareState because isBlankPage needs uiController. Until uiController is set,
     * the page never counts as blank, so add-bookmark stays enabled.
     */
    public void setUiController(NavigationListener uiController) {
        this.uiController = uiController;
        updateShareState();
    }

    /**
     * Inflates menu_view directly into this vertical LinearLayout, then looks up and wires every
     * item. The layout must contain every id used here, because each result is dereferenced at
     * once. The icon resource ids must be set before updateTheme runs, because applyTextState and
     * TwoStateTextView.setState build their drawables from them.
     */
    private void initViews(Context context) {
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(this.context).inflate(R.layout.menu_view, this);

        bookmarksView = findViewById(R.id.menu_item_bookmarks);
        bookmarksView.setOnClickListener(this);

        downloadView = findViewById(R.id.menu_item_download);
        downloadView.setOnClickListener(this);

        adBlockView = findViewById(R.id.menu_item_ad_block);
        adBlockView.setOnClickListener(this);

        speedModeView = findViewById(R.id.menu_item_speed_mode);
        speedModeView.setOnClickListener(this);

        // The account view gets no click listener here; it reports hiding through the
        // HideMenuCallback registered at the end of this method.
        accountMenuView = findViewById(R.id.account_option_menu);
        refreshView = findViewById(R.id.menu_item_refresh);
        refreshView.setIconResId(R.drawable.ic_refresh_menu);
        refreshView.setOnClickListener(this);


        noImageView = findViewById(R.id.menu_item_no_image);
        noImageView.setOnClickListener(this);
        noImageView.setIconResId(R.drawable.ic_no_image);

        addBookmarkView = findViewById(R.id.menu_item_add_bookmark);
        addBookmarkView.setOnClickListener(this);
        addBookmarkView.setIconResId(R.drawable.ic_bookmark_option_menu);

        fullScreenView = findViewById(R.id.menu_item_full_screen);
        fullScreenView.setOnClickListener(this);
        dividerView = findViewById(R.id.top_divider);

        bookmarksView.setIconResId(R.drawable.ic_bookmark);
        downloadView.setIconResId(R.drawable.ic_download);
        adBlockView.setIconResId(R.drawable.ic_ad_block);
        fullScreenView.setIconResId(R.drawable.ic_full_screen);
        speedModeView.setIconResId(R.drawable.ic_speed_mode);

        this.incognitoView = this.findViewById(R.id.menu_item_incognito);
        this.incognitoView.setOnClickListener(this);
        this.incognitoView.setIconResId(R.drawable.ic_incognito);

        this.feedbackView = this.findViewById(R.id.menu_item_feedback);
        this.feedbackView.setOnClickListener(this);
        this.feedbackView.setIconResId(R.drawable.ic_feedback);

        this.offlineView = this.findViewById(R.id.menu_item_offline);
        this.offlineView.setOnClickListener(this);
        this.offlineView.setIconResId(R.drawable.ic_offline);

        adView = findViewById(R.id.option_menu_ad_view);
        // Each menu view gets its own loader. Setting requestThrottle to this makes the loader
        // consult getAdRequestInterval, getLastRequestAdTime and setCurrentRequestAdTime.
        adController = new CachedNativeAdLoader(this.context);
        adController.requestThrottle = this;

        // Runs after every item and its icon are in place, then setPortraitLayout applies the
        // paddings and line counts for the current orientation.
        updateTheme(true);
        setPortraitLayout(DisplayUtils.isPortrait(this.context));
        accountMenuView.setHideMenuCallBack(this);
    }

    /**
     * The same callback is passed to the account view, so its actions reach the same receiver as
     * this menu's items.
     */
    public void setCallback(BrowserMenuFragment.MenuFragmentCallback menuCallback) {
        this.menuCallback = menuCallback;
        this.accountMenuView.setCallback(menuCallback);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * Restyles every item from BrowserSettings. Plain items are drawn unselected, and each toggle
     * is drawn selected when its setting is on; the refresh toggle follows nightMode. For example,
     * in night mode with quickMode on, textState becomes 1 and speedModeView is drawn in its
     * selected night style. The portraitFlag argument is only stored.
     */
    public final void updateTheme(boolean portraitFlag) {
        boolean light = !BrowserSettings.getInstance().nightMode;
        if (light) {
            textState = 3;
        } else {
            textState = 1;
        }
        this.portraitFlag = portraitFlag;
        applyTextState((TextView) bookmarksView, textState, false);
        applyTextState((TextView) adBlockView, textState, false);
        applyTextState((TextView) downloadView, textState, false);
        applyTextState((TextView) incognitoView, textState, false);
        applyTextState((TextView) offlineView, textState, false);
        applyTextState((TextView) feedbackView, textState, false);
        applyTextState((TextView) addBookmarkView, textState, false);

        applyTextState(fullScreenView, textState, BrowserSettings.getInstance().fullscreenMode);
        applyTextState(speedModeView, textState, BrowserSettings.getInstance().quickMode);
        applyTextState(refreshView, textState, BrowserSettings.getInstance().nightMode);
        applyTextState(noImageView, textState, BrowserSettings.getInstance().noImageMode);

        // The top divider shows while startDownload is set; opening the download list in onClick
        // clears that flag.
        if (BrowserSettings.getInstance().startDownload) {
            dividerView.setVisibility(VISIBLE);
        } else {
            dividerView.setVisibility(GONE);
        }
        // The ad slot's top and bottom divider lines are shown only in night mode.
        if (!light) {
            adView.setTopDividerVisiable(true);
            adView.setBottomDividerVisiable(true);
        } else {
            adView.setTopDividerVisiable(false);
            adView.setBottomDividerVisiable(false);
        }
        if (adView != null) {
            adView.refreshViewTheme(!light);
        }
        // The account label switches between a color resource in night mode and a fixed ARGB value
        // in day mode, then its icon and state are refreshed to match.
        if (accountMenuView != null) {
            AccountOptionMenuView accountView = this.accountMenuView;
            if (!light) {
                accountView.accountTextView.setTextColor(ContextCompat.getColor(accountView.context, 2131361807));
            } else {
                accountView.accountTextView.setTextColor(-14540254);
            }
            accountView.refreshIcon();
            accountView.refreshState();
        }
        // Also recomputes the add-bookmark enabled state, since a theme refresh is a point where
        // the current tab may have changed.
        updateShareState();
    }

    /**
     * TwoStateTextView items style themselves through setState. OptionMenuTextView items are
     * styled here for states 1, 2 and 3, each selected or unselected. Each combination builds a
     * TintedDrawable from iconResId the first time and caches it on the item, so later theme
     * switches reuse it. The icon is sized 24 dp square, placed on top, and matched with a text
     * color. Any other state leaves icon and text color unchanged. Every caller in this class
     * passes false for OptionMenuTextView items, so only the unselected drawables are built here.
     */
    private void applyTextState(TextView menu, int state, boolean selected) {
        if (menu instanceof TwoStateTextView) {
            ((TwoStateTextView) menu).setState(state, selected);
        } else if (menu instanceof OptionMenuTextView) {
            OptionMenuTextView optionView = (OptionMenuTextView) menu;
            switch (state) {
                case 1:
                    if (selected) {
                        if (optionView.nightSelectedDrawable == null) {
                            optionView.nightSelectedDrawable = new TintedDrawable(optionView.resources.getDrawable(optionView.iconResId), optionView.nightTintColor, -11312528);
                        }
                        optionView.nightSelectedDrawable.setBounds(0, 0, DisplayUtils.dpToPx(optionView.context, 24.0F), DisplayUtils.dpToPx(optionView.context, 24.0F));
                        optionView.setCompoundDrawables(null, optionView.nightSelectedDrawable, null, null);
                        optionView.setTextColor(optionView.nightSelectedTextColor);
                        break;
                    }
                    if (optionView.nightDrawable == null) {
                        optionView.nightDrawable = new TintedDrawable(optionView.resources.getDrawable(optionView.iconResId), -11312528, optionView.accentTintColor);
                    }
                    optionView.nightDrawable.setBounds(0, 0, DisplayUtils.dpToPx(optionView.context, 24.0F), DisplayUtils.dpToPx(optionView.context, 24.0F));
                    optionView.setCompoundDrawables(null, optionView.nightDrawable, null, null);
                    optionView.setTextColor(optionView.nightTextColor);
                    break;
                case 2:
                    if (selected) {
                        if (optionView.whiteSelectedDrawable == null) {
                            optionView.whiteSelectedDrawable = new TintedDrawable(optionView.resources.getDrawable(optionView.iconResId), optionView.accentTintColor, -1);
                        }
                        optionView.whiteSelectedDrawable.setBounds(0, 0, DisplayUtils.dpToPx(optionView.context, 24.0F), DisplayUtils.dpToPx(optionView.context, 24.0F));
                        optionView.setCompoundDrawables(null, optionView.whiteSelectedDrawable, null, null);
                        optionView.setTextColor(optionView.whiteSelectedTextColor);
                        break;
                    }
                    if (optionView.whiteDrawable == null) {
                        optionView.whiteDrawable = new TintedDrawable(optionView.resources.getDrawable(optionView.iconResId), -1, optionView.accentTintColor);
                    }
                    optionView.whiteDrawable.setBounds(0, 0, DisplayUtils.dpToPx(optionView.context, 24.0F), DisplayUtils.dpToPx(optionView.context, 24.0F));
                    optionView.setCompoundDrawables(null, optionView.whiteDrawable, null, null);
                    optionView.setTextColor(optionView.whiteTextColor);
                    break;
                case 3:
                    if (selected) {
                        if (optionView.lightSelectedDrawable == null) {
                            optionView.lightSelectedDrawable = new TintedDrawable(optionView.resources.getDrawable(optionView.iconResId), optionView.lightPrimaryTintColor, optionView.lightSecondaryTintColor);
                        }
                        optionView.lightSelectedDrawable.setBounds(0, 0, DisplayUtils.dpToPx(optionView.context, 24.0F), DisplayUtils.dpToPx(optionView.context, 24.0F));
                        optionView.setCompoundDrawables(null, optionView.lightSelectedDrawable, null, null);
                        optionView.setTextColor(optionView.lightSelectedTextColor);
                        break;
                    }
                    if (optionView.lightDrawable == null) {
                        optionView.lightDrawable = new TintedDrawable(optionView.resources.getDrawable(optionView.iconResId), optionView.lightSecondaryTintColor, optionView.lightPrimaryTintColor);
                    }
                    optionView.lightDrawable.setBounds(0, 0, DisplayUtils.dpToPx(optionView.context, 24.0F), DisplayUtils.dpToPx(optionView.context, 24.0F));
                    optionView.setCompoundDrawables(null, optionView.lightDrawable, null, null);
                    optionView.setTextColor(optionView.lightTextColor);
                    break;
                default:
                    break;
            }
        }
        // Runs for every item type and every state, so the background always follows the
        // night-mode helper even when the state is unknown.
        NightModeHelper.getInstance(context).applyBackgroundByMode(menu, true);
    }

    /**
     * Dispatches on the clicked item's id. After the switch, the fragment is told the menu is
     * hidden. The one exception is an add-bookmark tap on the blank page, which returns early.
     */
    @Override
    public void onClick(View v) {
        Context appContext = SuperBrowserApplication.appContext;
        switch (v.getId()) {
            // Starts the ad block settings from this view's own context, so unlike the other
            // screens it does not need setActivity. It then reports a named event bundle with the
            // menu as its source.
            case R.id.menu_item_ad_block:
                if (menuCallback != null) {
                    menuCallback.onItemClicked();
                }
                Intent adBlockSettings = new Intent(this.context, AdBlockSettingActivity.class);
                this.context.startActivity(adBlockSettings);
                Bundle adBlockEvent = new Bundle();
                adBlockEvent.putString("name_s", "ad_block");
                adBlockEvent.putString("from_source_s", "menu");
                StatsReporter.sendEvent(67262581, adBlockEvent);
                break;
            // On the blank page nothing happens at all. Otherwise it saves the current tab as a
            // bookmark, or shows a toast if the tab is already a favorite, and then dismisses the
            // menu.
            case R.id.menu_item_add_bookmark:
                if (!isBlankPage()) {
                    if (menuCallback != null) {
                        menuCallback.onItemClicked();
                    }
                    BrowserTab tabPage = null;
                    if (uiController != null) {
                        tabPage = uiController.getTabManager().currentTab;
                    }
                    // If uiController is null, tabPage stays null and this branch is taken. No
                    // bookmark is saved, but the action is still logged.
                    if (tabPage == null || !tabPage.isFavorite()) {
                        if (uiController != null) {
                            BrowserTab currentTab = uiController.getTabManager().currentTab;
                            if (!(currentTab == null || uiController == null)) {
                                uiController.saveBookmark(currentTab.getUrl(), currentTab.getTitle(), currentTab.getFavicon());
                            }
                        }
                        StatsReporter.logWebPageAction("bookmark", "address_bar_menu");
                    } else {
                        DisplayUtils.showToast(this.context, this.context.getText(R.string.tips_bookmarked), 0);
                    }
                    if (uiController != null) {
                        uiController.dismissMenu();
                        break;
                    }
                } else {
                    // Returning here, instead of breaking, also skips the fragment notification
                    // after the switch.
                    return;
                }
                break;
            case R.id.menu_item_bookmarks:
                if (menuCallback != null) {
                    menuCallback.onItemClicked();
                }
                Intent bookmarkIntent = new Intent(this.context, BookMarkAndHistoryActivity.class);
                if (activity != null) {
                    // Uses startActivityForResult with request code 4097 so the hosting activity
                    // can receive the bookmark or history result. Without setActivity nothing
                    // opens, but the click is still logged.
                    activity.startActivityForResult(bookmarkIntent, 4097);
                }
                StatsReporter.logClick("bookmark/history");
                break;
            case R.id.menu_item_download:
                if (menuCallback != null) {
                    menuCallback.onItemClicked();
                }
                if (activity != null) {
                    Intent downloadListIntent = new Intent(activity, DownloadListActivity.class);
                    activity.startActivity(downloadListIntent);
                }
                // Clearing startDownload hides the top divider the next time updateTheme runs.
                BrowserSettings.getInstance().setStartDownload(false);
                StatsReporter.logClick("download");
                break;
            case R.id.menu_item_feedback:
                if (menuCallback != null) {
                    menuCallback.onItemClicked();
                }
                if (activity != null) {
                    Intent feedbackIntent = new Intent(activity, FeedbackActivity.class);
                    activity.startActivity(feedbackIntent);
                }
                StatsReporter.logClick("function_feedback");
                break;
            // Flips fullscreenMode, logs the old and new values, stores the new value in memory
            // and preferences, and tells menuCallback. For example, off becomes on: the event is
            // logged as (false, true), sp_key_fullscreen_mode becomes true, and the toggle is
            // redrawn selected in the current theme.
            case R.id.menu_item_full_screen: {
                boolean fullScreen = !BrowserSettings.getInstance().fullscreenMode;
                BrowserSettings settings = BrowserSettings.getInstance();
                StatsReporter.logBooleanEvent("full_screen", settings.fullscreenMode, fullScreen);
                settings.fullscreenMode = fullScreen;
                PrefsUtil.setBoolean(settings.context, "sp_key_fullscreen_mode", fullScreen);
                if (menuCallback != null) {
                    menuCallback.onFullScreenChanged(fullScreen);
                }
                fullScreenView.setState(textState, fullScreen);
                break;
            }
            // The incognito switch is delegated to uiController. The click is logged, and a named
            // event bundle is sent through the default tracker.
            case R.id.menu_item_incognito:
                if (menuCallback != null) {
                    menuCallback.onItemClicked();
                }
                if (uiController != null) {
                    uiController.toggleIncognito();
                }
                StatsReporter.logClick("clear_data");
                Bundle incognitoEvent = new Bundle();
                incognitoEvent.putString("name_s", "incognito");
                incognitoEvent.putString("from_source_s", "menu");
                AnalyticsTracker.getTracker("default").sendEvent(67262581, incognitoEvent);
                break;
            // Flips noImageMode and saves it under sp_key_no_image_mode. The toast is chosen from
            // the previous value, and the toggle is redrawn from the new value, !noImageMode.
            case R.id.menu_item_no_image: {
                boolean noImageMode = BrowserSettings.getInstance().noImageMode;
                BrowserSettings settings = BrowserSettings.getInstance();
                boolean newNoImageMode = !noImageMode;
                StatsReporter.logBooleanEvent("no_image", settings.noImageMode, newNoImageMode);
                settings.noImageMode = newNoImageMode;
                PrefsUtil.setBoolean(settings.context, "sp_key_no_image_mode", newNoImageMode);
                if (noImageMode) {
                    DisplayUtils.showToast(this.context, this.context.getString(R.string.tips_no_image_mode_on), 0);
                } else {
                    DisplayUtils.showToast(this.context, this.context.getString(R.string.tips_no_image_mode_off), 0);
                }
                menuCallback.onNoImageChanged(noImageMode);
                noImageView.setState(textState, !noImageMode);
                break;
            }
            case R.id.menu_item_offline:
                if (menuCallback != null) {
                    menuCallback.onItemClicked();
                }
                if (activity != null) {
                    Intent offlineIntent = new Intent(activity, OfflineReaderListActivity.class);
                    activity.startActivity(offlineIntent);
                }
                StatsReporter.logClick("offline_page");
                break;
            case R.id.menu_item_refresh:
                // ignore repeated taps within one second
                long currentTime = System.currentTimeMillis();
                // The negative-difference case also accepts the tap, so a clock moved backwards
                // cannot block refresh. For example, with lastClickTime 10000, a tap at 10600
                // (difference 600) is ignored, and a tap at 11200 (difference 1200) is accepted
                // and becomes the new lastClickTime.
                if (currentTime - lastClickTime > 1000 || currentTime - lastClickTime < 0) {
                    lastClickTime = System.currentTimeMillis();
                    if (menuCallback != null) {
                        menuCallback.onRefresh();
                        break;
                    }
                } else {
                    break;
                }
                break;
            // Same flip, log, store and notify steps as full screen, for quickMode under
            // sp_key_quick_mode. Its toasts use the application context instead of the view's
            // context.
            case R.id.menu_item_speed_mode: {
                boolean fastLoad = !BrowserSettings.getInstance().quickMode;
                BrowserSettings settings = BrowserSettings.getInstance();
                StatsReporter.logBooleanEvent("speed_mode", settings.quickMode, fastLoad);
                settings.quickMode = fastLoad;
                PrefsUtil.setBoolean(settings.context, "sp_key_quick_mode", fastLoad);
                if (fastLoad) {
                    DisplayUtils.showToast(appContext, appContext.getString(R.string.tips_quick_mode_enable), 0);
                } else {
                    DisplayUtils.showToast(appContext, appContext.getString(R.string.tips_quick_mode_disable), 0);
                }
                if (menuCallback != null) {
                    menuCallback.onQuickModeChanged(fastLoad);
                }
                speedModeView.setState(textState, fastLoad);
                break;
            }
            default:
                break;
        }
        // Reached after every case except the blank-page add-bookmark return, including refresh
        // taps that were ignored.
        if (this.fragment != null) {
            this.fragment.onMenuHidden();
        }
    }

    public void setFragment(BrowserMenuFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Reads the interval in seconds from the menu-bar ad config, falling back to 60 when the key
     * is missing or negative. It returns milliseconds, using long arithmetic so large values
     * cannot overflow int. For example, 90 gives 90000, -5 gives 60000, and 0 passes through as 0.
     */
    @Override
    public long getAdRequestInterval() {
        int interval = MenuBarAdConfig.getInstance(this.context).getInt("menu.bar.request.ad.interval.second", 60);
        if (interval < 0) {
            interval = 60;
        }
        return ((long) interval) * 1000;
    }

    /**
     * The time lives in the BrowserSettings singleton, so every menu instance shares one throttle.
     */
    @Override
    public long getLastRequestAdTime() {
        return BrowserSettings.getInstance().menuBarAdLastRequestTime;
    }

    /**
     * Stored both in memory and in preferences, so the last request time outlasts this view.
     */
    @Override
    public void setCurrentRequestAdTime(long currentTime) {
        BrowserSettings settings = BrowserSettings.getInstance();
        settings.menuBarAdLastRequestTime = currentTime;
        PrefsUtil.setLong(settings.context, "menu_bar_ad_last_request_time", currentTime);
    }

    /**
     * When the loader skips a request because of the throttle, the menu is dismissed, unless the
     * user is currently interacting with an ad.
     */
    @Override
    public final void onRequestSkipped() {
        if (!touching) {
            hideMenu();
        }
    }

    /**
     * Portrait shows the ad slot and uses single-line toggle labels with roomier padding: toggles
     * 17/10 dp, top row 10/8 dp, other rows 10/8 dp. Landscape hides the slot, calls setLines(0)
     * and tightens the padding to 15/5, 8/5 and 5/5 dp.
     */
    public final void setPortraitLayout(boolean on) {
        portrait = on;
        if (portrait) {
            if (adView != null) {
                adView.setVisibility(VISIBLE);
            }
            this.setTextLayout(portrait, 1, DisplayUtils.dpToPx(context, 17), DisplayUtils.dpToPx(context, 10));
            this.setTopRowPadding(DisplayUtils.dpToPx(context, 10), DisplayUtils.dpToPx(context, 8));
            this.setRowPadding(DisplayUtils.dpToPx(context, 10), DisplayUtils.dpToPx(context, 8));
        } else {
            if (adView != null) {
                adView.setVisibility(GONE);
            }
            this.setTextLayout(portrait, 0, DisplayUtils.dpToPx(context, 15), DisplayUtils.dpToPx(context, 5));
            this.setTopRowPadding(DisplayUtils.dpToPx(context, 8), DisplayUtils.dpToPx(context, 5));
            this.setRowPadding(DisplayUtils.dpToPx(context, 5), DisplayUtils.dpToPx(context, 5));
        }
    }

    /**
     * Sets only vertical padding, and clears any horizontal padding, on the ad block, incognito
     * and feedback items.
     */
    private void setRowPadding(int paddingTop, int paddingBottom) {
        adBlockView.setPadding(0, paddingTop, 0, paddingBottom);
        incognitoView.setPadding(0, paddingTop, 0, paddingBottom);
        feedbackView.setPadding(0, paddingTop, 0, paddingBottom);
    }

    /**
     * Same vertical-only padding for the bookmarks, offline, download and add-bookmark items.
     */
    private void setTopRowPadding(int paddingTop, int paddingBottom) {
        bookmarksView.setPadding(0, paddingTop, 0, paddingBottom);
        offlineView.setPadding(0, paddingTop, 0, paddingBottom);
        downloadView.setPadding(0, paddingTop, 0, paddingBottom);
        addBookmarkView.setPadding(0, paddingTop, 0, paddingBottom);
    }

    /**
     * Besides padding and line count, passes the orientation on so each toggle moves the circle
     * drawn behind its icon.
     */
    private void setTextLayout(boolean portrait, int lines, int paddingTop, int paddingBottom) {
        speedModeView.setPadding(0, paddingTop, 0, paddingBottom);
        speedModeView.setPortrait(portrait);
        speedModeView.setLines(lines);

        fullScreenView.setPadding(0, paddingTop, 0, paddingBottom);
        fullScreenView.setPortrait(portrait);
        fullScreenView.setLines(lines);

        noImageView.setPadding(0, paddingTop, 0, paddingBottom);
        noImageView.setPortrait(portrait);
        noImageView.setLines(lines);

        refreshView.setPadding(0, paddingTop, 0, paddingBottom);
        refreshView.setPortrait(portrait);
        refreshView.setLines(lines);
    }

    /**
     * Takes a color int and applies it with setBackgroundColor; it overloads the framework's
     * Drawable-based setBackground.
     */
    public void setBackground(int color) {
        this.setBackgroundColor(color);
    }

    /**
     * Dismissal goes through uiController; with no controller set, this does nothing.
     */
    public final void hideMenu() {
        if (uiController != null) {
            uiController.dismissMenu();
        }
    }

    /**
     * Called by the account view. It only informs the fragment and does not dismiss the menu
     * itself.
     */
    @Override
    public final void onHideMenu() {
        if (this.fragment != null) {
            fragment.onMenuHidden();
        }
    }

    /**
     * On the blank page the add-bookmark item is dimmed to 35% opacity and disabled. Otherwise it
     * is fully opaque and enabled.
     */
    public final void updateShareState() {
        if (isBlankPage()) {
            addBookmarkView.setAlpha(0.35F);
            addBookmarkView.setEnabled(false);
        } else {
            addBookmarkView.setAlpha(1f);
            addBookmarkView.setEnabled(true);
        }
    }

    /**
     * True only when a controller and a current tab exist and the tab's URL exactly equals the
     * bundled blank.html asset URL. A null controller, a null tab or any other URL gives false.
     */
    private boolean isBlankPage() {
        boolean isBlank = false;
        if (uiController != null) {
            BrowserTab currentTab = uiController.getTabManager().currentTab;
            if (currentTab != null && TextUtils.equals(currentTab.getUrl(), "file:///android_asset/blank.html")) {
                isBlank = true;
            }
        }
        return isBlank;
    }
}
