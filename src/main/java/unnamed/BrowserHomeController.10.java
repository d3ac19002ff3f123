package unnamed;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import com.selvivo.browser.ad.BrowserAdView;
import com.selvivo.browser.ad.WebTopAdTip;
import com.selvivo.browser.bookmark.WebSuggestionView;
import com.selvivo.browser.download.DownloadCompleteNotifyLayout;
import com.selvivo.browser.download.DownloadVideoTipsView;
import com.selvivo.browser.homepage.HomeScrollView;
import com.selvivo.browser.homepage.navigation.NavigationEditModeView;
import com.selvivo.browser.widgets.AdjustNightModeBrightnessLayout;
import com.selvivo.browser.widgets.BrowserPopLayout;
import com.selvivo.browser.widgets.SearchInPageView;
import com.selvivo.browser.widgets.ShortcutMenuBar;
import com.selvivo.browser.widgets.addressbar.AddressSuggestionView;
import com.selvivo.browser.widgets.addressbar.BrowserAddressBar;
import com.selvivo.browser.widgets.optionmenu.OptionMenuGuideView;
import com.selvivo.browser.widgets.tab.TabManageScreen;
import com.selvivo.launcher.search.channel.ChannelHorizontalListView;
import com.selvivo.widgets.NetworkLinkErrorView;
import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Controller for the browser home screen. It ties together the address bar, the suggestion and tab
 * views, the option menu guide, download tips and the two scroll-driven ad views. Most UI work
 * arrives on uiHandler by message code.
 */
