package unnamed;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import com.selvivo.browser.ad.BrowserAdView;
import com.selvivo.browser.ad.WebTopAdTip;
import com.selvivo.browser.ad.WebTopAdView;
import com.selvivo.browser.authorization.ConfirmCountryView;
import com.selvivo.browser.download.DownloadCompleteNotifyLayout;
import com.selvivo.browser.homepage.HomeScrollView;
import com.selvivo.browser.homepage.navigation.NavigationEditModeView;
import com.selvivo.browser.recommendwebsites.InputBarRecommendView;
import com.selvivo.browser.widgets.BrowserProgressBar;
import com.selvivo.browser.widgets.DownloadBall;
import com.selvivo.browser.widgets.SearchInPageView;
import com.selvivo.browser.widgets.ShortcutMenuBar;
import com.selvivo.browser.widgets.addressbar.BrowserAddressBar;
import com.selvivo.browser.widgets.tab.TabManageScreen;
import com.selvivo.launcher.search.channel.ChannelHorizontalListView;
import java.util.ArrayList;
import java.util.List;

import org.ellalor.credit.core.CreditDynamicReceiver;

/**
 * Builds the browser home UI inside the activity's content frame and wires the address bar,
 * channel bar, shortcut bar and top and bottom ads. It also reacts to the soft keyboard through a
 * global layout listener.
 */
