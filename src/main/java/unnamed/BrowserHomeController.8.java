package unnamed;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import com.garralia.newscenter.widget.PagerSlidingTabStrip;
import com.selvivo.browser.ad.BrowserAdView;
import com.selvivo.browser.ad.WebTopAdTip;
import com.selvivo.browser.app.SuperBrowserApplication;
import com.selvivo.browser.bookmark.WebSuggestionView;
import com.selvivo.browser.download.DownloadCompleteNotifyLayout;
import com.selvivo.browser.homepage.HomeHotSiteView;
import com.selvivo.browser.homepage.HomeMostVisitView;
import com.selvivo.browser.homepage.HomeScrollView;
import com.selvivo.browser.main.SuperBrowserActivity;
import com.selvivo.browser.newsfeed.twitterfeed.ui.HomePageView;
import com.selvivo.browser.weather.WeatherView;
import com.selvivo.browser.webview.SuperBrowserWebView;
import com.selvivo.browser.widgets.BrowserCommonGuidePopView;
import com.selvivo.browser.widgets.BrowserCommonGuidePopView$1;
import com.selvivo.browser.widgets.BrowserPopLayout;
import com.selvivo.browser.widgets.BrowserProgressBar;
import com.selvivo.browser.widgets.NightModeLayout;
import com.selvivo.browser.widgets.NightModeLayout$1;
import com.selvivo.browser.widgets.NightModeLayout$2;
import com.selvivo.browser.widgets.NightModeLayout$3;
import com.selvivo.browser.widgets.NightModeLayout$4;
import com.selvivo.browser.widgets.NightModeLayout$5;
import com.selvivo.browser.widgets.SearchInPageView;
import com.selvivo.browser.widgets.ShortcutMenuBar;
import com.selvivo.browser.widgets.addressbar.AddressSuggestionView;
import com.selvivo.browser.widgets.addressbar.BrowserAddressBar;
import com.selvivo.browser.widgets.optionmenu.OptionMenuView;
import com.selvivo.launcher.search.channel.ChannelHorizontalListView;
import com.selvivo.widgets.NetworkLinkErrorView;
import java.util.List;