public final class BrowserHomeController
        implements View.OnClickListener, View.OnTouchListener, BrowserCallback,
        SearchBarController.OnSearchListener, BrowserStateListener, SearchInPageView.Callback,
        BrowserAddressBar.AddressBarCallback {

    public static int colorMode;
    public static int screenHeight;
    public static int screenWidth;
    private AddressSuggestionView addressSuggestionView;
    private TabManageScreen tabManageScreen;
    private BrowserMenuFragment bottomSheet;
    private NetworkLinkErrorView networkErrorView;
    private WebSuggestionView webSuggestionView;
    private boolean isAdLoaded;
    private ValueAnimator bottomAdFadeAnimator;
    private NavigationEditModeView navigationEditModeView;
    private AdLoader2 topAdLoader;
    private AdLoader2 bottomAdLoader;
    private boolean isScrollingDown;
    private ValueAnimator topAdShowAnimator;
    private ValueAnimator topAdHideAnimator;
    private ValueAnimator bottomAdShowAnimator;
    private ValueAnimator bottomAdHideAnimator;
    boolean isTopAdAnimating;
    boolean isBottomAdAnimating;
    private boolean bottomAdPending;
    private int adVisibleCount;
    private View adContainerView;
    private BrowserPopLayout popLayout;
    private boolean isDownloadTipShown;
    private String pendingUrl;
    private boolean isDownloadNotifyBlocked;
    DownloadCompleteNotifyLayout downloadNotifyLayout;
    DownloadVideoTipsView downloadVideoTipsView;
    private ChannelState currentTabItem;
    private String pendingUrl2;
    private long bottomAdIntervalMs;
    private int bottomAdCheckLimit;
    private long topAdShowTime;
    private long lastBottomAdRequestTime;
    private long bottomAdRequestState;
    private long bottomAdShownTime;
    private boolean bottomAdEnabled;
    private boolean hasShownTopAd;
    private OptionMenuGuideView optionMenuGuideView;
    public AdjustNightModeBrightnessLayout brightnessLayout;
    private boolean isDrawerOpen;
    BrowserTab activeTab;
    private int contentOffsetX;
    private int contentOffsetY;
    private boolean isNightMode;
    private String currentQuery;
    private BrowserUiListener uiListener;
    private boolean isScrollingUp;
    private boolean isBottomAdCompact;
    private boolean hasAddressBar;
    public Handler uiHandler;
    boolean isPageLoading;
    AnimatorSet mainAnimatorSet;
    private int shortcutBarHeight;
    private AdLoader2.AdLoadListener adLoadListener;
    Activity activity;
    public Context context;
    HomePageAdapter browserTabs;
    NavigationController tabManager;
    private ImageView logoImage;
    View blurOverlayView;
    private ViewStub tabManageStub;
    private View addressBarContainer;
    private ViewStub downloadStub;
    private ViewStub addressStub;
    private BrowserAddressBar addressBar;
    private ViewStub optionMenuGuideStub;
    private ChannelHorizontalListView channelListView;
    private View channelBarDivider;
    private ChannelAdapter channelAdapter;
    private FrameLayout contentContainer;
    private HomeScrollView homeScrollView;
    private ShortcutMenuBar shortcutMenuBar;
    private ViewStub homeStub;
    public ViewStub lazyStub;
    private ViewStub addressStub2;
    private ViewStub navigationEditStub;
    WebTopAdTip topAdTip;
    BrowserAdView bottomAdView;

    @Override
    public final void onScrollDown(int scrollY, boolean animate) {
        isScrollingDown = true;
        isScrollingUp = false;
        // The direction flags are set even when animate is false. Only the ad animations are
        // skipped.
        if (!animate) {
            return;
        }
        // Shows the bottom ad only after scrolling past 2000, and only when its bottom margin is
        // not yet 0, that is when it is not fully shown. The first time it is shown is recorded
        // once and never overwritten.
        if (!isBottomAdAnimating && bottomAdView != null && bottomAdShowAnimator != null
                && bottomAdView.getVisibility() == View.VISIBLE
                && ((LinearLayout.LayoutParams) bottomAdView.getLayoutParams()).bottomMargin != 0 && scrollY > 2000) {
            bottomAdShowAnimator.start();
            if (bottomAdShownTime == 0L) {
                bottomAdShownTime = System.currentTimeMillis();
            }
        }
        // Hides the top ad once the scroll passes its height, unless its margin already equals
        // -height, meaning it is fully hidden.
        if (!isTopAdAnimating && topAdTip != null && topAdHideAnimator != null
                && topAdTip.getVisibility() == View.VISIBLE
                && ((LinearLayout.LayoutParams) topAdTip.getLayoutParams()).topMargin != -getTopAdHeight()
                && scrollY > getTopAdHeight()) {
            topAdHideAnimator.start();
        }
    }

    @Override
    public final void onScrollUp() {
        isScrollingUp = true;
        isScrollingDown = false;
        // Shows the top ad when its margin is not 0. The first show time is kept once, like the
        // bottom ad's.
        if (!isTopAdAnimating && topAdTip != null && topAdShowAnimator != null
                && topAdTip.getVisibility() == View.VISIBLE
                && ((LinearLayout.LayoutParams) topAdTip.getLayoutParams()).topMargin != 0) {
            topAdShowAnimator.start();
            if (!hasShownTopAd) {
                hasShownTopAd = true;
            }
            if (topAdShowTime == 0L) {
                topAdShowTime = System.currentTimeMillis();
            }
        }
        // Scrolling up hides the bottom ad unless its margin already equals -height.
        if (!isBottomAdAnimating && bottomAdView != null && bottomAdHideAnimator != null
                && bottomAdView.getVisibility() == View.VISIBLE
                && ((LinearLayout.LayoutParams) bottomAdView.getLayoutParams()).bottomMargin != -getBottomAdHeight()) {
            bottomAdHideAnimator.start();
        }
    }

    @Override
    public final void onScrollOffsetChanged(int from, int to) {
        // Any change in offset clears both direction flags. Equal offsets leave them as they are.
        if (from < to) {
            if (isScrollingUp) {
                isScrollingUp = false;
            }
            if (isScrollingDown) {
                isScrollingDown = false;
                return;
            }
        } else if (from > to) {
            if (isScrollingUp) {
                isScrollingUp = false;
            }
            if (isScrollingDown) {
                isScrollingDown = false;
            }
        }
    }

    private void updateBlurBackground() {
        // Night mode uses a fixed dark color. Otherwise the helper picks the background.
        if (isNightMode) {
            blurOverlayView.setBackgroundColor(0xff12171a);
            return;
        }
        NightModeHelper.getInstance(context).applyBackgroundColor(blurOverlayView);
    }

    @Override
    public final View getHomeContentView() {
        return addressBarContainer;
    }

    final int getTopAdHeight() {
        int h = topAdTip != null ? topAdTip.getHeight() : 0;
        // Falls back to a default height before the view has been laid out
        return h <= 0 ? DisplayUtils.dpToPx(context, 48.0f) : h;
    }

    final int getBottomAdHeight() {
        if (bottomAdView == null) {
            return 0;
        }
        int h = bottomAdView.getHeight();
        // The fallback before layout is the banner image height plus 48 dp when compact, or 94 dp
        // otherwise. For example, a 300 px banner at density 2 gives 300 + 188 = 488 px.
        return h <= 0
                ? bottomAdView.getBannerImageHeight() + DisplayUtils.dpToPx(context, isBottomAdCompact ? 48.0f : 94.0f)
                : h;
    }

    @Override
    public final boolean isSearchPanelShown() {
        return handleBackNavigation();
    }

    @Override
    public final void dismissAddressSuggestions() {
        if (addressBar != null) {
            addressBar.showRefreshIcon();
        }
    }

    @Override
    public final void setAddressBarState(int state) {
        if (addressBar != null) {
            addressBar.setAddressBarTypeFromUrlCheck(state);
        }
    }

    /**
     * Returns true whenever a popup should not be shown. That covers a missing or hidden address
     * bar, an inactive current tab, and a visible web suggestion, address suggestion or tab manage
     * view.
     */
    private boolean isAnySearchViewVisible() {
        if (!hasAddressBar || addressBar == null) {
            return true;
        }
        if (!(addressBar.getVisibility() == View.VISIBLE && tabManager.currentTab.active)) {
            return true;
        }
        if (addressBar != null && webSuggestionView != null
                && webSuggestionView.getVisibility() == View.VISIBLE) {
            return true;
        }
        if (addressBar != null && addressSuggestionView != null
                && addressSuggestionView.getVisibility() == View.VISIBLE) {
            return true;
        }
        if (tabManageScreen != null && tabManageScreen.getVisibility() == View.VISIBLE) {
            return true;
        }
        return false;
    }

    @Override
    public final void onPageShown() {
        // The guide appears only on phone layouts and only while the menu sheet is showing.
        if (bottomSheet != null && !bottomSheet.isHidden() && DisplayUtils.isPhoneLayout(context)) {
            setMenuState(true);
        }
    }

    @Override
    public final void onPageHidden() {
        // Hiding the page also hides the menu guide.
        setMenuState(false);
        updateMillionaireIcon(true);
    }

    @Override
    public final void hideOptionMenuGuide() {
        if (optionMenuGuideView != null) {
            optionMenuGuideView.setVisibility(View.GONE);
        }
    }

    private void setMenuState(boolean visible) {
        // The guide view is inflated lazily and only when "option_menu_guide_enable" is 1. Until
        // then every call is a no-op.
        if (optionMenuGuideView == null
                && MenuGuideConfig.getInstance(context).getInt("option_menu_guide_enable", 0) == 1) {
            optionMenuGuideView = (OptionMenuGuideView) optionMenuGuideStub.inflate();
            optionMenuGuideView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    onMenuDismissed();
                }
            });
        }
        if (optionMenuGuideView != null) {
            OptionMenuGuideView guideView = optionMenuGuideView;
            guideView.menuVisible = visible;
            OptionMenuGuideHelper helper = guideView.guideHelper;
            if (visible) {
                boolean lockerGuideEnabled = MenuGuideConfig.getInstance(helper.context)
                        .getInt("option_menu_guide_browser_locker_enable", 0) == 1;
                boolean defaultGuideEnabled = MenuGuideConfig.getInstance(helper.context)
                        .getInt("option_menu_guide_browser_default_enable", 0) == 1;
                int lockerMaxShows = MenuGuideConfig.getInstance(helper.context)
                        .getInt("option_menu_locker_guide_show_time", 10);
                int defaultMaxShows = MenuGuideConfig.getInstance(helper.context)
                        .getInt("option_menu_default_browser_guide_show_time", 10);
                int lockerShown = PrefsUtil.getInt(helper.context, "option_menu_locker_show_time", 0);
                int defaultShown = PrefsUtil.getInt(helper.context, "option_menu_default_browser_show_time", 0);
                boolean lockerPrefEnabled = PrefsUtil.getBoolean(helper.context, "option_menu_locker_guide_enable", true);
                boolean defaultPrefEnabled = PrefsUtil.getBoolean(helper.context, "option_menu_default_guide_enable", true);
                String lastGuideType = PrefsUtil.getString(helper.context, "option_menu_pref_show_guide_type", "");
                if (lockerGuideEnabled && !defaultGuideEnabled) {
                    // With only the locker guide enabled, it shows while its count is under the
                    // configured maximum, the locker is off and the user preference allows it.
                    // Either way the method returns here without calling hideGuide.
                    if (lockerShown < lockerMaxShows && helper.listener != null
                            && !LockerHelper.isLockerEnabled(helper.context) && lockerPrefEnabled) {
                        helper.listener.showLockerGuide(lockerShown);
                    }
                    return;
                }
                if (!lockerGuideEnabled && defaultGuideEnabled) {
                    if (defaultShown < defaultMaxShows && helper.listener != null
                            && !DefaultBrowserManager.getInstance().isDefaultBrowser && defaultPrefEnabled) {
                        helper.listener.showDefaultBrowserGuide(defaultShown);
                    }
                    return;
                }
                // Reached with both guides enabled, or with neither. With neither, it falls
                // through to hideGuide.
                if (!lockerGuideEnabled) {
                    if (helper.listener == null) {
                        return;
                    }
                } else if (!TextUtils.isEmpty(lastGuideType) && TextUtils.equals(lastGuideType, "guide_locker")) {
                    // The locker guide was shown last, so the default browser guide goes first
                    if (defaultShown < defaultMaxShows && helper.listener != null
                            && !DefaultBrowserManager.getInstance().isDefaultBrowser && defaultPrefEnabled) {
                        helper.listener.showDefaultBrowserGuide(defaultShown);
                        return;
                    }
                    if (lockerShown < lockerMaxShows && helper.listener != null
                            && !LockerHelper.isLockerEnabled(helper.context) && lockerPrefEnabled) {
                        helper.listener.showLockerGuide(lockerShown);
                        return;
                    }
                    if (helper.listener == null) {
                        return;
                    }
                } else if (!TextUtils.isEmpty(lastGuideType) && TextUtils.equals(lastGuideType, "default_browser_locker")) {
                    if (lockerShown < lockerMaxShows && helper.listener != null
                            && !LockerHelper.isLockerEnabled(helper.context) && lockerPrefEnabled) {
                        helper.listener.showLockerGuide(lockerShown);
                        return;
                    }
                    if (defaultShown < defaultMaxShows && helper.listener != null
                            && !DefaultBrowserManager.getInstance().isDefaultBrowser && defaultPrefEnabled) {
                        helper.listener.showDefaultBrowserGuide(defaultShown);
                        return;
                    }
                    if (helper.listener == null) {
                        return;
                    }
                } else {
                    // With no recorded last type, only the locker and default browser states are
                    // checked. Show counts and preferences are not consulted here.
                    if (helper.listener == null) {
                        return;
                    }
                    if (!LockerHelper.isLockerEnabled(helper.context)) {
                        helper.listener.showLockerGuide(lockerShown);
                        return;
                    }
                    if (!DefaultBrowserManager.getInstance().isDefaultBrowser) {
                        helper.listener.showDefaultBrowserGuide(defaultShown);
                        return;
                    }
                }
            }
            // Reached when the menu is being hidden, when neither guide is enabled, or when no
            // guide qualified.
            helper.listener.hideGuide();
        }
    }

    @Override
    public final void scheduleUrlRecord() {
        if (uiHandler != null) {
            // Records once now and again after 200 ms. The handler skips a trimmed url that is
            // already in the history, so the second pass only adds a url that changed in between.
            uiHandler.sendEmptyMessage(22);
            uiHandler.sendEmptyMessageDelayed(22, 200L);
        }
    }

    @Override
    public final int getTabCount() {
        // With no current channel item the count is 0.
        if (currentTabItem != null) {
            return currentTabItem.tabCount;
        }
        return 0;
    }

    private void hideChannelViews() {
        if (channelListView != null && channelListView.getVisibility() == View.VISIBLE) {
            channelListView.setVisibility(View.GONE);
        }
        if (channelBarDivider != null && channelBarDivider.getVisibility() == View.VISIBLE) {
            channelBarDivider.setVisibility(View.GONE);
        }
    }

    private void showChannelViews() {
        if (channelListView != null && channelListView.getVisibility() == View.GONE) {
            channelListView.setVisibility(View.VISIBLE);
        }
        // The divider's visibility is left to the night mode helper, so it is not simply made
        // visible.
        if (channelBarDivider != null) {
            NightModeHelper.getInstance(context).setViewVisibility(channelBarDivider, isNightMode);
        }
    }

    @Override
    public final void maybeLoadBottomAd(int scrollY) {
        // Only scroll positions beyond 1600 can trigger a request. A request also needs a pending
        // flag, a loader and the enabled switch.
        if (scrollY > 1600) {
            if (!bottomAdPending || bottomAdLoader == null) {
                return;
            }
            if (bottomAdEnabled) {
                // A nonzero state means a request was already made. Each call while it is nonzero
                // compares it with bottomAdCheckLimit and clears it once it is larger, which
                // allows the next call to request again.
                if (bottomAdRequestState != 0L) {
                    if (bottomAdRequestState > bottomAdCheckLimit) {
                        bottomAdRequestState = 0L;
                    }
                    return;
                }
                long now = System.currentTimeMillis();
                long elapsed = now - lastBottomAdRequestTime;
                // A negative elapsed time, for example after the clock moved back, is treated as
                // the interval having passed, so requests cannot stall.
                if (elapsed < 0L || elapsed >= bottomAdIntervalMs) {
                    // The flag is cleared before loading, so only one request is made until
                    // something sets it again.
                    bottomAdPending = false;
                    AdLoader2 loader = bottomAdLoader;
                    boolean enabled = WebBottomAdConfig.getInstance(context).isEnabled();
                    long bestWait = WebBottomAdConfig.getInstance(context).getLong("web.bottom.ad.best.wait.sec", 5L);
                    // A negative configured value is replaced by the fallback here. Any other
                    // value is used as read.
                    long bestWaitMs = bestWait < 0L ? 5000L : bestWait;
                    long timeout = WebBottomAdConfig.getInstance(context).getLong("web.bottom.ad.time.out.sec", 20L);
                    long timeoutMs = timeout < 0L ? 20000L : timeout;
                    boolean fbCheck = WebBottomAdConfig.getInstance(context).getInt("web.bottom.ad.fb.check", 1) == 1;
                    boolean singleReq = WebBottomAdConfig.getInstance(context).getInt("web.bottom.ad.request.type", 0) == 1;
                    String strategy = AdStrategyParser.getStrategy(
                            WebBottomAdConfig.getInstance(context),
                            "web.bottom.ad.strategy",
                            "an:YOUR_AUDIENCE_NETWORK_PLACEMENT_ID,ab:YOUR_ADMOB_AD_UNIT_ID");
                    AdLoader2.AdRequest2 req = new AdLoader2.AdRequest2("MillionBr-PageBtm-Native-0007", enabled, strategy);
                    req.waitMs = bestWaitMs;
                    req.facebookCheck = fbCheck;
                    req.singleRequest = singleReq;
                    req.timeoutMs = timeoutMs;
                    loader.loadAd(req, false, adLoadListener);
                    bottomAdRequestState = 1L;
                    lastBottomAdRequestTime = now;
                }
            }
        }
    }

    @Override
    public final void checkUrlSafety(String url, int safetyGrade) {
        // A grade 1 result is ignored while the address bar check state is 5.
        if (addressBar != null && safetyGrade == 1 && addressBar.getAddressUrlCheckState() == 5) {
            return;
        }
        String pending = tabManager.currentTab.pendingUrl;
        // When the result's url differs from the tab's pending url, only state 1 is applied and no
        // popup is shown. An empty url on either side skips this check.
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(pending) && !TextUtils.equals(url, pending)) {
            if (addressBar != null) {
                addressBar.setAddressBarTypeFromUrlCheck(1);
            }
            return;
        }
        setAddressBarState(safetyGrade);
        // isAnySearchViewVisible also returns true when there is no usable address bar, so this
        // guards the popup code below.
        if (isAnySearchViewVisible() || addressBar == null) {
            return;
        }
        BrowserAddressBar ab = addressBar;
        boolean safeWindowShown = PrefsUtil.getBoolean(ab.context, "url_check_safe_window_showed", false);
        // A grade 1 popup is shown only until the safe window has been shown once.
        if (safetyGrade == 1 && safeWindowShown) {
            return;
        }
        SiteSecurityState secState = ab.getUrlCheckResult(url);
        // The popup is created on first use, with the address bar as its listener.
        if (ab.adPopup == null) {
            ab.adPopup = new SiteSecurityPopup(ab.context);
            ab.adPopup.listener = ab;
        }
        if (ab.adPopup.isShowing() && safetyGrade == 1) {
            return;
        }
        ab.adPopup.show(ab.statusIcon, secState, ab.tabManager, false, url);
        // Removing message 4 first restarts its 4 s timer rather than queueing a second one.
        if (secState.isSafe && ab.messageHandler != null) {
            ab.messageHandler.removeMessages(4);
            ab.messageHandler.sendEmptyMessageDelayed(4, 4000L);
        }
    }

    static int getVisibleDisplayHeight(View view) {
        // The visible frame excludes areas covered by system windows. This returns that frame's
        // height in pixels.
        Rect rect = new Rect();
        view.getWindowVisibleDisplayFrame(rect);
        return rect.bottom - rect.top;
    }

    static void setShortcutMenuVisible(BrowserHomeController controller, boolean visible) {
        // needsRelayout is cleared on every call, even when visibility does not change.
        if (controller.shortcutMenuBar != null) {
            if (controller.addressSuggestionView != null) {
                controller.addressSuggestionView.needsRelayout = false;
            }
            if (visible && controller.shortcutMenuBar.getVisibility() != View.VISIBLE
                    && !controller.isShortcutMenuSuppressed()) {
                controller.shortcutMenuBar.setVisibility(View.VISIBLE);
            }
            if (!visible && controller.shortcutMenuBar.getVisibility() == View.VISIBLE) {
                controller.shortcutMenuBar.setVisibility(View.GONE);
            }
        }
    }

    static void updateWebSuggestionKeyboard(BrowserHomeController controller, boolean keyboardShown) {
        if (controller.isWebSuggestionShown()) {
            WebSuggestionView view = controller.webSuggestionView;
            if (view.listController != null) {
                view.listController.onKeyboardVisibilityChanged(keyboardShown);
            }
        }
    }

    static int getShortcutBarHeight(BrowserHomeController controller) {
        // The first positive measured height is cached. Before layout this returns 0 and measures
        // again on the next call.
        if (controller.shortcutBarHeight <= 0 && controller.shortcutMenuBar != null) {
            controller.shortcutBarHeight = controller.shortcutMenuBar.getHeight();
        }
        return controller.shortcutBarHeight;
    }

    static void showVideoDownloads(BrowserHomeController controller) {
        if (controller.activeTab != null) {
            if (controller.downloadVideoTipsView != null) {
                controller.downloadVideoTipsView.dismiss();
            }
            List<DetectedVideo> videos = controller.activeTab.detectedVideos;
            // With no detected videos this starts detection on the current url and shows no
            // dialog.
            if (videos == null || videos.size() == 0) {
                controller.activeTab.detectVideos(controller.activeTab.webView,
                        controller.activeTab.webView.getUrl(), true);
                return;
            }
            DisplayUtils.showDialog(new VideoDownloadDialog(controller.activity, videos));
        }
    }

    static void hideBlurOverlay(BrowserHomeController controller) {
        controller.logoImage.setVisibility(View.GONE);
        controller.blurOverlayView.setVisibility(View.GONE);
        if (controller.tabManageScreen != null) {
            controller.tabManageScreen.isLocked = false;
        }
    }

    static void setTopAdTopMargin(BrowserHomeController controller, int topMargin) {
        if (controller.topAdTip != null) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) controller.topAdTip.getLayoutParams();
            layoutParams.topMargin = topMargin;
            // Setting the params again is what requests a new layout with the changed margin.
            controller.topAdTip.setLayoutParams(layoutParams);
        }
    }

    static void setBottomAdBottomMargin(BrowserHomeController controller, int bottomMargin) {
        if (controller.bottomAdView != null) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) controller.bottomAdView.getLayoutParams();
            layoutParams.bottomMargin = bottomMargin;
            controller.bottomAdView.setLayoutParams(layoutParams);
        }
    }

    /** The top ad slides in and out by moving its top margin between -height and 0. */
    static void initTopAdAnimators(final BrowserHomeController controller) {
        if (controller.topAdTip != null) {
            if (controller.topAdShowAnimator == null) {
                // The show animation runs from 1 to 0, so the margin moves from -height to 0. With
                // a height of 144, a value of 0.5 gives a margin of -72. The top animators are
                // created only once.
                controller.topAdShowAnimator = ValueAnimator.ofFloat(1.0F, 0.0F);
                controller.topAdShowAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (Float) animation.getAnimatedValue();
                        // The height is read on every frame, so a view laid out mid-animation uses
                        // its real height.
                        setTopAdTopMargin(controller, -(int) (value * controller.getTopAdHeight()));
                    }
                });
                controller.topAdShowAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        controller.isTopAdAnimating = true;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        controller.isTopAdAnimating = false;
                    }
                });
                controller.topAdShowAnimator.setInterpolator(new DecelerateInterpolator());
                controller.topAdShowAnimator.setDuration(200L);
            }
            if (controller.topAdHideAnimator == null) {
                controller.topAdHideAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
                controller.topAdHideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (Float) animation.getAnimatedValue();
                        setTopAdTopMargin(controller, -(int) (value * controller.getTopAdHeight()));
                    }
                });
                controller.topAdHideAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        controller.isTopAdAnimating = true;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        controller.isTopAdAnimating = false;
                    }
                });
                controller.topAdHideAnimator.setInterpolator(new DecelerateInterpolator());
                controller.topAdHideAnimator.setDuration(200L);
            }
        }
    }

    /** The bottom ad slides in and out by moving its bottom margin between -height and 0. */
    static void initBottomAdAnimators(final BrowserHomeController controller) {
        if (controller.bottomAdView != null) {
            // Unlike the top ad, the bottom animators are rebuilt on each call. This picks up the
            // current compact flag, which selects 200 ms instead of 350 ms.
            controller.bottomAdShowAnimator = ValueAnimator.ofFloat(1.0F, 0.0F);
            controller.bottomAdShowAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (Float) animation.getAnimatedValue();
                    setBottomAdBottomMargin(controller, -(int) (value * controller.getBottomAdHeight()));
                }
            });
            controller.bottomAdShowAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    controller.isBottomAdAnimating = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    controller.isBottomAdAnimating = false;
                }
            });
            controller.bottomAdShowAnimator.setInterpolator(new DecelerateInterpolator());
            controller.bottomAdShowAnimator.setDuration(controller.isBottomAdCompact ? 200L : 350L);
            controller.bottomAdHideAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
            controller.bottomAdHideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (Float) animation.getAnimatedValue();
                    setBottomAdBottomMargin(controller, -(int) (value * controller.getBottomAdHeight()));
                }
            });
            controller.bottomAdHideAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    controller.isBottomAdAnimating = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    controller.isBottomAdAnimating = false;
                }
            });
            controller.bottomAdHideAnimator.setInterpolator(new DecelerateInterpolator());
            controller.bottomAdHideAnimator.setDuration(controller.isBottomAdCompact ? 200L : 350L);
        }
    }

    static final class UiHandler extends Handler {
        /**
         * A weak reference, so queued messages do not keep the controller alive. Messages arriving
         * after it is collected are dropped.
         */
        WeakReference<BrowserHomeController> ownerRef;

        UiHandler(BrowserHomeController bhc) {
            ownerRef = new WeakReference<>(bhc);
        }

        @Override
        public final void handleMessage(Message msg) {
            BrowserHomeController bhc = ownerRef.get();
            if (bhc == null) {
                return;
            }
            switch (msg.what) {
                case 3:
                    if (bhc.isDownloadNotifyBlocked) {
                        BrowserHomeController.checkDownloadNotifyPending(bhc);
                    }
                    if (bhc.isDownloadNotifyShown()) {
                        // The layer type is reset before hiding, as it is for codes 5 and 8.
                        bhc.downloadNotifyLayout.setLayerType(View.LAYER_TYPE_NONE, null);
                        bhc.downloadNotifyLayout.setVisibility(View.GONE);
                    }
                    break;
                case 5:
                    if (bhc.popLayout != null) {
                        bhc.popLayout.setLayerType(View.LAYER_TYPE_NONE, null);
                        bhc.popLayout.setVisibility(View.GONE);
                    }
                    break;
                case 6:
                    // Advances the pop layout progress in steps of 5 until it is complete
                    if (bhc.popLayout != null) {
                        // Steps of 5 every 50 ms reach 100 after 20 steps, about one second.
                        bhc.contentOffsetX = bhc.contentOffsetX + 5;
                        bhc.popLayout.popView.setProgress(bhc.contentOffsetX);
                        if (bhc.contentOffsetX < 100) {
                            if (bhc.uiHandler != null) {
                                bhc.uiHandler.sendEmptyMessageDelayed(6, 50L);
                            }
                            break;
                        }
                        bhc.popLayout.popView.setTitle(bhc.context.getString(2131165348));
                        bhc.popLayout.popView.setMessage(bhc.context.getString(2131165347, bhc.currentQuery));
                        bhc.popLayout.popView.setPositiveButton(2131165423, false);
                        // Resets progress to 0 and then hides the pop layout 5 s later through
                        // message 5.
                        bhc.contentOffsetX = 0;
                        bhc.contentOffsetY = 3;
                        bhc.popLayout.popView.setProgress(bhc.contentOffsetX);
                        bhc.uiHandler.sendEmptyMessageDelayed(5, 5000L);
                    }
                    break;
                case 8:
                    if (bhc.brightnessLayout != null) {
                        bhc.brightnessLayout.setLayerType(View.LAYER_TYPE_NONE, null);
                        bhc.brightnessLayout.setVisibility(View.GONE);
                    }
                    break;
                case 9:
                    // msg.obj must be a Float for this code, and for code 19 a Boolean. Any other
                    // type throws ClassCastException.
                    BrightnessUtils.setScreenBrightness(bhc.activity, ((Float) msg.obj).floatValue());
                    break;
                case 10:
                    bhc.pendingUrl2 = msg.getData().getString("url");
                    break;
                case 11:
                    break;
                case 16:
                    BrowserHomeController.runPendingUpdate(bhc);
                    bhc.refreshHomePage();
                    break;
                case 17:
                    if (bhc.bottomAdFadeAnimator != null) {
                        bhc.bottomAdFadeAnimator.start();
                    }
                    break;
                case 18:
                    bhc.resetToPage();
                    bhc.hideChannelViews();
                    break;
                case 19:
                    bhc.tabManager.setHomeVisible(((Boolean) msg.obj).booleanValue());
                    bhc.homeScrollView.nudgeScroll();
                    bhc.logoImage.setVisibility(View.GONE);
                    bhc.blurOverlayView.setVisibility(View.GONE);
                    if (bhc.tabManageScreen != null) {
                        bhc.tabManageScreen.isLocked = false;
                    }
                    break;
                case 22:
                    // Records the current url in the search history
                    if (bhc.addressBar != null && bhc.tabManager.currentTab != null) {
                        SearchHistory history = SearchHistory.getInstance();
                        String url = bhc.tabManager.currentTab.getUrl2();
                        if (!TextUtils.isEmpty(url)) {
                            String trimmed = url.trim();
                            // Urls are stored trimmed and never added twice.
                            if (history.entries.size() <= 0 || !history.entries.contains(trimmed)) {
                                history.entries.add(trimmed);
                            }
                        }
                        bhc.addressBar.showAdPopup(false);
                    }
                    break;
                case 23:
                    if (bhc.channelAdapter != null) {
                        bhc.channelAdapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /** Black pane that consumes all touch events. */
    static final class TouchBlockLayout extends FrameLayout {
        private Context context;

        public TouchBlockLayout(Context context) {
            super(context);
            this.context = context;
            setBackgroundColor(context.getResources().getColor(android.R.color.black));
        }

        @Override
        @SuppressLint("ClickableViewAccessibility")
        public final boolean onTouchEvent(MotionEvent event) {
            // Returning true takes the whole gesture, so views underneath receive no touches.
            return true;
        }
    }

    public enum PageViewType {
        HOME_PAGE_VIEW,
        ERROR_PAGE_VIEW
    }
}