public final class BrowserHomeController implements View.OnClickListener, View.OnTouchListener, BrowserUiCallback,
        ToolbarController.Listener, ChannelItemListener, SearchInPageView.Listener, BrowserAddressBar.Callback
{
    /**
     * These are static, so every instance shares them and the last constructed controller's values
     * win.
     */
    public static int colorMode = 0;
    public static int contentHeight;
    public static int bottomBarHeight;
    public static int screenWidth;
    public static int screenHeight;
    public static int statusBarHeight;
    WebTopAdTip topAdTip;
    ImageView downloadIconView;
    private boolean isDownloadTipShowing;
    private long topAdShowTime;
    private long bottomAdShowTime;
    private ImageView downloadVideoIcon;
    private ImageView logoImage;
    BrowserAdView bottomAdView;
    DownloadCompleteNotifyLayout downloadNotifyLayout;
    private View addressBarContainer;
    private BrowserAddressBar addressBar;
    private NavigationEditModeView navigationEditView;
    private ImageView closeButton;
    private View dividerView;
    private View blankView;
    private BrowserProgressBar progressBar;
    private ConfirmCountryView confirmCountryView;
    private View channelBarDivider;
    private ChannelHorizontalListView channelListView;
    private ShortcutMenuBar shortcutMenuBar;
    private HomeScrollView homeScrollView;
    private View homeMaskView;
    private View customView;
    View blurOverlayView;
    private FrameLayout contentContainer2;
    private FrameLayout bottomContainer;
    private FrameLayout.LayoutParams contentLayoutParams;
    private DownloadBall downloadBall;
    private ViewStub adStub2;
    private ViewStub downloadBallStub;
    private ViewStub downloadStub;
    private ViewStub addressStub;
    private ViewStub addressStub2;
    private ViewStub tabManageStub;
    private ViewStub homeStub;
    private ViewStub bookmarkStub;
    private ViewStub adStub;
    private ViewStub guideStub;
    private ViewStub suggestionStub;
    private ViewStub copyPasteStub;
    private ViewStub optionMenuGuideStub;
    private ViewStub bookmarkStub2;
    private ViewStub navigationEditStub;
    public ViewStub lazyStub;
    public Handler uiHandler = new UiHandler(this);
    /**
     * Starts true, so a loaded top ad animates in unless this is cleared first.
     */
    private boolean isAdLoaded = true;
    private boolean isDownloadBallShown = false;
    private boolean isDownloadTipShown = false;
    private boolean isBottomAdLarge = true;
    private boolean isPageLoading = false;
    private NewsItem currentTabItem;
    private List<NewsItem> channelList = new ArrayList<>();
    private NewsListAdapter channelAdapter;
    private AdLoader2.AdLoadListener topAdListener;
    private AdLoader2.AdLoadListener adLoadListener;
    private AdRequestThrottle topAdRequestThrottle;
    private AdRequestThrottle bottomAdRequestCallback;
    Activity activity;
    MainBrowserController browserTabs;
    BrowserTab currentTab = null;
    TabManager tabManager;
    boolean isDrawerOpen = true;
    public Context context;
    private final BroadcastReceiver networkReceiver;
    boolean topAdAnimating;
    boolean bottomAdAnimating;
    AnimatorSet mainAnimatorSet = null;

    private boolean hasPendingUrl = false;
    private String orientationName = "portrait";
    private int mWindowMode = 0;

    private boolean fullScreenMode = false;
    private boolean isDesktopMode;

    private int dragStartX = 0;
    private boolean isFocusLocked = false;
    private int bottomInsetHeight = 0;

    private String currentQuery = "";
    private boolean isAddressBarFocused = false;
    private boolean isAtBottom = false;
    private String pendingUrl;

    private boolean homeVisible = false;

    private boolean isAddressBarHidden;
    private int contentOffsetX = 0;
    private int contentOffsetY = 0;

    private boolean isLandscape;

    private int selectedChannelIndex = 0;
    private TabManageScreen tabManageScreen;

    private long lastAdRequestTime = 0L;

    private boolean isNightMode = false;

    private String pendingTitle = "other";

    private DisplayMetrics displayMetrics = new DisplayMetrics();

    private SearchSuggestionController searchSuggestionController = null;
    private GuideManager dismissHelper = null;

    private WebTopAdView webTopAdView;

    private boolean isAdLoading = false;
    private int adVisibleCount = 0;
    private NativeAd2 adDataSource = null;
    private boolean isTopAdShown;

    /**
     * Last measurements seen by the global layout listener. They start at 0, so the first pass
     * always runs.
     */
    private int lastContentHeight;
    private int lastRootGap;

    // when set, the bottom ad only slides in once the page has been scrolled far enough
    private boolean showBottomAdOnScroll;
    private ValueAnimator topAdShowAnimator;
    private ValueAnimator topAdHideAnimator;
    private ValueAnimator bottomAdShowAnimator;
    private ValueAnimator bottomAdHideAnimator;

    /**
     * A black layer whose onTouchEvent always returns true. Touches its children do not take are
     * consumed here and never reach views beneath it.
     */
    static final class TouchBlockLayout extends FrameLayout
    {
        private Context context;

        public TouchBlockLayout(Context context)
        {
            super(context);
            this.context = context;
            int i = context.getResources().getColor(android.R.color.black);
            setBackgroundColor(i);
        }

        @Override
        @SuppressLint("ClickableViewAccessibility")
        public final boolean onTouchEvent(MotionEvent event)
        {
            return true;
        }
    }

    public enum PageViewType
    {
        HOME_PAGE_VIEW, ERROR_PAGE_VIEW;
    }

    private InputBarRecommendView inputBarRecommendView;

    public BrowserHomeController(Activity activity, MainBrowserController mainController, boolean isNightMode)
    {
        // The top and bottom ads are shown one at a time. Animating one in starts the hide
        // animator of the other.
        topAdListener = new AdLoader2.AdLoadListener()
        {
            @Override
            public final void onAdLoaded(NativeAd2 ad)
            {
                if (BrowserHomeController.this.topAdTip != null)
                {
                    BrowserHomeController.this.prepareTopAdView();
                    BrowserHomeController.this.isTopAdShown = false;
                    WebTopAdTip tip = BrowserHomeController.this.topAdTip;
                    if (ad != null)
                    {
                        AdContent content = ad.getContent();
                        if (content != null && tip.titleView != null)
                        {
                            tip.titleView.setText(content.title);
                            tip.state = 0;
                        }
                    }
                    BrowserHomeController.this.adDataSource = ad;
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) BrowserHomeController.this.topAdTip.getLayoutParams();
                    // With isAdLoaded false, the tip is still made VISIBLE below but is parked
                    // off-screen by a negative top margin equal to its height.
                    if (BrowserHomeController.this.isAdLoaded)
                    {
                        if (!BrowserHomeController.this.topAdAnimating && BrowserHomeController.this.topAdShowAnimator != null)
                        {
                            BrowserHomeController.this.topAdShowAnimator.start();
                            if (!BrowserHomeController.this.isTopAdShown)
                            {
                                BrowserHomeController.this.isTopAdShown = true;
                            }
                            // Zero marks "never shown", so only the first show time is kept and
                            // later shows do not overwrite it.
                            if (BrowserHomeController.this.topAdShowTime == 0L)
                            {
                                BrowserHomeController.this.topAdShowTime = System.currentTimeMillis();
                            }
                        }
                        // hide the bottom ad while the top ad is shown
                        if (!BrowserHomeController.this.bottomAdAnimating && BrowserHomeController.this.bottomAdView != null
                                && BrowserHomeController.this.bottomAdHideAnimator != null
                                && BrowserHomeController.this.bottomAdView.getVisibility() == View.VISIBLE
                                && ((LinearLayout.LayoutParams) BrowserHomeController.this.bottomAdView.getLayoutParams()).bottomMargin
                                != -BrowserHomeController.this.getBottomAdHeight())
                        {
                            // Runs only when the bottom ad is visible, no bottom animation is
                            // running and it is not already parked at a margin of minus its
                            // height. A finished hide is therefore not started again.
                            BrowserHomeController.this.bottomAdHideAnimator.start();
                        }
                    }
                    else
                    {
                        layoutParams.topMargin = -BrowserHomeController.this.getTopAdHeight();
                    }
                    BrowserHomeController.this.topAdTip.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public final void onAdFailed()
            {
                if (BrowserHomeController.this.topAdTip != null)
                {
                    BrowserHomeController.this.topAdTip.reset();
                    BrowserHomeController.this.topAdTip.setVisibility(View.GONE);
                }
                if (BrowserHomeController.this.webTopAdView != null)
                {
                    BrowserHomeController.this.webTopAdView.setVisibility(View.GONE);
                }
                // -1 is SCREEN_ORIENTATION_UNSPECIFIED, which hands orientation back to the system
                // after a failed top ad.
                BrowserHomeController.this.activity.setRequestedOrientation(-1);
            }

            @Override
            public final void onAdClicked()
            {
            }

            @Override
            public final void onAdClosed()
            {
            }
        };
        adLoadListener = new AdLoader2.AdLoadListener()
        {
            @Override
            public final void onAdLoaded(NativeAd2 ad)
            {
                if (BrowserHomeController.this.bottomAdView != null)
                {
                    BrowserHomeController.this.prepareBottomAdView();
                    // Uses the same style code, chosen from isBottomAdLarge, that the view was
                    // constructed with at 620.
                    BrowserHomeController.this.bottomAdView.bindAd(ad, BrowserHomeController.this.isBottomAdLarge ? 4 : 6);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) BrowserHomeController.this.bottomAdView.getLayoutParams();
                    if (BrowserHomeController.this.showBottomAdOnScroll)
                    {
                        WebView webView;
                        int scrollY;
                        // With no tab manager or current web view the scroll counts as 0, so the
                        // ad stays parked.
                        if (BrowserHomeController.this.tabManager != null
                                && (webView = BrowserHomeController.this.tabManager.getCurrentWebView()) != null)
                        {
                            scrollY = webView.getScrollY();
                        }
                        else
                        {
                            scrollY = 0;
                        }
                        // The bottom ad slides in only past 2000 px of page scroll. A scrollY of
                        // 2000 keeps it parked and 2001 shows it. With showBottomAdOnScroll off it
                        // is always parked at a bottom margin of minus its height.
                        if (scrollY > 2000)
                        {
                            if (!BrowserHomeController.this.bottomAdAnimating && BrowserHomeController.this.bottomAdShowAnimator != null)
                            {
                                BrowserHomeController.this.bottomAdShowAnimator.start();
                                // As with the top ad, only the first show time is recorded.
                                if (BrowserHomeController.this.bottomAdShowTime == 0L)
                                {
                                    BrowserHomeController.this.bottomAdShowTime = System.currentTimeMillis();
                                }
                            }
                            // hide the top ad while the bottom ad is shown
                            if (!BrowserHomeController.this.topAdAnimating && BrowserHomeController.this.topAdTip != null
                                    && BrowserHomeController.this.topAdHideAnimator != null
                                    && BrowserHomeController.this.topAdTip.getVisibility() == View.VISIBLE
                                    && ((LinearLayout.LayoutParams) BrowserHomeController.this.topAdTip.getLayoutParams()).topMargin
                                    != -BrowserHomeController.this.getTopAdHeight())
                            {
                                // Skipped when the tip is already parked at minus its height or a
                                // top animation is running.
                                BrowserHomeController.this.topAdHideAnimator.start();
                            }
                        }
                        else
                        {
                            layoutParams.bottomMargin = -BrowserHomeController.this.getBottomAdHeight();
                        }
                    }
                    else
                    {
                        layoutParams.bottomMargin = -BrowserHomeController.this.getBottomAdHeight();
                    }
                    BrowserHomeController.this.bottomAdView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public final void onAdFailed()
            {
                if (BrowserHomeController.this.bottomAdView != null)
                {
                    BrowserHomeController.this.bottomAdView.setVisibility(View.GONE);
                }
            }

            @Override
            public final void onAdClicked()
            {
            }

            @Override
            public final void onAdClosed()
            {
            }
        };
        // Both throttles report a zero interval and a zero last-request time, and they discard the
        // time passed in. Nothing is recorded between requests.
        topAdRequestThrottle = new AdRequestThrottle()
        {
            @Override
            public final void onAdRequest()
            {
            }

            @Override
            public final long getAdRequestInterval()
            {
                return 0L;
            }

            @Override
            public final long getLastRequestAdTime()
            {
                return 0L;
            }

            @Override
            public final void setCurrentRequestAdTime(long time)
            {
            }
        };
        bottomAdRequestCallback = new AdRequestThrottle()
        {
            @Override
            public final void onAdRequest()
            {
            }

            @Override
            public final long getAdRequestInterval()
            {
                return 0L;
            }

            @Override
            public final long getLastRequestAdTime()
            {
                return 0L;
            }

            @Override
            public final void setCurrentRequestAdTime(long time)
            {
            }
        };
        // Handles the two actions registered at 490 and 491: search data updates and the country
        // confirmation result.
        networkReceiver = new BroadcastReceiver()
        {
            @Override
            public final void onReceive(Context context, Intent intent)
            {
                String action = intent.getAction();
                if (TextUtils.equals(action, "search_local_broadcast"))
                {
                    // A missing extra counts as success. Only an explicit false stops the update.
                    boolean requestSuccess = intent.getBooleanExtra("search_broadcast_request_and_parse_success", true);
                    // Broadcasts arriving after the activity is gone or finishing are ignored.
                    if (BrowserHomeController.this.activity != null && !BrowserHomeController.this.activity.isFinishing())
                    {
                        if (!requestSuccess)
                        {
                            return;
                        }
                        String type = intent.getStringExtra("search_local_broadcast");
                        if (TextUtils.equals(type, "search_broadcast_type_se"))
                        {
                            if (BrowserHomeController.this.addressBar != null)
                            {
                                BrowserHomeController.this.addressBar.getAndRefreshSE();
                            }
                            return;
                        }
                        if (TextUtils.equals(type, "search_broadcast_action_hw"))
                        {
                            if (BrowserHomeController.this.homeScrollView != null)
                            {
                                BrowserHomeController.this.homeScrollView.updateHotWords(true);
                            }
                            return;
                        }
                        if (TextUtils.equals(type, "search_broadcast_type_topsite"))
                        {
                            boolean isInit = intent.getBooleanExtra("search_broadcast_init", false);
                            boolean hasReceivedSuccess = intent.getBooleanExtra("search_broadcast_has_received_success",
                                    true);
                            // A plain refresh is used unless this is the initial broadcast, no
                            // success has been received yet and no success time is stored. -1
                            // marks "no stored time".
                            if (!isInit || hasReceivedSuccess
                                    || PrefsReader.getLong(BrowserHomeController.this.context, "sp_key_ts_request_suc_time", -1L) != -1L)
                            {
                                TopSiteManager.getInstance(BrowserHomeController.this.context).refresh(false);
                                return;
                            }
                            TopSiteManager topSiteManager = TopSiteManager.getInstance(BrowserHomeController.this.context);
                            // On the first init without any earlier success, a fresh top-site
                            // request runs on TaskExecutor instead.
                            TaskExecutor.getInstance().execute(new TopSiteRequestTask(topSiteManager));
                        }
                        return;
                    }
                    return;
                }
                if (TextUtils.equals("fantacy.country.setting.action", action)
                        && intent.getIntExtra("key_status", 0) == 0)
                {
                    BrowserHomeController.this.confirmCountryView.setVisibility(View.GONE);
                    MultiProcessPrefs.putBoolean(BrowserHomeController.this.context, "service_process_sp",
                            "sp_key_has_confirm_country", true);
                }
            }
        };
        this.activity = activity;
        this.isNightMode = isNightMode;
        // The receiver at 492 is registered on this application context, so it has to be
        // unregistered through the same context.
        context = activity.getApplicationContext();
        browserTabs = mainController;
        bottomBarHeight = context.getResources().getDimensionPixelSize(R.dimen.shortcut_menu_height);
        if (context.getResources().getConfiguration().orientation == 1)
            isDrawerOpen = true;
        updateScreenMetrics();
        tabManager = browserTabs.tabManager;
        this.dismissHelper = GuideManager.getInstance(this.activity);
        GuideManager guideManager = this.dismissHelper;
        MainBrowserController controller = this.browserTabs;
        // Without a guide host the main controller is not attached to the guide view helper.
        if (guideManager.host != null)
        {
            GuideViewHelper guideViewHelper = GuideViewHelper.getInstance(guideManager.host);
            if (guideViewHelper != null)
            {
                guideViewHelper.controller = controller;
            }
        }

        isDesktopMode = BrowserSettings.getInstance().desktopModeEnabled;
        IntentFilter filter = new IntentFilter();
        filter.addAction("search_local_broadcast");
        filter.addAction("fantacy.country.setting.action");
        context.registerReceiver(networkReceiver, filter);
        View decorView = this.activity.getWindow().getDecorView();
        FrameLayout contentView = ((FrameLayout) decorView.findViewById(android.R.id.content));
        // Inflated with the content frame as parent and attached to it, so every lookup below
        // searches contentView.
        LayoutInflater.from(this.activity).inflate(R.layout.home_page_controller, contentView);
        logoImage = (ImageView) contentView.findViewById(R.id.home_logo_image);
        blurOverlayView = contentView.findViewById(R.id.home_overlay);
        tabManageStub = (ViewStub) contentView.findViewById(R.id.tab_screen_stub);
        contentContainer2 = (FrameLayout) contentView.findViewById(R.id.content_container);
        closeButton = (ImageView) contentView.findViewById(2131296394);
        dividerView = contentView.findViewById(R.id.content_divider);
        // These are dividerView's own layout params. The global layout listener resizes the
        // content through them.
        contentLayoutParams = (FrameLayout.LayoutParams) this.dividerView.getLayoutParams();
        addressBarContainer = contentView.findViewById(R.id.address_bar_container);
        downloadStub = (ViewStub) contentView.findViewById(R.id.download_stub);
        addressStub2 = (ViewStub) contentView.findViewById(R.id.addressbar_stub_second);
        addressBar = (BrowserAddressBar) contentView.findViewById(R.id.addressbar);
        addressBar.tabManager = browserTabs;
        addressBar.actionListener = this;
        addressBar.setCallback(this);
        addressBar.setSearchCallback(this);

        progressBar = (BrowserProgressBar) contentView.findViewById(R.id.progress);
        optionMenuGuideStub = (ViewStub) contentView.findViewById(2131297570);
        confirmCountryView = (ConfirmCountryView) contentView.findViewById(2131296724);
        this.channelListView = ((ChannelHorizontalListView) contentView.findViewById(R.id.news_tabs));
        channelBarDivider = contentView.findViewById(2131296628);
        this.channelAdapter = new NewsListAdapter(context, this.isNightMode);
        this.channelAdapter.listener = this;
        this.channelListView.setAdapter(channelAdapter);
        // The ad footer is looked up inside dividerView, not the whole content view.
        bottomContainer = ((FrameLayout) this.dividerView.findViewById(R.id.ad_footer));
        // Keyboard detection. i is the visible height of dividerView and l is the root height
        // minus the navigation bar, so l - i is the height covered by the soft keyboard. For
        // example, a root of 2000 with a navigation bar of 100 gives l = 1900; a visible height of
        // 1100 gives 800, which is over a status bar of 60, so the keyboard counts as open.
        this.dividerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                int i = getVisibleHeight(dividerView);
                int j = ScreenUtils.getNavigationBarHeight(activity);
                int l = dividerView.getRootView().getHeight() - j;
                // Work is done only when either measurement changed. The setLayoutParams and
                // requestLayout calls below start another layout pass, and that pass must not redo
                // all of this.
                if ((i != lastContentHeight) || (l != lastRootGap))
                {
                    lastContentHeight = i;
                    lastRootGap = l;
                    // height hidden by the soft keyboard
                    int p = l - i;
                    // Any gap up to the status bar height is treated as window insets rather than
                    // a keyboard.
                    if (p > statusBarHeight)
                    {
                        if (addressBar.hasFocus())
                        {
                            updateInputBarRecommend(true);
                            if (inputBarRecommendView != null)
                                if (fullScreenMode)
                                    inputBarRecommendView.setTranslationY(-p);
                                else
                                    inputBarRecommendView.setTranslationY(0.0F);
                        }
                        else
                        {
                            updateInputBarRecommend(false);
                            ViewGroup.MarginLayoutParams bottomMarginParams = (ViewGroup.MarginLayoutParams) addressBarContainer.getLayoutParams();
                            if (bottomMarginParams.bottomMargin != 0)
                            {
                                bottomMarginParams.bottomMargin = 0;
                                addressBarContainer.setLayoutParams(bottomMarginParams);
                            }
                        }
                        updateBottomBarVisibility(false);
                        updateFloatingViewsVisibility(false);
                        // Content is pinned to the visible height while the keyboard is up, so it
                        // is not laid out under the keyboard.
                        contentLayoutParams.height = i;
                    }
                    else
                    {
                        updateInputBarRecommend(false);
                        updateBottomBarVisibility(true);
                        updateFloatingViewsVisibility(true);
                        ViewGroup.MarginLayoutParams bottomMarginParams = (ViewGroup.MarginLayoutParams) addressBarContainer.getLayoutParams();
                        // The bottom margin is restored to the shortcut bar height only when it is
                        // currently 0, a shortcut bar exists, the page is not at the bottom and no
                        // custom view is shown.
                        if ((bottomMarginParams.bottomMargin == 0) && (shortcutMenuBar != null) && (!isAtBottom) && (customView == null))
                        {
                            bottomMarginParams.bottomMargin = getShortcutBarHeight();
                            addressBarContainer.setLayoutParams(bottomMarginParams);
                        }
                        // -1 is MATCH_PARENT, so the content fills its parent again once the
                        // keyboard is gone.
                        contentLayoutParams.height = -1;
                    }
                    dividerView.requestLayout();
                    // The top margin follows the address bar height only while the shortcut bar
                    // and blank view sit untranslated. Once either is moved, the margin drops to
                    // 0.
                    if ((shortcutMenuBar.getVisibility() == View.VISIBLE) && (addressBar != null) && (addressBar.getVisibility() == View.VISIBLE) && (!isAddressBarHidden))
                    {
                        int j1 = addressBar.getHeight();
                        ViewGroup.MarginLayoutParams topMarginParams = (ViewGroup.MarginLayoutParams) addressBarContainer.getLayoutParams();
                        // blankView and shortcutMenuBar are assigned further down this
                        // constructor, so they must be set before the first layout pass reaches
                        // this callback.
                        if (shortcutMenuBar.getTranslationY() == 0.0F && blankView.getTranslationY() == 0.0F)
                        {
                            if (topMarginParams.topMargin != j1)
                            {
                                topMarginParams.topMargin = j1;
                                addressBarContainer.setLayoutParams(topMarginParams);
                                return;
                            }
                        }
                        else if (topMarginParams.topMargin != 0)
                        {
                            topMarginParams.topMargin = 0;
                            addressBarContainer.setLayoutParams(topMarginParams);
                        }
                    }
                }
            }
        });
        homeScrollView = (HomeScrollView) contentView.findViewById(R.id.home_page_scrollView);
        this.homeScrollView.setController(this.browserTabs);
        homeMaskView = contentView.findViewById(R.id.home_page_mask);
        homeMaskView.setOnClickListener(this);
        shortcutMenuBar = (ShortcutMenuBar) contentView.findViewById(R.id.bottom_navigation_bar);
        shortcutMenuBar.navigator = this.browserTabs;
        shortcutMenuBar.tabManager = this;
        shortcutMenuBar.applyTheme(false, this.isNightMode);

        guideStub = (ViewStub) contentView.findViewById(R.id.guide_window_stub);
        suggestionStub = (ViewStub) contentView.findViewById(R.id.suggestions_stub);
        bookmarkStub = (ViewStub) contentView.findViewById(R.id.bookmark_edit_view_stub);
        adStub = (ViewStub) contentView.findViewById(R.id.ad_loading_stub);
        homeStub = (ViewStub) contentView.findViewById(R.id.home_page_stub);
        this.lazyStub = ((ViewStub) contentView.findViewById(R.id.lazy_stub));
        addressStub = (ViewStub) contentView.findViewById(R.id.addressbar_stub);
        blankView = contentView.findViewById(R.id.addressbar_blank);
        navigationEditStub = (ViewStub) contentView.findViewById(R.id.navi_web_edit_stub);
        topAdTip = ((WebTopAdTip) contentView.findViewById(R.id.web_top_ad_tip));
        topAdTip.applyTheme(this.isNightMode);
        topAdTip.setOnClickListener(this);
        adStub2 = ((ViewStub) contentView.findViewById(2131298342));

        // A style value of 1 selects code 6. Any other value, including the default 0, selects the
        // larger code 4.
        isBottomAdLarge = (1 != WebBottomAdConfig.getInstance(this.context).getInt("web.bottom.ad.style", 0));
        bottomAdView = new BrowserAdView(activity, (isBottomAdLarge ? 4 : 6));
        bottomAdView.setAllowSuperTheme(false);
        ((ViewGroup) contentView.findViewById(R.id.home_bottom_ad_container)).addView(this.bottomAdView, -1, -2);
        // Stays hidden until adLoadListener receives an ad and makes it VISIBLE.
        bottomAdView.setVisibility(View.GONE);
        bottomAdView.applyTheme(this.isNightMode);
        // The close button shows when the config value is 1, which is also the default.
        bottomAdView.setCloseBtnVisibility(WebBottomAdConfig.getInstance(this.context).getInt("web.bottom.ad.close.show", 1) == 1);
        bottomAdView.setTopDividerVisiable(true);

        copyPasteStub = ((ViewStub) contentView.findViewById(2131296493));
        bookmarkStub2 = (ViewStub) contentView.findViewById(2131296750);

        this.downloadIconView = ((ImageView) contentView.findViewById(2131296327));
        // The icon is optional. Any exception while starting the image load is swallowed and the
        // constructor continues.
        try
        {
            Activity hostActivity = this.activity;
            ImageView imageIcon = downloadIconView;
            ImageLoadListener listener = new ImageLoadListener()
            {
                @Override
                public final boolean onLoadFailed()
                {
                    isDownloadTipShowing = false;
                    return false;
                }

                @Override
                public final boolean onLoadSucceeded(Object resource)
                {
                    // The icon is made visible only while the home page is visible. The show event
                    // is logged only on a change from GONE.
                    if (BrowserHomeController.this.isHomeVisible())
                    {
                        if (BrowserHomeController.this.downloadIconView.getVisibility() == View.GONE)
                            Analytics.get("default").logEvent("icon_millionare_show");
                        BrowserHomeController.this.downloadIconView.setVisibility(View.VISIBLE);
                    }

                    isDownloadTipShowing = true;
                    return false;
                }
            };
            // Loading into a finishing activity is skipped.
            if (!(hostActivity instanceof Activity) || !hostActivity.isFinishing())
            {
                ImageLoader5.with(hostActivity).load(Integer.valueOf(R.drawable.ic_millionare)).placeholder(-1).listener(listener).into(imageIcon);
            }
        }
        catch (Exception e)
        {
            // the icon is optional, loading failures are ignored
        }
        ViewGroup.LayoutParams btnParams = this.downloadIconView.getLayoutParams();
        // Width is a fifth of the screen plus 8 dp. For example, 1080 px at density 3 gives 216 +
        // 24 = 240 px.
        btnParams.width = (screenWidth / 5 + ToastUtils.dp2px(context, 8.0F));
        downloadIconView.setLayoutParams(btnParams);
        downloadIconView.setOnClickListener(this);

        downloadVideoIcon = (ImageView) contentView.findViewById(2131298283);
        downloadVideoIcon.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Analytics.get("default").logEvent("button_download_video_click");
                BrowserHomeController.this.onDownloadVideoClicked();
            }
        });

        CreditReceiverHolder receiverHolder = CreditReceiverHolder.getInstance(context);
        CreditDynamicReceiver.c(this.activity, receiverHolder.receiver);
        this.downloadBallStub = ((ViewStub) contentView.findViewById(R.id.download_ball_viewstub));

        // A channel click records the index and item. It marks every list entry equal to the
        // clicked item as selected and clears the rest, then hands the list back to the adapter.
        channelListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                if (BrowserHomeController.this.channelAdapter != null)
                {
                    BrowserHomeController.this.selectedChannelIndex = position;
                    BrowserHomeController.this.currentTabItem = BrowserHomeController.this.channelAdapter.getItemAt(position);
                    if (BrowserHomeController.this.channelList != null)
                    {
                        int i = 0;
                        while (true)
                        {
                            if (i >= BrowserHomeController.this.channelList.size())
                            {
                                BrowserHomeController.this.channelAdapter.setItems(BrowserHomeController.this.channelList);
                                // A non-empty address bar input is loaded again once the channel
                                // changes.
                                if (BrowserHomeController.this.addressBar != null && !TextUtils.isEmpty(BrowserHomeController.this.addressBar.getAddressInputText()))
                                    if (BrowserHomeController.this.browserTabs != null)
                                        BrowserHomeController.this.browserTabs.loadInputUrl(BrowserHomeController.this.addressBar.getAddressInputText());
                                break;
                            }
                            if (((NewsItem) BrowserHomeController.this.channelList.get(i)).equals(BrowserHomeController.this.currentTabItem))
                                ((NewsItem) BrowserHomeController.this.channelList.get(i)).selected = true;
                            else
                                ((NewsItem) BrowserHomeController.this.channelList.get(i)).selected = false;
                            ++i;
                        }
                    }
                }
            }
        });
    }

    /**
     * A null layout, such as a stub not yet inflated, counts as not shown. Only VISIBLE returns
     * true.
     */
    private boolean isDownloadNotifyShown()
    {
        boolean bool = false;
        if (this.downloadNotifyLayout != null)
        {
            int visible = this.downloadNotifyLayout.getVisibility();
            if (visible == View.VISIBLE)
                bool = true;
        }
        return bool;
    }

    /**
     * A null screen counts as not visible. Only VISIBLE returns true.
     */
    private boolean isTabManageVisible()
    {
        boolean bool = false;
        if (this.tabManageScreen != null)
        {
            int visible = this.tabManageScreen.getVisibility();
            if (visible == View.VISIBLE)
                bool = true;
        }
        return bool;
    }
}