public final class BrowserHomeController implements View.OnClickListener, View.OnTouchListener, BrowserCallback,
        SearchBarController.OnSearchListener, BrowserStateListener, SearchInPageView.Callback,
        BrowserAddressBar.AddressBarCallback {
    public static int statusBarHeight;
    public static int screenHeight;
    public static int screenWidth;
    public static int toolbarHeight;
    public static int bottomBarHeight;
    private SearchInPageView searchInPageView;
    private AddressSuggestionView addressSuggestionView;
    private boolean fullScreenMode;
    private OptionMenuController optionMenuController;
    private NetworkLinkErrorView networkErrorView;
    private PopupWindow popupWindow;
    private WebSuggestionView webSuggestionView;
    private boolean voiceSupported;
    private ValueAnimator alphaAnimator;
    private int lastScrollY;
    private AdLoader2 topAdLoader;
    private AdLoader2 bottomAdLoader;
    private long topAdInterval;
    private int topAdIntervalCount;
    private long topAdStayDuration;
    private BrowserPopLayout popLayout;
    private boolean menuShowing;
    private boolean inputShowing;
    private boolean loadingShown;
    private NightModeLayout nightModeLayout;
    DownloadCompleteNotifyLayout downloadNotifyLayout;
    private ChannelState currentTabItem;
    private long bottomAdInterval;
    private int bottomAdIntervalCount;
    private long bottomAdStayDuration;
    private BrowserCommonGuidePopView guidePopView;
    private int currentPage;
    TabPage activeTab;
    private int clearCacheProgress;
    private int clearCacheState;
    private boolean isNightMode;
    private String cacheSizeText;
    private boolean suggestionThemePending;
    private boolean noImageMode;
    private String inputNavSource;
    private String screenOrientation;
    private List<ChannelState> channelList;
    public Handler uiHandler;
    boolean initialized;
    AnimatorSet mainAnimatorSet;
    private AdLoadListener topAdListener;
    private AdLoadListener bottomAdListener;
    Activity activity;
    public Context context;
    UiController controller;
    TabManager tabManager;
    private boolean touchHandled;
    View rootView;
    private FrameLayout contentFrame;
    private ImageView backgroundImage;
    private View webContentView;
    private FrameLayout.LayoutParams contentLayoutParams;
    private View topBarView;
    private ViewStub searchStub;
    private BrowserAddressBar addressBar;
    private BrowserProgressBar progressBar;
    private ChannelHorizontalListView channelListView;
    private View channelBarDivider;
    private NewsListAdapter channelAdapter;
    private HomeScrollView homeScrollView;
    private ShortcutMenuBar shortcutMenuBar;
    private ViewStub addressSuggestionStub;
    private ViewStub webSuggestionStub;
    public ViewStub networkErrorStub;
    private ViewStub nightModeStub;
    WebTopAdTip topAdTip;
    BrowserAdView bottomAdView;
    private ViewStub guidePopStub;
    ImageView entranceIcon;

    /**
     * Black overlay that swallows every touch event.
     */
    static final class TouchBlockerView extends FrameLayout {
        private Context context;

        public TouchBlockerView(Context context) {
            super(context);
            this.context = context;
            // Opaque black background, so whatever lies beneath is fully hidden while this view
            // covers it.
            setBackgroundColor(context.getResources().getColor(android.R.color.black));
        }

        @Override
        @SuppressLint("ClickableViewAccessibility")
        public final boolean onTouchEvent(MotionEvent event) {
            // Returning true consumes every event that reaches this view, so touches never fall
            // through to views underneath.
            return true;
        }
    }

    public enum PageViewType {
        HOME_PAGE_VIEW,
        ERROR_PAGE_VIEW
    }

    /**
     * Plays the day/night switch animation, then re-themes the ads, the error page and the
     * toolbar. The flag is stored first because later steps read the field, not the argument.
     */
    @Override
    public final void onNightModeChanged(boolean nightMode) {
        this.isNightMode = nightMode;
        // A ViewStub can be inflated only once, so the overlay is created on the first switch and
        // reused afterwards.
        if (this.nightModeLayout == null) {
            this.nightModeLayout = (NightModeLayout) nightModeStub.inflate();
            this.nightModeLayout.setApusMainUi(this);
        }
        NightModeLayout layout = this.nightModeLayout;
        NightModeLayout.OnAnimationEndListener endListener = new NightModeLayout.OnAnimationEndListener() {
            @Override
            public final void onAnimationEnd() {
                // The status bar colour is applied only after the overlay animation finishes, so
                // it changes together with the new theme.
                ThemeManager.getInstance(BrowserHomeController.this.activity).applyStatusBarColor(BrowserHomeController.this.activity);
            }
        };
        layout.setVisibility(0);
        // One fade-out shared by both slide listeners of the chosen branch; it takes the overlay
        // from opaque to transparent in 300 ms.
        AlphaAnimation animation = new AlphaAnimation(1.0F, 0.0F);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setDuration(300L);
        animation.setAnimationListener(new NightModeLayout$1(layout, nightMode));
        Display defaultDisplay = ((WindowManager) layout.context.getSystemService("window")).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        defaultDisplay.getMetrics(metrics);
        int heightPixels = metrics.heightPixels;
        if (nightMode) {
            // Night on: the day view slides down half the screen while the night view drops in
            // from a full screen above. For heightPixels 1920 the values are 0 to 960 and -1920 to
            // 0.
            ObjectAnimator animator = ObjectAnimator.ofFloat(layout.dayExitView, "translationY", new float[]{0.0F, heightPixels / 2});
            animator.setDuration(700L);
            animator.setInterpolator(new AccelerateInterpolator());
            animator.addListener(new NightModeLayout$2(layout, animation));
            ObjectAnimator animator2 = ObjectAnimator.ofFloat(layout.nightEnterView, "translationY", new float[]{-heightPixels, 0.0F});
            animator2.setDuration(700L);
            animator2.setInterpolator(new AccelerateInterpolator());
            animator2.addListener(new NightModeLayout$3(layout, endListener, nightMode, animation));
            layout.nightEnterView.setVisibility(0);
            layout.dayExitView.setVisibility(0);
            animator.start();
            animator2.start();
        } else {
            View exitView = layout.nightExitView;
            float[] values = new float[2];
            // Night off: the night view moves from a quarter to three quarters of the screen
            // height upward. Integer division truncates toward zero, so for 1920 the values are
            // -480 and -1440.
            int offset = -heightPixels;
            values[0] = offset / 4;
            values[1] = offset * 3 / 4;
            ObjectAnimator animator = ObjectAnimator.ofFloat(exitView, "translationY", values);
            animator.setDuration(700L);
            animator.setInterpolator(new AccelerateInterpolator());
            animator.addListener(new NightModeLayout$4(layout, animation));
            // The day view rises from a full screen below to rest, in the same 700 ms as the exit
            // view.
            ObjectAnimator animator2 = ObjectAnimator.ofFloat(layout.dayEnterView, "translationY", new float[]{heightPixels, 0.0F});
            animator2.setDuration(700L);
            animator2.setInterpolator(new AccelerateInterpolator());
            animator2.addListener(new NightModeLayout$5(layout, nightMode, animation, endListener));
            layout.dayEnterView.setVisibility(0);
            layout.nightExitView.setVisibility(0);
            animator.start();
            animator2.start();
        }
        if (topAdTip != null) {
            topAdTip.setNightMode(this.isNightMode);
        }
        if (bottomAdView != null) {
            bottomAdView.setNightMode(this.isNightMode);
        }
        // The error page is re-themed only while it is visible; a hidden one keeps its old theme.
        if (networkErrorView != null && networkErrorView.getVisibility() == 0) {
            networkErrorView.applyTheme(true, nightMode);
        }
        updateToolbarState(true);
        // Only the day theme restores the window background here; the night theme leaves it as it
        // is.
        if (!this.isNightMode) {
            ThemeManager.getInstance(context).applyWindowBackground(contentFrame, activity);
        }
    }

    /**
     * Applies the theme to every home-screen part that exists. Nothing is themed while the home
     * scroll view is null.
     */
    public final void applyNightMode(boolean nightMode) {
        if (homeScrollView == null) {
            return;
        }
        homeScrollView.setNightMode(nightMode);
        if (tabManager != null) {
            TabPage tab = tabManager.currentTab;
            // The address bar and the shortcut bar are themed only when there is a current tab,
            // because the shortcut bar also needs its incognito flag.
            if (tab != null) {
                boolean incognito = tab.incognito;
                if (addressBar != null) {
                    addressBar.setNightMode(nightMode);
                }
                shortcutMenuBar.applyTheme(incognito, nightMode);
            }
        }
        if (downloadNotifyLayout != null) {
            downloadNotifyLayout.setNightMode(nightMode);
        }
        if (popLayout != null) {
            popLayout.setNightMode(nightMode);
        }
        // Stores the field value, not the argument. The two are equal when called from onResume.
        SuperBrowserApplication.setNightMode(isNightMode);
        if (nightMode) {
            rootView.setBackgroundColor(-15591654);
        } else {
            ThemeManager.getInstance(context).applyRootBackground(rootView);
        }
        if (this.guidePopView != null) {
            BrowserCommonGuidePopView popView = this.guidePopView;
            if (popView.messageView != null) {
                popView.messageView.setNightMode(nightMode);
            }
        }
        if (addressSuggestionView != null) {
            addressSuggestionView.setNightMode(nightMode);
        }
        if (this.channelListView != null) {
            ChannelHorizontalListView listView = this.channelListView;
            listView.getContext();
            // The channel bar follows the stored night-mode setting rather than the argument.
            if (BrowserSettings.getInstance().nightMode) {
                NightThemeHelper.apply(listView, true);
            } else {
                ThemeManager.getInstance(listView.getContext()).applyChannelBarTheme(listView);
            }
        }
        if (channelAdapter != null) {
            channelAdapter.notifyDataSetChanged();
        }
        ThemeManager.getInstance(context).applyDividerTheme(channelBarDivider, isNightMode);
        if (this.progressBar != null) {
            BrowserProgressBar bar = this.progressBar;
            if (BrowserSettings.getInstance().nightMode) {
                bar.progressView.setProgressDrawable(ContextCompat.getDrawable(bar.context, 2130839041));
                return;
            }
            bar.progressView.setProgressDrawable(ContextCompat.getDrawable(bar.context, 2130837948));
        }
    }

    @Override
    public final void showClearCacheTip(long cacheSize) {
        cancelPopLayoutAnimation();
        cacheSizeText = FileSizeFormatter.format(cacheSize);
        clearCacheState = 1;
        popLayout.popView.setImageView(2130837660);
        popLayout.popView.setTitle(context.getString(2131165361));
        popLayout.popView.setMessage(context.getString(2131165360, cacheSizeText));
        popLayout.popView.setActionText(2131165368, false);
        popLayout.popView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // A click in state 1 with a live web view starts clearing. A click in state 3
                // hides the pop. Clicks in any other state do nothing.
                if (BrowserHomeController.this.activeTab != null && BrowserHomeController.this.activeTab.webView != null
                        && BrowserHomeController.this.clearCacheState == 1) {
                    SuperBrowserWebView webView = BrowserHomeController.this.activeTab.webView;
                    BrowserHomeController.this.clearCacheState = 2;
                    if (webView != null && BrowserHomeController.this.popLayout.popView != null) {
                        if (BrowserHomeController.this.uiHandler != null) {
                            // Cancels the pending 8 s message 5 so the pop stays up while clearing
                            // runs.
                            BrowserHomeController.this.uiHandler.removeMessages(5);
                        }
                        BrowserHomeController.this.clearCacheState = 2;
                        BrowserHomeController.this.clearCacheProgress = 5;
                        BrowserHomeController.this.popLayout.popView.setProgress(BrowserHomeController.this.clearCacheProgress);
                        BrowserHomeController.this.popLayout.popView.setActionText(2131165358, true);
                        if (BrowserHomeController.this.uiHandler != null) {
                            // Message 6 is posted 50 ms after the progress is set to 5.
                            BrowserHomeController.this.uiHandler.sendEmptyMessageDelayed(6, 50L);
                        }
                        BrowserDataManager.getInstance().clearCache();
                        webView.clearCache(true);
                    }
                    return;
                }
                if (BrowserHomeController.this.clearCacheState == 3 && BrowserHomeController.this.popLayout != null) {
                    // Drops the hardware layer set for the fade-in before hiding the pop.
                    BrowserHomeController.this.popLayout.setLayerType(0, null);
                    BrowserHomeController.this.popLayout.setVisibility(8);
                }
            }
        });
        popLayout.setVisibility(0);
        cancelPopLayoutAnimation();
        // A hardware layer is kept for the alpha fade and released again when a click hides the
        // pop.
        popLayout.setLayerType(2, null);
        ObjectAnimator animator = ObjectAnimator.ofFloat(popLayout, View.ALPHA, new float[]{0.0F, 1.0F});
        animator.setDuration(400L);
        animator.start();
        if (uiHandler != null) {
            uiHandler.removeMessages(5);
            // Any earlier message 5 is removed first, so only one is pending and it fires 8 s
            // after the latest tip.
            uiHandler.sendEmptyMessageDelayed(5, 8000L);
        }
    }

    @Override
    public final void onSearchInPageClose() {
        if (controller != null) {
            controller.closeSearchInPage();
        }
    }

    /**
     * Reloads the settings that may have changed while paused, re-themes the screen, rebinds the
     * home page and address bar, and reads the ad config again.
     */
    @Override
    public final void onResume() {
        BrowserDataManager dataManager = BrowserDataManager.getInstance();
        if (dataManager.handler != null) {
            dataManager.handler.sendEmptyMessage(20);
        }
        if (DeviceUtils.shouldAdjustWindow(activity)) {
            DeviceUtils.adjustWindow(activity);
        }
        if (BrowserSettings.getInstance().noImageMode) {
            noImageMode = true;
        } else {
            noImageMode = false;
        }
        if (!BrowserSettings.getInstance().nightMode) {
            ThemeManager.getInstance(context).applyWindowBackground(contentFrame, activity);
        }
        updateStatusBar();
        fullScreenMode = BrowserSettings.getInstance().fullScreenMode;
        // Re-applies the current theme, since night-mode changes may have happened while paused.
        applyNightMode(isNightMode);
        this.voiceSupported = VoiceSearchUtils.isVoiceSearchSupported(context);
        if (homeScrollView != null) {
            HomeScrollView scrollView = homeScrollView;
            scrollView.resumed = true;
            if (scrollView.homePageView != null) {
                HomePageView pageView = scrollView.homePageView;
                if (pageView.homePageAdapter != null) {
                    // Create the home page child views lazily and attach the controllers
                    HomePageAdapter adapter = pageView.homePageAdapter;
                    if (adapter.weatherView == null) {
                        adapter.weatherView = new WeatherView(adapter.context);
                    }
                    adapter.weatherView.setController(adapter.uiController);
                    if (adapter.hotSiteView == null) {
                        adapter.hotSiteView = new HomeHotSiteView(adapter.context);
                        adapter.hotSiteView.setHotSiteInitListener(adapter);
                        adapter.hotSiteView.loadHotSites();
                    }
                    adapter.hotSiteView.setController(adapter.uiController);
                    if (adapter.mostVisitView == null) {
                        adapter.mostVisitView = new HomeMostVisitView(adapter.context);
                        adapter.mostVisitView.setShowAll(true);
                        adapter.mostVisitView.setHomeController(adapter.homeController);
                    }
                    adapter.mostVisitView.setController(adapter.uiController);
                    if (adapter.recycleView == null) {
                        adapter.recycleView = new HomeRecycleView(adapter.context);
                        adapter.recycleView.setHomeRecycleViewAdapter(adapter);
                    }
                    adapter.recycleView.setController(adapter.uiController);
                    if (adapter.newsFeedView != null) {
                        adapter.newsFeedView.setIUiControllerListener(adapter.uiController);
                    }
                    pageView.weatherView = pageView.homePageAdapter.weatherView;
                    pageView.hotSiteView = pageView.homePageAdapter.hotSiteView;
                    // hotSiteView cannot be null here, since the adapter creates it just above.
                    pageView.hotSiteView.setFullScreenView(pageView);
                    pageView.mostVisitView = pageView.homePageAdapter.mostVisitView;
                    pageView.topView = pageView.homePageAdapter.topView;
                    pageView.newsFeedView = pageView.homePageAdapter.newsFeedView;
                    pageView.footerView = pageView.homePageAdapter.footerView;
                    pageView.cardView = pageView.homePageAdapter.cardView;
                    pageView.recycleView = pageView.homePageAdapter.recycleView;
                    pageView.mostVisitView = pageView.homePageAdapter.mostVisitView;
                }
                if (pageView.hotSiteView != null) {
                    // Resuming turns off hot-site refresh and the auto-refresh of the recycle
                    // view.
                    HotSiteManager.getInstance(pageView.hotSiteView.context).setNeedRefresh(false);
                }
                if (pageView.recycleView != null) {
                    pageView.recycleView.adapter.setAutoRefresh(false);
                }
                HomePageAdapter homePageAdapter = scrollView.homePageView.getHomePageAdapter();
                PagerSlidingTabStrip tabStrip = scrollView.tabStrip;
                if (homePageAdapter.recycleView != null) {
                    homePageAdapter.recycleView.adapter.tabStrip = tabStrip;
                }
            }
            if (scrollView.headerView != null) {
                scrollView.headerView.setVisibility(0);
            }
            scrollView.setNightMode(scrollView.isNightMode);
            scrollView.updateLayout();
            scrollView.updateScrollState();
        }
        if (this.addressBar != null) {
            BrowserAddressBar bar = this.addressBar;
            boolean voiceSupported = this.voiceSupported;
            bar.searchEngineManager = SearchEngineManager.getInstance(bar.context);
            // A new engine-change listener replaces the previous one on each resume.
            bar.engineChangeListener = bar.new EngineChangeListener();
            bar.searchEngineManager.engineChangeListener = bar.engineChangeListener;
            bar.voiceEnabled = voiceSupported;
            if (bar.voiceButton != null) {
                if (bar.voiceEnabled) {
                    bar.voiceButton.setVisibility(0);
                    bar.voiceButton.setOnClickListener(bar);
                    if (bar.nightMode) {
                        if (bar.nightVoiceDrawable == null) {
                            bar.nightVoiceDrawable = DrawableUtils.getNightVoiceDrawable(bar.context);
                        }
                        bar.voiceButton.setImageDrawable(bar.nightVoiceDrawable);
                    } else {
                        if (bar.voiceDrawable == null) {
                            bar.voiceDrawable = DrawableUtils.getVoiceDrawable(bar.context);
                        }
                        if (bar.voicePressedDrawable == null) {
                            bar.voicePressedDrawable = DrawableUtils.getVoicePressedDrawable(bar.context);
                        }
                        ThemeManager.getInstance(bar.context).setPressedDrawable(bar.voiceButton, bar.voiceDrawable, bar.voicePressedDrawable);
                    }
                } else {
                    bar.voiceButton.setVisibility(8);
                }
            }
            // The bar always leaves input mode when the screen resumes.
            if (bar.inputMode) {
                bar.setInputMode(false);
            }
            bar.getAndRefreshSE();
        }
        if (homeScrollView != null) {
            homeScrollView.setVoiceSupport(this.voiceSupported);
        }
        // Negative remote values fall back to the defaults
        boolean topAdEnabled = TopAdConfig.getInstance(context).isEnabled();
        long defaultInterval = 180000L;
        if (topAdEnabled) {
            long interval = TopAdConfig.getInstance(context).getLong("web.top.ad.interval.sec", 180L);
            // A negative value becomes 180000. Any non-negative value, zero included, is kept
            // exactly as read.
            topAdInterval = interval < 0L ? 180000L : interval;
            int count = TopAdConfig.getInstance(context).getInt("web.top.ad.interval.count", 5);
            topAdIntervalCount = count < 0 ? 5 : count;
            long stayDuration = TopAdConfig.getInstance(context).getLong("web.top.ad.stay.duration", 30L);
            topAdStayDuration = stayDuration < 0L ? 30000L : stayDuration;
            topAdLoader = new AdLoader2(context);
            topAdLoader.loadListener = topAdListener;
        }
        if (BottomAdConfig.getInstance(context).isEnabled()) {
            long interval = BottomAdConfig.getInstance(context).getLong("web.bottom.ad.interval.sec", 180L);
            // The same rule as for the top ad, written the other way round. Both share
            // defaultInterval.
            bottomAdInterval = interval >= 0L ? interval : defaultInterval;
            int count = BottomAdConfig.getInstance(context).getInt("web.bottom.ad.interval.count", 5);
            bottomAdIntervalCount = count < 0 ? 5 : count;
            long stayDuration = BottomAdConfig.getInstance(context).getLong("web.bottom.ad.stay.duration", 30L);
            bottomAdStayDuration = stayDuration < 0L ? 30000L : stayDuration;
            bottomAdLoader = new AdLoader2(context);
            bottomAdLoader.loadListener = bottomAdListener;
        }
        if (entranceIcon != null && entranceIcon.getVisibility() == 0) {
            EntranceHelper.init(context);
            if (EntranceHelper.shouldShake()) {
                // The scale runs from 1.0 to 1.1 over 500 ms per pass. REVERSE mode with 20
                // repeats makes 21 passes, about 10.5 s in all, and the last pass runs forward.
                ValueAnimator animator = ValueAnimator.ofFloat(1.0F, 1.1F);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float scale = (Float) animation.getAnimatedValue();
                        entranceIcon.setScaleX(scale);
                        entranceIcon.setScaleY(scale);
                    }
                });
                animator.setRepeatMode(2);
                animator.setInterpolator(new AccelerateDecelerateInterpolator());
                animator.setRepeatCount(20);
                animator.setDuration(500L);
                animator.start();
            }
        }
    }

    /**
     * Marks the activity as not visible, resets the home scroll on page type 1 tabs, and puts the
     * channel selection back to the first item.
     */
    @Override
    public final void onPause() {
        SuperBrowserActivity.isVisible = false;
        // tabManager.currentTab is read without a null check.
        if (homeScrollView != null && tabManager != null && tabManager.currentTab.pageType == 1) {
            homeScrollView.resetScroll();
        }
        if (!ActivityUtils.isDestroyed(activity)) {
            // Pause tasks are skipped once the activity has been destroyed.
            PauseTaskRunner.getInstance(activity).run();
        }
        if (addressSuggestionView != null) {
            addressSuggestionView.showingClipboard = false;
        }
        // An empty or null list is skipped. Otherwise exactly one channel stays selected and it
        // becomes currentTabItem.
        if (channelList != null && channelList.size() > 0) {
            // Select the first channel again
            for (int i = 0; i < channelList.size(); i++) {
                if (i == 0) {
                    channelList.get(i).selected = true;
                    currentTabItem = channelList.get(i);
                } else {
                    channelList.get(i).selected = false;
                }
            }
            channelAdapter.setChannels(channelList);
        }
        updateToolbarState(true);
    }

    @Override
    public final void onStop() {
        if (optionMenuController != null) {
            OptionMenuController menuController = optionMenuController;
            if (menuController.menuView != null) {
                OptionMenuView menuView = menuController.menuView;
                if (menuView.menuContent != null) {
                    menuView.menuContent.onPause();
                }
            }
        }
        if (homeScrollView != null) {
            HomeScrollView scrollView = homeScrollView;
            if (scrollView.homePageView != null) {
                HomePageView pageView = scrollView.homePageView;
                if (pageView.weatherView != null) {
                    pageView.weatherView.stopUpdate();
                }
            }
        }
    }

    @Override
    public final void onVoiceSearch(String query) {
        // Precedence is homepage, then input or suggestion, then a visible web page, otherwise
        // "other".
        String source = "other";
        if (isHomePageShowing()) {
            source = "homepage";
        } else if (!isInputShowing() && !isSuggestionShowing()) {
            if (webContentView != null && webContentView.getVisibility() == 0) {
                source = "web_page";
            }
        } else {
            source = "input";
        }
        // The == test holds because source only ever holds literals from this method. The nav
        // source is logged only for input.
        StatsHelper.logVoiceSearch(query, "voice", source, source == "input" ? inputNavSource : "");
    }

    @Override
    public final void setInputNavSource(String source) {
        // Reference comparison: the "web_page" literal is accepted only while currentPage is 1.
        // Every other value is always accepted.
        if (source != "web_page" || currentPage == 1) {
            this.inputNavSource = source;
            if (addressBar != null) {
                addressBar.setInputNavFromSourch(source);
            }
            if (addressSuggestionView != null) {
                addressSuggestionView.setInputNavFromSourch(source);
            }
        }
    }

    /**
     * currentPage 0 is the home page, 1 the web page, 2 the address suggestion list and 3 the web
     * suggestion list. Any other value changes nothing.
     */
    private void updatePageViews() {
        switch (currentPage) {
            case 0:
                homeScrollView.setHomeVisible(true);
                webContentView.setVisibility(8);
                if (addressBar != null) {
                    addressBar.setVisibility(8);
                }
                if (webSuggestionView != null) {
                    hideWebSuggestionView();
                }
                hideAddressSuggestionView();
                refreshAdVisibility(false);
                if (topAdTip != null) {
                    topAdTip.hide();
                    return;
                }
                // The early return above and this break have the same effect.
                break;
            case 1:
                webContentView.setVisibility(0);
                if (addressBar != null) {
                    addressBar.setVisibility(0);
                }
                homeScrollView.setHomeVisible(false);
                hideWebSuggestionView();
                hideAddressSuggestionView();
                refreshAdVisibility(false);
                return;
            case 2:
                // The suggestion view is inflated on first use only, because a ViewStub inflates
                // just once.
                if (addressSuggestionView == null) {
                    addressSuggestionView = (AddressSuggestionView) addressSuggestionStub.inflate();
                    addressSuggestionView.setUiController(controller);
                }
                addressSuggestionView.setVisibility(0);
                // A pending theme change is applied once, when the view becomes visible.
                if (suggestionThemePending) {
                    suggestionThemePending = false;
                    addressSuggestionView.setNightMode(isNightMode);
                }
                dismissDownloadNotify();
                StatsHelper.logShow("input_suggestion", screenOrientation);
                addressSuggestionView.getAndSetClipBoardContent();
                // Only page 2 hides the top bar; the other pages leave it as it is.
                if (topBarView != null) {
                    topBarView.setVisibility(8);
                }
                webContentView.setVisibility(0);
                if (addressBar != null) {
                    addressBar.setVisibility(0);
                }
                hideBottomBar();
                homeScrollView.setHomeVisible(false);
                hideWebSuggestionView();
                if (topAdTip != null) {
                    topAdTip.hide();
                    return;
                }
                break;
            case 3:
                showWebSuggestionView();
                webContentView.setVisibility(0);
                if (addressBar != null) {
                    addressBar.setVisibility(0);
                }
                // Page 3 leaves the ad visibility unchanged, unlike pages 0 and 1.
                hideBottomBar();
                homeScrollView.setHomeVisible(false);
                hideAddressSuggestionView();
                if (topAdTip != null) {
                    topAdTip.hide();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Delivers pending messages 3 and 5 at once instead of after their delay. Message 3 is sent
     * only while the download notice is shown, and message 5 only if it is queued.
     */
    private void flushPendingMessages() {
        if (uiHandler != null) {
            if (isDownloadNotifyShown()) {
                uiHandler.removeMessages(3);
                uiHandler.sendEmptyMessage(3);
            }
            if (uiHandler.hasMessages(5)) {
                uiHandler.removeMessages(5);
                uiHandler.sendEmptyMessage(5);
            }
        }
    }

    @Override
    public final void dismissPendingTips() {
        flushPendingMessages();
    }

    @Override
    public final void enableShortcutMenu() {
        if (shortcutMenuBar != null) {
            shortcutMenuBar.refreshState(true);
        }
    }

    @Override
    public final void showHotSiteTip() {
        if (homeScrollView != null) {
            HomeScrollView scrollView = homeScrollView;
            if (scrollView.homePageView != null) {
                HomePageView pageView = scrollView.homePageView;
                if (pageView.hotSiteView != null) {
                    HomeHotSiteView hotSiteView = pageView.hotSiteView;
                    if (hotSiteView.controller != null) {
                        HotSiteController hotSiteController = hotSiteView.controller;
                        // The tip is shown only when there is an anchor view and a non-empty
                        // message.
                        if (hotSiteController.anchor != null && !TextUtils.isEmpty(hotSiteController.message)) {
                            TipUtils.showTip(hotSiteController.context, hotSiteController.message,
                                    hotSiteController.nightMode ? 2131362028 : 2131361980, hotSiteController.anchor);
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onScreenOrientationChanged(String orientation) {
        this.screenOrientation = orientation;
        if (homeScrollView != null) {
            homeScrollView.setScreenOrientation(orientation);
        }
        if (entranceIcon != null && entranceIcon.getVisibility() == 0) {
            ViewGroup.LayoutParams layoutParams = entranceIcon.getLayoutParams();
            // Width is a fifth of the screen plus 8 dp. For example, 1080 px at density 3 gives
            // 216 + 24 = 240 px.
            layoutParams.width = screenWidth / 5 + DeviceUtils.dp2px(context, 8.0F);
            entranceIcon.setLayoutParams(layoutParams);
        }
    }

    @Override
    public final void showGuidePop(String message, int guideType) {
        // The stub is inflated on the first call, even when the message then turns out to be
        // empty.
        if (this.guidePopView == null) {
            this.guidePopView = (BrowserCommonGuidePopView) guidePopStub.inflate();
        }
        BrowserCommonGuidePopView popView = this.guidePopView;
        // A null or empty message shows nothing and schedules no dismissal.
        if (!TextUtils.isEmpty(message)) {
            popView.guideType = guideType;
            popView.messageView.setVisibility(0);
            popView.messageView.setMessage(message);
            // The slide-in animator is built once. Its listener keeps the guideType from that
            // first call, while popView.guideType is updated on every call.
            if (popView.showAnimator == null) {
                popView.showAnimator = ObjectAnimator.ofFloat(popView, "translationY", new float[]{DeviceUtils.dp2px(popView.context, 85.0F), 0.0F});
                popView.showAnimator.setDuration(500L);
                popView.showAnimator.addListener(new BrowserCommonGuidePopView$1(popView, guideType));
            }
            popView.showAnimator.start();
            BrowserCommonGuidePopView.DismissHandler handler = popView.dismissHandler;
            int delay = PrefHelper.getInstance(popView.context).getInt("default_browser_pop_dismiss_delay", 10);
            // The delay is read in seconds, and zero or negative falls back to 10. For example, 7
            // gives 7000 ms.
            handler.sendEmptyMessageDelayed(2, (delay <= 0 ? 10 : delay) * 1000L);
        }
    }
}
