/*
 * Runs the browser's main screen around the current tab and answers calls from the main
 * controller, the tabs, the address bar and the find-in-page view. Which views show is decided by
 * currentPage, where 0 is the home page, 1 the web page, 2 the address suggestions and 3 the web
 * suggestion page, and updatePageViews applies that choice. Each new page title passes through
 * setUrlLoading, which counts titles and measures time to decide whether a top ad is requested or
 * a stale ad hidden, and which allows maybeLoadBottomAd one bottom ad request once the page
 * scrolls far enough. Loaded ads slide by their margins under the scroll and swipe callbacks,
 * while a global layout listener reads the keyboard height to resize the content and move the
 * bars. The host must call onResume before ads can load, since the ad loaders are built there, and
 * onDestroy once to release the handlers and the two receivers registered in the constructor.
 */
package unnamed;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import com.selvivo.browser.ad.BrowserAdView;
import com.selvivo.browser.ad.WebTopAdTip;
import com.selvivo.browser.ad.WebTopAdView;
import com.selvivo.browser.authorization.ConfirmCountryView;
import com.selvivo.browser.bookmark.CopyPasteView;
import com.selvivo.browser.bookmark.WebSuggestionView;
import com.selvivo.browser.download.DownloadCompleteNotifyLayout;
import com.selvivo.browser.download.DownloadVideoTipsView;
import com.selvivo.browser.homepage.HomeScrollView;
import com.selvivo.browser.homepage.navigation.NavigationEditModeView;
import com.selvivo.browser.recommendwebsites.InputBarRecommendView;
import com.selvivo.browser.widgets.AdjustNightModeBrightnessLayout;
import com.selvivo.browser.widgets.BrowserCommonGuidePopView;
import com.selvivo.browser.widgets.BrowserPopLayout;
import com.selvivo.browser.widgets.BrowserProgressBar;
import com.selvivo.browser.widgets.DownloadBall;
import com.selvivo.browser.widgets.NightModeLayout;
import com.selvivo.browser.widgets.SearchInPageView;
import com.selvivo.browser.widgets.ShortcutMenuBar;
import com.selvivo.browser.widgets.addressbar.AddressSuggestionView;
import com.selvivo.browser.widgets.addressbar.BrowserAddressBar;
import com.selvivo.browser.widgets.optionmenu.OptionMenuGuideView;
import com.selvivo.browser.widgets.tab.TabManageScreen;
import com.selvivo.launcher.search.channel.ChannelHorizontalListView;
import com.selvivo.widgets.NetworkLinkErrorView;
import java.util.List;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import java.util.ArrayList;
import org.ellalor.credit.core.CreditDynamicReceiver;
import android.os.Bundle;
import com.garralia.newscenter.NewsCenterView;
import com.selvivo.browser.homepage.HomeHotSiteView;
import com.selvivo.browser.homepage.HomeMostVisitView;
import com.selvivo.browser.newsfeed.twitterfeed.ui.HomePageView;
import android.animation.ObjectAnimator;
import android.app.FragmentTransaction;
import android.content.SharedPreferences;
import android.widget.EditText;
import com.selvivo.browser.widgets.addressbar.FastIncognitoBar;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.widget.TextView;
import com.selvivo.browser.R;
import com.selvivo.browser.app.SuperBrowserApplication;
import com.selvivo.browser.homepage.navigation.DynamicGridView;
import com.selvivo.browser.main.SuperBrowserActivity;
import com.selvivo.browser.webview.SuperBrowserWebView;
import com.selvivo.browser.ad.HomeBigAdView;
import com.selvivo.browser.ad.HomeBigPageAdView;
import org.tercel.searchprotocol.lib.SEInfo;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.webkit.URLUtil;
import android.widget.Toast;
import com.selvivo.browser.download_v2.DownloadController;
import com.selvivo.millionaire.MillionAireActivity;
import java.io.File;
import java.util.Iterator;
import android.view.Display;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import com.garralia.newscenter.widget.PagerSlidingTabStrip;
import com.selvivo.browser.weather.WeatherView;
import com.selvivo.browser.widgets.BrowserCommonGuidePopShownListener;
import com.selvivo.browser.widgets.NightModeAnimationListener;
import com.selvivo.browser.widgets.NightModeMaskListener;
import com.selvivo.browser.widgets.NightModeFadeListener;
import com.selvivo.browser.widgets.optionmenu.OptionMenuView;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import java.lang.reflect.Method;
import java.lang.ref.WeakReference;

/**
 * Drives the browser's main screen: its views, state flags and the callbacks of the
 * address bar, search and in-page search.
 *
 * Builds the browser home UI inside the activity's content frame and wires the address bar,
 * channel bar, shortcut bar and top and bottom ads. It also reacts to the soft keyboard through a
 * global layout listener.
 *
 * Home screen controller for the browser UI. Many of its views are built lazily from ViewStubs on
 * first use, so every field backed by a stub may be null until its show method has run once.
 *
 * Coordinates the browser chrome around the current tab. It swaps WebViews on tab change, slides
 * the address and shortcut bars on swipes, collapses the ad views, and restores layouts on resume.
 *
 * Controller for the browser home screen. It ties together the address bar, the suggestion and tab
 * views, the option menu guide, download tips and the two scroll-driven ad views. Most UI work
 * arrives on uiHandler by message code.
 */
public final class BrowserHomeController implements  View.OnClickListener,
        View.OnTouchListener, BrowserCallback,
        BrowserStateListener, SearchInPageView.Callback, BrowserAddressBar.AddressBarCallback,
        BrowserUiCallback, BrowserTabView,
        AddressBarMenu.ToggleListener {

    /** Black layout that swallows every touch event. */
    static final class TouchBlockLayout extends FrameLayout {

        private Context context;

        public TouchBlockLayout(Context context) {
            super(context);
            this.context = context;
            // The black backdrop fills whatever part of the window the full-screen view does not
            // cover, because showCustomView centers that view inside this layout and adds the
            // layout on top of the decor view.
            this.setBackgroundColor(context.getResources().getColor(android.R.color.black));
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public final boolean onTouchEvent(MotionEvent event) {
            // Returning true consumes every touch, including those on the black area, so nothing
            // reaches the page, the address bar or the shortcut bar underneath while a full-screen
            // view is up.
            return true;
        }
    }

    /**
     * Selects which of the two non-web views setPageView shows and getPageThumbnail renders: the
     * home scroll view, or the network error view that initNetworkLinkErrorView inflates.
     */
    public enum PageViewType {
        // 首页界面
        HOME_PAGE_VIEW,
        // 错误页面
        ERROR_PAGE_VIEW
    }

    /**
     * These fields are static, so every instance shares one copy that lasts for the whole process;
     * a second controller overwrites the values the first one wrote.
     *
     * These are static, so every instance shares them. updateScreenMetrics overwrites them and the
     * last writer wins.
     *
     * These static fields are shared by every instance. pageFlingThreshold is the thumbnail width
     * checked in showTabSwitchAnimation.
     */
    public static int pageFlingThreshold;
    public static int colorMode;
    public static int screenHeight;
    public static int screenWidth;
    public static int statusBarHeight;
    /**
     * Read once in the constructor from the shortcut menu height dimension. The tab screen
     * animations add it to the status bar height as the start offset of a page snapshot when the
     * address bar is in place.
     */
    public static int bottomBarHeight;
    // -------------------------------------------------------------------------
    // Shared layout-params shortcut
    // -------------------------------------------------------------------------
    protected static final FrameLayout.LayoutParams CENTER_LAYOUT_PARAMS =
            new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    Gravity.CENTER);
    private SearchInPageView searchInPageView;
    private InputBarRecommendView inputBarRecommendView;
    private AddressSuggestionView addressSuggestionView;
    /**
     * Last touch position on the web view, saved by onTouch for every event it receives. The
     * open-in-background row animates the flying icon from this point, and the ad-removal script
     * receives ballStartX plus the vertical scroll.
     */
    private int ballStartX;
    private int ballStartY;
    private TabManageScreen tabManageScreen;
    /**
     * Chooses where the flying icon lands in animateTabIntoButton: three tenths into the tab
     * button's width when true, two fifths otherwise.
     */
    private boolean isLandscape;
    private SearchSuggestionController searchSuggestionController;
    private NetworkLinkErrorView networkErrorView;
    private PopupWindow menuPopup;
    private WebSuggestionView webSuggestionView;
    /**
     * Mirrors the full-screen setting; onResume and applySettings read it again and
     * onFullscreenChanged sets it. While true, hideWebSuggestion and hideAddressSuggestion leave
     * their views up, onTabProgress does not show the bar, and the keyboard listener lifts the
     * input shortcut bar by the keyboard height.
     */
    private boolean fullScreenMode;
    private ValueAnimator bottomAdEnterAnimator;
    private ValueAnimator bottomAdAnimator;
    /**
     * Heights last seen by the keyboard listener. The listener acts only when one of them differs
     * from the new reading, so a layout pass caused by its own margin changes sees the same sizes
     * and stops there.
     */
    private int lastContentHeight;
    private int lastRootGap;
    private NavigationEditModeView navigationEditView;
    private CachedNativeAdLoader topAdLoader;
    private CachedNativeAdLoader bottomAdLoader;
    /**
     * Set true in the constructor once the address bar is found. isAnySearchViewVisible reports
     * true while it is false, which keeps find in page from opening.
     */
    private boolean hasAddressBar;
    private ValueAnimator fadeInAnimator;
    private ValueAnimator slideInAnimator;
    private ValueAnimator slideOutAnimator;
    private ValueAnimator fadeOutAnimator;
    /**
     * While true, updateStatusBar forces statusBarHeight to 0. setUrlLoading clears it, hides the
     * suggestion views and drops a queued message 16 in the same step.
     */
    boolean isFullscreen;
    /**
     * Passed in by onResumeState. True selects the portrait layouts of the menu sheet, the site
     * grid's edit mode and the home page ad; false hides the option menu guide.
     */
    boolean isDrawerOpen = true;
    /**
     * Set by showToolbar when the shortcut bar shows its speed-mode row, and cleared by
     * hideHomeOverlay and onMenuHidden when that row is put away.
     */
    private boolean isAddressBarFocused;
    private long lastDownloadTime;
    private int clickCount;
    private long lastClickTime;
    /**
     * The full-screen view a page asked for, its callback and the orientation requested before it.
     * While customView is non-null, swipes are ignored, resetViewOffsets does nothing and the
     * keyboard listener does not restore the address container's bottom margin.
     */
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private int customViewOriginalOrientation;
    private View dividerView;
    private View addressBarContainer;
    private BrowserPopLayout popLayout;
    /**
     * The keyboard listener adjusts the address container's top margin only while this is false.
     */
    private boolean isAddressBarHidden;
    private String currentUrl;
    private int selectedChannelIndex;
    /**
     * Set true once the toolbar icon image has loaded and false if that load failed.
     * updateMillionaireIcon changes nothing while it is false.
     */
    private boolean isDownloadTipShowing;
    boolean isOverlayVisible;
    private NightModeLayout nightModeLayout;
    DownloadCompleteNotifyLayout downloadNotifyLayout;
    private boolean isDownloadBallShown;
    DownloadVideoTipsView downloadVideoTipsView;
    /**
     * The channel selected in the channel bar. While it is null getTabCount returns 0,
     * getSearchUrl returns an empty string and getDefaultEngineIndex returns 0.
     */
    private NewsItem currentTabItem;
    private boolean homeVisible;

    /**
     * Passed with pendingSource to the input-page flag event each time the web suggestion page
     * goes from gone to visible.
     */
    private String pendingTitle = "other";
    private float touchDownX;
    private float touchDownY;
    private AddressBarMenu suggestionPopup;
    private long operationCount;
    /**
     * Limit for two counters: setUrlLoading wraps animStartTimeF to 0 once it exceeds this plus
     * one, and maybeLoadBottomAd resets bottomAdRequestState to 0 once it exceeds this.
     */
    private int bottomAdCheckLimit;
    /**
     * Time of the last showHomeScreen that got through its one-second gate. showHomePage sets it
     * to 0, so the gate does not hold back the next showHomeScreen after the page view was shown.
     */
    private long lastAdRequestTime;
    /**
     * When the current top ad started its show slide, 0 while none has. setUrlLoading keeps the ad
     * while less than topAdStayDuration has passed since then and resets this to 0 when it hides
     * the ad; onAdTimerTick may overwrite it.
     */
    private long topAdShowTime;
    private long bottomAdIntervalMs;
    /**
     * In setUrlLoading, animStartTimeA is the stay limit for the bottom ad, animStartTimeB the
     * time of the last top ad request and animStartTimeC the number of page titles counted since
     * that request.
     */
    private long animStartTimeA;
    private long animStartTimeB;
    private long animStartTimeC;
    /**
     * When the bottom ad last started sliding in from onScrollDown. setUrlLoading hides the ad
     * once more than animStartTimeA has passed since then and resets this to 0.
     */
    private long bottomAdShownTime;
    /**
     * Recomputed from the current url on every counted title in setUrlLoading. It is false for an
     * empty url, for the two excluded hosts and for urls containing the configured video url; both
     * the top ad request and the bottom ad request require it.
     */
    private boolean bottomAdEnabled;
    /**
     * Set by onScrolledToBottom. While true, the keyboard listener leaves the address container's
     * bottom margin at 0 and a download notice sits on the bottom edge instead of 48dp above it.
     */
    boolean isAtBottom;
    private WebTopAdView webTopAdView;
    private long pageLoadStartTime;
    private long pageLoadEndTime;
    // When a page load starts, the bottom ad is not shown immediately
    private boolean bottomAdPending;
    private BrowserCommonGuidePopView guidePopView;
    private CopyPasteView copyPasteView;
    private OptionMenuGuideView optionMenuGuideView;
    public AdjustNightModeBrightnessLayout brightnessLayout;
    /**
     * 1 after an image long press and 0 after a link, set by onLongPressHit and passed as the
     * second argument of the ad-removal script.
     */
    private int adElementIndex;

    /**
     * Reused by updateScreenMetrics on every call, so reading the display size does not allocate a
     * new object each time.
     */
    private DisplayMetrics displayMetrics = new DisplayMetrics();
    private boolean isDownloadTipShown;
    private boolean isTabManageShowing;
    MainBrowserController browserController;
    private boolean isLoadingHomeAd;
    private int contentOffsetX;
    private int contentOffsetY;
    /**
     * True only after an image long press. The open rows then prefer pendingLinkUrl, the link that
     * encloses the image, once message 10 has delivered it; otherwise they open pendingUrl.
     */
    private boolean hasPendingUrl;
    private long lastRefreshTime;
    private boolean isFullscreenAnimating;
    private String lastUrl;
    private boolean isFinishing;
    private boolean isNightMode;
    /**
     * Starts true and is set true again by notifyPageStarted. When a top ad loads, true lets it
     * slide in; false parks it above the top edge with a negative margin.
     */
    private boolean isAdLoaded = true;
    /**
     * When set, an upward swipe over a scrolled page does not start the bottom ad's animator.
     */
    boolean bottomAdAnimationDisabled;
    private boolean isVideoTipShowing;
    /**
     * The url or image source from the last long press; the context menu rows open, copy, share,
     * save or remove it.
     */
    private String pendingUrl;
    private String pendingKeyword;
    private int adVisibleCount;
    /**
     * Created with the default constructor, so it runs on the looper of the thread that builds the
     * controller. It reaches the controller through a weak reference, so queued messages do not
     * keep a discarded controller alive.
     */
    public Handler uiHandler = new UiHandler(this);
    private boolean isNightModeOn;
    private boolean suggestionPopupShowing;
    private int savedTopMargin;
    private int savedBottomMargin;
    boolean isPageLoading;
    /**
     * The flying-icon animation of animateTabIntoButton; onDestroy cancels it and clears the field
     * so it cannot run on after the screen is gone.
     */
    AnimatorSet mainAnimatorSet;
    private DownloadBall downloadBall;
    /**
     * Chosen once in the constructor from the remote style value: 1 selects the small layout (type
     * 6) and any other value the large one (type 4). Each later ad refresh passes the same type.
     */
    private boolean isBottomAdLarge = true;
    private int bottomAdType;
    private CachedNativeAdLoader.AdLoadListener topAdListener;
    private CachedNativeAdLoader.AdLoadListener bottomAdListener;
    private AdRequestThrottle topAdThrottle;
    private AdRequestThrottle bottomAdThrottle;
    /**
     * Registered in the constructor on the application context and unregistered in onDestroy. It
     * handles the search data refresh broadcast and the country setting broadcast.
     */
    private final BroadcastReceiver networkReceiver;
    Activity activity;
    /**
     * The activity's application context, used for receivers, settings and resources, while
     * activity is kept for windows, layouts and orientation requests.
     */
    public Context context;
    private boolean isHomeShowing;
    /**
     * Carries the home or page snapshot in the tab screen animations. hideBlurOverlay and message
     * 19 hide it again when those animations finish.
     */
    private ImageView logoImage;
    /**
     * Placeholder above the page whose translationY follows the address bar's slide: 0 while the
     * bar shows, minus the bar height once it is out. Several checks read that value to know
     * whether the bar is hidden.
     */
    View blankView;
    private ViewStub homeStub;
    private FrameLayout contentContainer;
    private ImageView closeButton;
    private View homeContent;
    private FrameLayout.LayoutParams customViewLayoutParams;
    private View shadowView;
    private ViewStub networkErrorStub;
    private BrowserAddressBar addressBar;
    private BrowserProgressBar progressBar;
    private ConfirmCountryView confirmCountryView;
    private ChannelHorizontalListView channelListView;
    private View channelBarDivider;
    private NewsListAdapter channelAdapter;
    /**
     * The footer inside dividerView. showHomeScreen and showHomePage make it visible when it is
     * not, closing the tab screen at the same time.
     */
    private FrameLayout bottomContainer;
    private HomeScrollView homeScrollView;
    private View homeRootView;
    private ShortcutMenuBar shortcutMenuBar;
    private ViewStub addressSuggestionStub;
    private ViewStub webSuggestionStub;
    private ViewStub inputBarRecommendStub;
    private ViewStub popLayoutStub;
    private ViewStub downloadNotifyStub;
    public ViewStub brightnessStub;
    private View addressBarShadow;
    private ViewStub navigationEditStub;
    WebTopAdTip topAdTip;
    private ViewStub topAdStub;
    BrowserAdView bottomAdView;
    private ViewStub guidePopStub;
    private ViewStub copyPasteStub;
    ImageView downloadIconView;
    private ImageView topAdCloseView;
    private ViewStub downloadVideoTipsStub;
    public static int contentHeight;
    private long bottomAdShowTime;
    private ImageView downloadVideoIcon;
    private View homeMaskView;
    View blurOverlayView;
    /**
     * Holds the download ball while it flies. The constructor also stores it as webContentView,
     * which updatePageViews hides on the home page and shows for the other page states.
     */
    private FrameLayout webContainer;
    /**
     * Layout params of dividerView. The keyboard listener sets its height to the visible height
     * while the keyboard is open and to MATCH_PARENT (-1) after it closes, then requests layout.
     */
    private FrameLayout.LayoutParams contentLayoutParams;
    private ViewStub webTopAdStub;
    private ViewStub downloadBallStub;
    private ViewStub downloadStub;
    private ViewStub searchInPageStub;
    private ViewStub tabManageStub;
    private ViewStub bookmarkStub;
    private ViewStub optionMenuGuideStub;
    public ViewStub lazyStub;
    /**
     * Channels shown in the channel bar, rebuilt by onChannelsChanged without the app and game
     * channels. Its first item is selected there and again in onPause.
     */
    private List<NewsItem> channelList = new ArrayList<>();
    private CachedNativeAdLoader.AdLoadListener adLoadListener;
    private AdRequestThrottle topAdRequestThrottle;
    private AdRequestThrottle bottomAdRequestCallback;
    /**
     * browserTabs, uiController, controller and browserController all hold the same main
     * controller, assigned together in the constructor.
     */
    MainBrowserController browserTabs;
    /**
     * Set by onTabChanged to the tab whose web view replaceWebView put on screen; it reflects the
     * tab as of the last onTabChanged call.
     */
    BrowserTab currentTab = null;
    TabManager tabManager;
    boolean topAdAnimating;
    boolean bottomAdAnimating;
    private String orientationName = "portrait";
    /**
     * Last seen value of the desktop-mode setting. onResume calls setCurrentPageActive only when
     * the setting has changed since then.
     */
    private boolean isDesktopMode;

    private int dragStartX = 0;
    private boolean isFocusLocked = false;
    private int bottomInsetHeight = 0;

    private String currentQuery = "";
    /**
     * dismissHelper and guideManager are the same guide instance, taken in the constructor.
     * onDestroy clears the static instance and guideManager.
     */
    private GuideManager dismissHelper = null;

    private boolean isAdLoading = false;
    /**
     * The most recently loaded top ad, kept so a tap on the top tip can show it in full in
     * webTopAdView.
     */
    private StarkNativeAd adDataSource = null;
    private boolean isTopAdShown;

    // when set, the bottom ad only slides in once the page has been scrolled far enough
    private boolean showBottomAdOnScroll;
    /**
     * Show animators run from 1 to 0 and hide animators from 0 to 1; each value times the ad
     * height, negated, becomes the ad's margin. initTopAdAnimators and initBottomAdAnimators build
     * them.
     */
    private ValueAnimator topAdShowAnimator;
    private ValueAnimator topAdHideAnimator;
    private ValueAnimator bottomAdShowAnimator;
    private ValueAnimator bottomAdHideAnimator;
    /**
     * Last applied force-zoom setting. onResume passes a change to every normal and incognito tab
     * through setDesktopMode.
     */
    private boolean isForceZoom;
    /**
     * The option menu fragment. showMenuFragment adds it on first use and afterwards only shows or
     * hides it; it is set back to null when the transaction that would add it fails to commit.
     */
    private BrowserMenuFragment bottomSheet;
    private PopupWindow menuPopupWindow;
    private boolean isAnimatorPlaying;
    private ValueAnimator growAnimator;
    private boolean supportInputSuggestion;
    private InterstitialAdLoader lockerNewsAd;
    /**
     * The interstitial kept for the back key. hasPendingNavigation is true while it exists and is
     * not shown, destroyed or expired.
     */
    InterstitialAd themeCallback;
    /**
     * The same address bar menu is stored here and in suggestionPopup by showSuggestionPopup.
     */
    private AddressBarMenu addressBarMenu;
    private boolean isPaused;
    private long pendingResetTime;
    private boolean isKeyCodeBackDown;
    private GuideManager guideManager;
    private boolean isResumed;
    private String pendingSource;
    boolean isGoHomeForLockerView;
    MainBrowserController uiController;
    private ImageView backgroundImage;
    private FrameLayout homeContentView;
    private View overlayView;
    private ViewStub networkErrorViewStub;
    private View rootView;
    ImageView millionaireIcon;
    private ViewStub downloadVideoTipsViewStub;
    /**
     * Started by message 17; a touch-down in handleSwipeGesture removes a queued message 17 first.
     */
    private ValueAnimator bottomAdFadeAnimator;
    private boolean incognitoMode;
    private long animStartTimeF;
    private long mStartTime;
    /**
     * Set to false by notifyPageStarted and to true by notifyTabActive; showSuggestionPopup passes
     * it to the address bar menu.
     */
    private boolean incognito;
    private View menuView;
    private View addressBarTouchInterceptor;
    /**
     * Holds only the current tab's web view, because replaceWebView empties it before adding the
     * new one. The long-press menu is shown over it.
     */
    private FrameLayout webViewContainer;
    /**
     * Hidden again when the long-press menu is dismissed.
     */
    private View dimView;

    /**
     * Tab screen timing: lastResumeTime is when the tab screen opened, 0 while it is closed, and
     * lastPauseTime is how long it had been closed before, kept only between 0 and one week.
     * hideTabManageScreen reports both.
     */
    private long lastResumeTime = 0;
    private long lastPauseTime = 0;
    private String pendingLinkUrl = null;
    private ValueAnimator addressBarShowAnimator;
    private ValueAnimator addressBarHideAnimator;
    private ValueAnimator topAdAnimator;
    boolean topAdClosed;
    boolean bottomAdClosed;
    /**
     * True from the start of an address bar slide until finishAddressBarAnimation runs at its end;
     * isBusy reports the screen busy meanwhile.
     */
    private boolean addressBarAnimating;
    private boolean busy;
    private boolean isShortcutBarPinned;
    private boolean isShortcutBarHidden;
    private int doubleTapStatus;
    /**
     * An upward swipe hides the address bar only while this is set.
     */
    private boolean autoHideAddressBar;
    private boolean topAdAnimationDisabled;
    /**
     * When set, the address bar slides also move the shortcut bar off the bottom edge unless it is
     * pinned, and the hidden address container keeps no bottom margin for it.
     */
    private boolean hideShortcutBarOnScroll;
    public ViewStub contentStub;
    private ViewStub extraStub;
    private View homeOverlay;
    private View adContainerView;
    /**
     * While set, showDownloadNotify leaves the notice hidden; message 3 clears it before hiding
     * the notice.
     */
    private boolean isDownloadNotifyBlocked;
    public static int toolbarHeight;
    private PopupWindow popupWindow;
    private boolean voiceSupported;
    private ValueAnimator alphaAnimator;
    private int lastScrollY;
    /**
     * Top ad gates read from remote config in onResume: the least time between requests, the
     * number of titles to skip after a request, and how long a shown ad may stay.
     */
    private long topAdInterval;
    private int topAdIntervalCount;
    private long topAdStayDuration;
    private boolean menuShowing;
    private boolean inputShowing;
    private boolean loadingShown;
    /**
     * Bottom ad gates from remote config in onResume; maybeLoadBottomAd reads the interval and
     * setUrlLoading compares the stay against animStartTimeA.
     */
    private long bottomAdInterval;
    private int bottomAdIntervalCount;
    private long bottomAdStayDuration;
    /**
     * Which set of views updatePageViews shows: 0 home page, 1 web page, 2 address suggestions, 3
     * web suggestion page.
     */
    private int currentPage;
    /**
     * Cache-clear dialog state: clearCacheState is 1 while clearing is offered, 2 while it runs
     * and 3 once done; clearCacheProgress steps by 5 through message 6; cacheSizeText is the
     * formatted size shown in its messages.
     */
    private int clearCacheProgress;
    private int clearCacheState;
    private String cacheSizeText;
    /**
     * When set, the next showing of the address suggestions applies the current theme once and
     * clears the flag.
     */
    private boolean suggestionThemePending;
    private boolean noImageMode;
    private String inputNavSource;
    private String screenOrientation;
    boolean initialized;
    MainBrowserController controller;
    private boolean touchHandled;
    private FrameLayout contentFrame;
    private View webContentView;
    private View topBarView;
    private ViewStub searchStub;
    ImageView entranceIcon;
    public static int thumbnailHeight;
    /**
     * Target point the download ball flies to in showDownloadBall.
     */
    private int downloadBallX;
    private int downloadBallY;
    private BrowserPopLayout browserPopLayout;
    private boolean keyboardShowing;
    /**
     * Find-in-page counts used only on API 15 and below, where the synchronous findAll result is
     * tracked here; later versions receive the counts in the find listener.
     */
    private int mMatchNumber;
    private int mCurrentIndex;
    private View coverView;
    private View headerView;
    private View placeholderView;
    private ViewStub recommendStub;
    private NavigationEditModeView navigationEditModeView;
    /**
     * Scroll direction flags: onScrollDown and onScrollUp set one and clear the other, and
     * onScrollOffsetChanged clears both on any change of offset.
     */
    private boolean isScrollingDown;
    /**
     * Set at the start of an ad slide and cleared at its end by the animators' listeners; the
     * scroll callbacks start no new slide while one runs.
     */
    boolean isTopAdAnimating;
    boolean isBottomAdAnimating;
    /**
     * Bottom ad gates: the time of the last request, and a count set to 1 by a request. A nonzero
     * count blocks the request it is checked against, and a count above bottomAdCheckLimit is
     * reset to 0 at that check.
     */
    private long lastBottomAdRequestTime;
    private long bottomAdRequestState;
    private boolean hasShownTopAd;
    private BrowserUiListener uiListener;
    private boolean isScrollingUp;
    /**
     * Selects the compact fallback height (banner plus 48dp instead of 94dp) and the 200 ms
     * instead of 350 ms slide for the bottom ad.
     */
    private boolean isBottomAdCompact;
    /**
     * Cached by getShortcutBarHeight from the first positive measured height of the shortcut bar.
     */
    private int shortcutBarHeight;

    /**
     * Builds all listeners first, then inflates the home layout into the activity's content frame
     * and wires the views; the nightMode argument is the starting theme for the channel adapter,
     * the bars and the ads. The receivers registered here are released only by onDestroy.
     */
    public BrowserHomeController(Activity activity, MainBrowserController mainController, boolean isNightMode)
    {
        // Top ad result. On success the tip gets the ad's title and either slides in while the
        // bottom ad slides out, or is parked above the top edge; on failure both top ad views are
        // hidden and the orientation lock is released.
        topAdListener = new CachedNativeAdLoader.AdLoadListener()
        {
            @Override
            public final void onAdLoaded(StarkNativeAd ad)
            {
                if (BrowserHomeController.this.topAdTip != null)
                {
                    // initTopAdAnimators builds each animator only while its field is null, so the
                    // first load creates them and later loads reuse them.
                    initTopAdAnimators(BrowserHomeController.this);
                    BrowserHomeController.this.isTopAdShown = false;
                    WebTopAdTip tip = BrowserHomeController.this.topAdTip;
                    if (ad != null)
                    {
                        BaseNativeAd content = ad.getContent();
                        if (content != null && tip.titleView != null)
                        {
                            tip.titleView.setText(content.title);
                            tip.state = 0;
                        }
                    }
                    // Kept for the tap on the tip, which fills the full top ad view from this ad.
                    BrowserHomeController.this.adDataSource = ad;
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) BrowserHomeController.this.topAdTip.getLayoutParams();
                    // isAdLoaded is set true at every page start, so a loaded ad normally slides
                    // in; when it is false the ad is parked off screen by the margin below.
                    if (BrowserHomeController.this.isAdLoaded)
                    {
                        if (!BrowserHomeController.this.topAdAnimating && BrowserHomeController.this.topAdShowAnimator != null)
                        {
                            BrowserHomeController.this.topAdShowAnimator.start();
                            if (!BrowserHomeController.this.isTopAdShown)
                            {
                                BrowserHomeController.this.isTopAdShown = true;
                            }
                            // Only the first show sets the time, so setUrlLoading measures the
                            // stay from when this ad first appeared.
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
                            BrowserHomeController.this.bottomAdHideAnimator.start();
                        }
                    }
                    else
                    {
                        // Example: with a tip 120 px high the margin becomes -120, placing it just
                        // above the container's top; before layout getTopAdHeight uses 48dp
                        // instead.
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
                // -1 is SCREEN_ORIENTATION_UNSPECIFIED; it releases the portrait lock that a tap
                // on the tip requests before showing the full ad.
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
        // Bottom ad result. The view is refreshed with the ad and made visible; it slides in only
        // when showBottomAdOnScroll is set and the page is scrolled past 2000 px, and otherwise
        // waits below the bottom edge for onScrollDown to bring it up.
        adLoadListener = new CachedNativeAdLoader.AdLoadListener()
        {
            @Override
            public final void onAdLoaded(StarkNativeAd ad)
            {
                if (BrowserHomeController.this.bottomAdView != null)
                {
                    // Unlike the top pair, initBottomAdAnimators builds new animators on every
                    // call, so each load replaces the previous pair.
                    initBottomAdAnimators(BrowserHomeController.this);
                    // Type 4 is the large layout and type 6 the small one, as chosen in the
                    // constructor from the remote style.
                    BrowserHomeController.this.bottomAdView.refreshNativeAd(ad, BrowserHomeController.this.isBottomAdLarge ? 4 : 6);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) BrowserHomeController.this.bottomAdView.getLayoutParams();
                    if (BrowserHomeController.this.showBottomAdOnScroll)
                    {
                        WebView webView;
                        int scrollY;
                        // Without a tab manager or a current web view the scroll counts as 0,
                        // which keeps the ad parked.
                        if (BrowserHomeController.this.tabManager != null
                                && (webView = BrowserHomeController.this.tabManager.getCurrentWebView()) != null)
                        {
                            scrollY = webView.getScrollY();
                        }
                        else
                        {
                            scrollY = 0;
                        }
                        // Example: a page scrolled to 2500 slides the ad in at once and slides a
                        // visible top ad out; a page at 1500 parks it at minus its height until a
                        // later scroll passes 2000.
                        if (scrollY > 2000)
                        {
                            if (!BrowserHomeController.this.bottomAdAnimating && BrowserHomeController.this.bottomAdShowAnimator != null)
                            {
                                BrowserHomeController.this.bottomAdShowAnimator.start();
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
                    // Every success path makes the view visible; a parked ad is visible but pushed
                    // below by its negative bottom margin.
                    BrowserHomeController.this.bottomAdView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public final void onAdFailed()
            {
                if (BrowserHomeController.this.bottomAdView != null)
                {
                    // A failed load hides the bottom ad, so the scroll callbacks, which require it
                    // visible, leave it alone.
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
        // Throttle hooks handed to the ad loaders in onResume. They report an interval and a last
        // request time of 0 and ignore the time they are given; the controller's own count and
        // time gates in setUrlLoading and maybeLoadBottomAd decide when to request.
        topAdRequestThrottle = new AdRequestThrottle()
        {
            @Override
            public final void onRequestSkipped()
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
            public final void onRequestSkipped()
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
        // Handles two broadcasts: the search data refresh, split by the type extra it carries, and
        // the country setting status.
        networkReceiver = new BroadcastReceiver()
        {
            @Override
            public final void onReceive(Context context, Intent intent)
            {
                String action = intent.getAction();
                if (TextUtils.equals(action, "search_local_broadcast"))
                {
                    // An absent success extra counts as success. A failed request, an activity
                    // that is finishing or gone, and any unknown type are ignored.
                    boolean requestSuccess = intent.getBooleanExtra("search_broadcast_request_and_parse_success", true);
                    if (BrowserHomeController.this.activity != null && !BrowserHomeController.this.activity.isFinishing())
                    {
                        if (!requestSuccess)
                        {
                            return;
                        }
                        String type = intent.getStringExtra("search_local_broadcast");
                        // New search engine data: the address bar reloads its engines and the
                        // selected one.
                        if (TextUtils.equals(type, "search_broadcast_type_se"))
                        {
                            if (BrowserHomeController.this.addressBar != null)
                            {
                                BrowserHomeController.this.addressBar.getAndRefreshSE();
                            }
                            return;
                        }
                        // New hot words: the home page may show them again; onResume and
                        // onPageLoaded turn them off.
                        if (TextUtils.equals(type, "search_broadcast_action_hw"))
                        {
                            if (BrowserHomeController.this.homeScrollView != null)
                            {
                                BrowserHomeController.this.homeScrollView.setHotWordsEnabled(true);
                            }
                            return;
                        }
                        // Top sites: a first broadcast that has not succeeded, with no success
                        // time stored (the -1 default), starts a new request task on the executor;
                        // any other case only refreshes from stored data.
                        if (TextUtils.equals(type, "search_broadcast_type_topsite"))
                        {
                            boolean isInit = intent.getBooleanExtra("search_broadcast_init", false);
                            boolean hasReceivedSuccess = intent.getBooleanExtra("search_broadcast_has_received_success",
                                    true);
                            if (!isInit || hasReceivedSuccess
                                    || PreferenceUtil.getLong(BrowserHomeController.this.context, "sp_key_ts_request_suc_time", -1L) != -1L)
                            {
                                TopSiteManager.getInstance(BrowserHomeController.this.context).refresh(false);
                                return;
                            }
                            TopSiteManager topSiteManager = TopSiteManager.getInstance(BrowserHomeController.this.context);
                            TaskExecutor.getInstance().execute(new TopSiteRequestTask(topSiteManager));
                        }
                        return;
                    }
                    return;
                }
                // A status of 0, also used when the extra is absent, hides the country
                // confirmation view and stores that the country was confirmed.
                if (TextUtils.equals("fantacy.country.setting.action", action)
                        && intent.getIntExtra("key_status", 0) == 0)
                {
                    BrowserHomeController.this.confirmCountryView.setVisibility(View.GONE);
                    PrefsReader.putBoolean(BrowserHomeController.this.context, "service_process_sp",
                            "sp_key_has_confirm_country", true);
                }
            }
        };
        this.activity = activity;
        this.isNightMode = isNightMode;
        // The application context serves receivers, settings and resources; the activity itself is
        // kept for windows, layouts and orientation.
        context = activity.getApplicationContext();
        browserTabs = mainController;
        uiController = mainController;
        controller = mainController;
        browserController = mainController;
        // bottomBarHeight is static, so every controller writes the same dimension into it.
        bottomBarHeight = context.getResources().getDimensionPixelSize(R.dimen.shortcut_menu_height);
        if (context.getResources().getConfiguration().orientation == 1)
            isDrawerOpen = true;
        // Fills the static screen size fields, pageFlingThreshold and statusBarHeight before the
        // layout math below uses screenWidth.
        updateScreenMetrics();
        // The tab manager of the main controller; most methods reach the current tab through it.
        tabManager = browserTabs.tabManager;
        this.guideManager = this.dismissHelper = GuideManager.getInstance(this.activity);
        GuideManager guideManager = this.dismissHelper;
        MainBrowserController controller = this.browserTabs;
        // The default-browser prompts of the guide go through the main controller to this screen.
        if (guideManager.activity != null)
        {
            DefaultBrowserPrompter prompter = DefaultBrowserPrompter.getInstance(guideManager.activity);
            // The prompter keeps the main controller, through which its prompts reach this screen.
            prompter.controller = controller;
        }

        isDesktopMode = BrowserSettings.getInstance().desktopModeEnabled;
        IntentFilter filter = new IntentFilter();
        filter.addAction("search_local_broadcast");
        filter.addAction("fantacy.country.setting.action");
        // Registered on the application context, so onDestroy unregisters it on the same context.
        context.registerReceiver(networkReceiver, filter);
        View decorView = this.activity.getWindow().getDecorView();
        FrameLayout contentView = ((FrameLayout) decorView.findViewById(android.R.id.content));
        // Inflating with contentView as the root attaches the layout to the content frame, so
        // every lookup below searches that frame.
        LayoutInflater.from(this.activity).inflate(R.layout.home_page_controller, contentView);
        rootView = contentView;
        logoImage = (ImageView) contentView.findViewById(R.id.home_logo_image);
        blurOverlayView = contentView.findViewById(R.id.home_overlay);
        homeOverlay = blurOverlayView;
        tabManageStub = (ViewStub) contentView.findViewById(R.id.tab_screen_stub);
        webContainer = (FrameLayout) contentView.findViewById(R.id.content_container);
        webContentView = webContainer;
        // The frame the whole screen is inflated into; the home page itself hides content_container.
        homeContentView = contentView;
        webViewContainer = (FrameLayout) contentView.findViewById(R.id.web_view_container);
        // The small image that animateTabIntoButton flies from the touch point to the tab button.
        closeButton = (ImageView) contentView.findViewById(2131296394);
        dividerView = contentView.findViewById(R.id.content_divider);
        // The keyboard listener edits these params in place and then requests layout on
        // dividerView.
        contentLayoutParams = (FrameLayout.LayoutParams) this.dividerView.getLayoutParams();
        addressBarContainer = contentView.findViewById(R.id.address_bar_container);
        downloadStub = (ViewStub) contentView.findViewById(R.id.download_stub);
        searchInPageStub = (ViewStub) contentView.findViewById(R.id.addressbar_stub_second);
        addressBar = (BrowserAddressBar) contentView.findViewById(R.id.addressbar);
        hasAddressBar = true;
        // The address bar sends tab and action events to the main controller, and address and
        // search input events to this class.
        addressBar.tabManager = browserTabs;
        addressBar.actionListener = browserTabs;
        addressBar.setCallback(this);
        addressBar.setSearchCallback(this);

        progressBar = (BrowserProgressBar) contentView.findViewById(R.id.progress);
        optionMenuGuideStub = (ViewStub) contentView.findViewById(2131297570);
        confirmCountryView = (ConfirmCountryView) contentView.findViewById(2131296724);
        this.channelListView = ((ChannelHorizontalListView) contentView.findViewById(R.id.news_tabs));
        channelBarDivider = contentView.findViewById(2131296628);
        // The adapter calls back into this class, for example for channel titles; the channel list
        // is filled later by onChannelsChanged.
        this.channelAdapter = new NewsListAdapter(context, this.isNightMode);
        this.channelAdapter.callback = this;
        this.channelListView.setAdapter(channelAdapter);
        bottomContainer = ((FrameLayout) this.dividerView.findViewById(R.id.ad_footer));
        // Keyboard detection. visibleHeight is the visible height of dividerView and rootHeight is
        // the root height minus the navigation bar, so rootHeight - visibleHeight is the height
        // covered by the soft keyboard. For example, a root of 2000 with a navigation bar of 100
        // gives rootHeight = 1900; a visible height of 1100 gives 800, which is over a status bar
        // of 60, so the keyboard counts as open.
        this.dividerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                int visibleHeight = getVisibleDisplayHeight(dividerView);
                int navigationBarHeight = ScreenUtils.getNavigationBarHeight(activity);
                int rootHeight = dividerView.getRootView().getHeight() - navigationBarHeight;
                // A layout pass with unchanged sizes ends here; the margin changes below cause
                // another pass, which sees the same heights and stops.
                if ((visibleHeight != lastContentHeight) || (rootHeight != lastRootGap))
                {
                    lastContentHeight = visibleHeight;
                    lastRootGap = rootHeight;
                    // height hidden by the soft keyboard
                    int keyboardHeight = rootHeight - visibleHeight;
                    // Using the status bar height as the threshold keeps small gaps, such as the
                    // status bar itself, from counting as an open keyboard.
                    if (keyboardHeight > statusBarHeight)
                    {
                        // With the address bar focused the input shortcut bar appears; in
                        // full-screen mode it is moved up by the keyboard height, otherwise it
                        // stays at translation 0.
                        if (addressBar.hasFocus())
                        {
                            updateInputBarRecommend(true);
                            if (inputBarRecommendView != null)
                                if (fullScreenMode)
                                    inputBarRecommendView.setTranslationY(-keyboardHeight);
                                else
                                    inputBarRecommendView.setTranslationY(0.0F);
                        }
                        else
                        {
                            updateInputBarRecommend(false);
                            // Focus is elsewhere, such as a field in the page: the input shortcut
                            // bar hides and the address container drops its bottom margin.
                            ViewGroup.MarginLayoutParams bottomMarginParams = (ViewGroup.MarginLayoutParams) addressBarContainer.getLayoutParams();
                            if (bottomMarginParams.bottomMargin != 0)
                            {
                                bottomMarginParams.bottomMargin = 0;
                                addressBarContainer.setLayoutParams(bottomMarginParams);
                            }
                        }
                        // While the keyboard is open the shortcut bar is hidden and the web
                        // suggestion list is told the keyboard shows.
                        setShortcutMenuVisible(BrowserHomeController.this, false);
                        updateWebSuggestionKeyboard(BrowserHomeController.this, true);
                        // dividerView is sized to the visible height above the keyboard, for
                        // example 1100 px in the case described above.
                        contentLayoutParams.height = visibleHeight;
                    }
                    else
                    {
                        updateInputBarRecommend(false);
                        setShortcutMenuVisible(BrowserHomeController.this, true);
                        updateWebSuggestionKeyboard(BrowserHomeController.this, false);
                        ViewGroup.MarginLayoutParams bottomMarginParams = (ViewGroup.MarginLayoutParams) addressBarContainer.getLayoutParams();
                        // The keyboard is closed: the address container gets the shortcut bar's
                        // height back as bottom margin, unless the page is at its bottom, a custom
                        // view is up or no shortcut bar exists.
                        if ((bottomMarginParams.bottomMargin == 0) && (shortcutMenuBar != null) && (!isAtBottom) && (customView == null))
                        {
                            bottomMarginParams.bottomMargin = getShortcutBarHeight(BrowserHomeController.this);
                            addressBarContainer.setLayoutParams(bottomMarginParams);
                        }
                        // -1 is MATCH_PARENT, so dividerView fills its parent again.
                        contentLayoutParams.height = -1;
                    }
                    dividerView.requestLayout();
                    // The container's top margin follows the bars: the address bar's height while
                    // neither the shortcut bar nor blankView is shifted, and 0 once either has
                    // moved.
                    if ((shortcutMenuBar.getVisibility() == View.VISIBLE) && (addressBar != null) && (addressBar.getVisibility() == View.VISIBLE) && (!isAddressBarHidden))
                    {
                        int addressBarHeight = addressBar.getHeight();
                        ViewGroup.MarginLayoutParams topMarginParams = (ViewGroup.MarginLayoutParams) addressBarContainer.getLayoutParams();
                        if (shortcutMenuBar.getTranslationY() == 0.0F && blankView.getTranslationY() == 0.0F)
                        {
                            if (topMarginParams.topMargin != addressBarHeight)
                            {
                                topMarginParams.topMargin = addressBarHeight;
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
        // The home page sends its actions to the main controller.
        this.homeScrollView.setController(this.browserTabs);
        homeMaskView = contentView.findViewById(R.id.home_page_mask);
        homeMaskView.setOnClickListener(this);
        shortcutMenuBar = (ShortcutMenuBar) contentView.findViewById(R.id.bottom_navigation_bar);
        // The shortcut bar sends navigation to the main controller and tab actions to this class.
        shortcutMenuBar.navigator = this.browserTabs;
        shortcutMenuBar.tabManager = this;
        shortcutMenuBar.applyTheme(false, this.isNightMode);

        guidePopStub = (ViewStub) contentView.findViewById(R.id.guide_window_stub);
        addressSuggestionStub = (ViewStub) contentView.findViewById(R.id.suggestions_stub);
        bookmarkStub = (ViewStub) contentView.findViewById(R.id.bookmark_edit_view_stub);
        popLayoutStub = (ViewStub) contentView.findViewById(R.id.ad_loading_stub);
        homeStub = (ViewStub) contentView.findViewById(R.id.home_page_stub);
        this.lazyStub = ((ViewStub) contentView.findViewById(R.id.lazy_stub));
        webSuggestionStub = (ViewStub) contentView.findViewById(R.id.addressbar_stub);
        blankView = contentView.findViewById(R.id.addressbar_blank);
        navigationEditStub = (ViewStub) contentView.findViewById(R.id.navi_web_edit_stub);
        topAdTip = ((WebTopAdTip) contentView.findViewById(R.id.web_top_ad_tip));
        topAdTip.applyTheme(this.isNightMode);
        // A tap on the tip reaches onClick, which opens the full top ad view.
        topAdTip.setOnClickListener(this);
        webTopAdStub = ((ViewStub) contentView.findViewById(2131298342));

        // A style value of 1 selects the small ad layout; the default 0 and any other value keep
        // the large one.
        isBottomAdLarge = (1 != WebBottomAdConfig.getInstance(this.context).getInt("web.bottom.ad.style", 0));
        bottomAdView = new BrowserAdView(activity, (isBottomAdLarge ? 4 : 6));
        bottomAdView.setAllowSuperTheme(false);
        ((ViewGroup) contentView.findViewById(R.id.home_bottom_ad_container)).addView(this.bottomAdView, -1, -2);
        // Hidden until the first bottom ad loads.
        bottomAdView.setVisibility(View.GONE);
        bottomAdView.refreshViewTheme(this.isNightMode);
        // The close button shows when the remote flag is 1, its default.
        bottomAdView.setCloseBtnVisibility(WebBottomAdConfig.getInstance(this.context).getInt("web.bottom.ad.close.show", 1) == 1);
        bottomAdView.setTopDividerVisiable(true);

        copyPasteStub = ((ViewStub) contentView.findViewById(2131296493));
        networkErrorViewStub = (ViewStub) contentView.findViewById(2131296750);

        this.downloadIconView = ((ImageView) contentView.findViewById(2131296327));
        // The toolbar icon image loads asynchronously; its listener records in
        // isDownloadTipShowing whether the load succeeded, and any exception from starting it is
        // ignored.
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
                public final boolean onResourceReady(Object resource)
                {
                    // The icon is shown only while the home page is visible; its show event is
                    // logged only when it goes from gone to visible.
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
            // No load is started for a finishing activity.
            if (!(hostActivity instanceof Activity) || !hostActivity.isFinishing())
            {
                ImageRequest.with(hostActivity).load(Integer.valueOf(R.drawable.ic_millionare)).placeholder(-1).listener(listener).into(imageIcon);
            }
        }
        catch (Exception e)
        {
            // the icon is optional, loading failures are ignored
        }
        ViewGroup.LayoutParams btnParams = this.downloadIconView.getLayoutParams();
        // The width is a fifth of the screen plus 8dp: on a 1080 px screen at density 3 that is
        // 216 + 24 = 240 px.
        btnParams.width = (screenWidth / 5 + ToastUtils.dp2px(context, 8.0F));
        downloadIconView.setLayoutParams(btnParams);
        downloadIconView.setOnClickListener(this);

        downloadVideoIcon = (ImageView) contentView.findViewById(2131298283);
        downloadVideoTipsViewStub = (ViewStub) contentView.findViewById(R.id.download_video_tips_stub);
        downloadVideoIcon.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Analytics.get("default").logEvent("button_download_video_click");
                // The video button lists the page's found videos, or asks the tab to look for
                // them.
                showVideoDownloads(BrowserHomeController.this);
            }
        });

        // Registered with the activity here and unregistered in onDestroy with the same holder's
        // receiver.
        CreditReceiverHolder receiverHolder = CreditReceiverHolder.getInstance(context);
        CreditDynamicReceiver.register(this.activity, receiverHolder.receiver);
        this.downloadBallStub = ((ViewStub) contentView.findViewById(R.id.download_ball_viewstub));

        // A tapped channel becomes the only selected one, the adapter is refreshed, and if the
        // address bar holds text it is loaded again through the main controller after
        // currentTabItem has changed.
        channelListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                if (BrowserHomeController.this.channelAdapter != null)
                {
                    BrowserHomeController.this.selectedChannelIndex = position;
                    // The tapped item is looked up by equality in channelList below; every other
                    // item is unselected.
                    BrowserHomeController.this.currentTabItem = BrowserHomeController.this.channelAdapter.getItemAt(position);
                    if (BrowserHomeController.this.channelList != null)
                    {
                        int i = 0;
                        while (true)
                        {
                            if (i >= BrowserHomeController.this.channelList.size())
                            {
                                BrowserHomeController.this.channelAdapter.setItems(BrowserHomeController.this.channelList);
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
     * True only when the download notice has been inflated and is visible.
     */
    private boolean isDownloadNotifyShown()
    {
        boolean shown = false;
        if (this.downloadNotifyLayout != null)
        {
            int visible = this.downloadNotifyLayout.getVisibility();
            if (visible == View.VISIBLE)
                shown = true;
        }
        return shown;
    }

    private boolean isTabManageVisible()
    {
        boolean screenVisible = false;
        if (this.tabManageScreen != null)
        {
            int visible = this.tabManageScreen.getVisibility();
            if (visible == View.VISIBLE)
                screenVisible = true;
        }
        return screenVisible;
    }

    private boolean isNightLayoutVisible() {
        return this.brightnessLayout != null && this.brightnessLayout.getVisibility() == 0;
    }

    /**
     * A ViewStub can be inflated only once, so the tip layout is inflated on first use and the
     * stored view is reused after.
     */
    private void inflateBrowserPopLayout() {
        if (this.popLayout == null) {
            this.popLayout = (BrowserPopLayout) this.popLayoutStub.inflate();
            this.popLayout.applyTheme(this.isNightMode);
        }
    }

    private boolean isFindInPageShown() {
        return this.searchInPageView != null && this.searchInPageView.getVisibility() == View.VISIBLE;
    }

    private boolean isInputShowing() {
        return this.addressSuggestionView != null && this.addressSuggestionView.getVisibility() == View.VISIBLE;
    }

    private boolean isAddressInputFocused() {
        return this.addressBar != null && this.addressBar.hasFocus();
    }

    private void dismissDownloadNotify() {
        if (this.downloadNotifyLayout != null) {
            this.downloadNotifyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Makes sure the tip layout exists and stops a fade still running on it, before a new tip is
     * put into it.
     */
    private void cancelPopLayoutAnimation() {
        inflateBrowserPopLayout();
        this.popLayout.animate().cancel();
        this.popLayout.setAlpha(1.0F);
    }

    /** The typing aids over the page (address suggestions, input shortcut bar) go away. */
    private void hideInputOverlays() {
        hideAddressSuggestion();
        updateInputBarRecommend(false);
    }

    /**
     * While find in page or a suggestion list is up, the shortcut bar stays hidden even when the
     * keyboard closes.
     */
    private boolean isShortcutMenuSuppressed() {
        return isFindInPageShown() || isSuggestionShowing() || isInputShowing();
    }

    /**
     * True only when the web suggestion page has been inflated and is visible (0 is View.VISIBLE).
     */
    private boolean isSuggestionShowing() {
        return this.webSuggestionView != null && this.webSuggestionView.getVisibility() == 0;
    }

    @Override
    public final void setPageActive(boolean active) {
        setCurrentPageActive(active);
    }

    /**
     * Without an engine provider every index gets the same fallback string; without an address bar
     * the title is "Web".
     */
    @Override
    public final String getChannelTitle(int index) {
        if (this.addressBar != null) {
            BrowserAddressBar bar = this.addressBar;
            if (bar.seInfoProvider == null) {
                return bar.context.getString(2131165878);
            }
            return bar.seInfoProvider.getChannelName(index);
        }
        return "Web";
    }

    /**
     * Rebuilds the channel bar from count channel indices, leaving out those whose key is app or
     * game, then selects the first channel kept.
     */
    @Override
    public final void onChannelsChanged(int count) {
        this.channelList.clear();
        boolean isAppOrGame;
        // App and game channels are left out of the channel list
        for (int i = 0; i < count; i++) {
            BrowserAddressBar barForApp = this.addressBar;
            SearchChannelManager appProvider;
            String channelKey;
            // A channel counts as app or game only when the provider, its list and the index all
            // check out and the key matches ignoring case. Any failed check keeps the channel.
            // Example: keys web, APP, game, video with count = 4 keep indices 0 and 3.
            if (barForApp.seInfoProvider != null && (appProvider = barForApp.seInfoProvider).channels != null && i >= 0 && i < appProvider.channels.size() && (channelKey = appProvider.channels.get(i).channelKey) != null && TextUtils.equals(channelKey.toLowerCase(), "app")) {
                isAppOrGame = true;
            } else {
                isAppOrGame = false;
            }
            if (!isAppOrGame) {
                BrowserAddressBar barForGame = this.addressBar;
                SearchChannelManager gameProvider;
                String gameChannelKey;
                if (barForGame.seInfoProvider != null && (gameProvider = barForGame.seInfoProvider).channels != null && i >= 0 && i < gameProvider.channels.size() && (gameChannelKey = gameProvider.channels.get(i).channelKey) != null && TextUtils.equals(gameChannelKey.toLowerCase(), "game")) {
                    isAppOrGame = true;
                } else {
                    isAppOrGame = false;
                }
                if (!isAppOrGame) {
                    this.channelList.add(new NewsItem(i));
                }
            }
        }
        // The selection moves to the first kept channel on every rebuild; with an empty list
        // currentTabItem keeps its previous value.
        for (int j = 0; j < this.channelList.size(); j++) {
            if (j == 0) {
                this.channelList.get(j).selected = true;
                this.currentTabItem = this.channelList.get(j);
            } else {
                this.channelList.get(j).selected = false;
            }
        }
        this.channelAdapter.setItems(this.channelList);
    }

    /**
     * Full screen counts the status bar as 0 high. Otherwise the height is measured only while the
     * cached value is 0, so it is read again after full screen ends.
     */
    private void updateStatusBar() {
        if (this.isFullscreen) {
            statusBarHeight = 0;
            return;
        }
        if (statusBarHeight == 0) {
            statusBarHeight = ToastUtils.getStatusBarHeight(this.activity);
        }
    }

    /**
     * pageFlingThreshold is three fifths of the width, the width of a tab card snapshot; a 1080 px
     * screen gives 648.
     */
    private void updateScreenMetrics() {
        this.activity.getWindowManager().getDefaultDisplay().getMetrics(this.displayMetrics);
        screenWidth = this.displayMetrics.widthPixels;
        screenHeight = this.displayMetrics.heightPixels;
        pageFlingThreshold = (screenWidth * 3) / 5;
        updateStatusBar();
    }

    /**
     * The icon shows only when asked, on the home page of a blank tab; every other case hides it.
     * 8 is View.GONE and 0 View.VISIBLE.
     */
    private void updateMillionaireIcon(boolean show) {
        if (this.millionaireIcon != null && this.isDownloadTipShowing) {
            if (show && this.currentTab != null && isHomeVisible() && this.currentTab.isBlankPage()) {
                if (this.millionaireIcon.getVisibility() == 8) {
                    Analytics.getTracker("default").logEvent("icon_millionare_show");
                }
                this.millionaireIcon.setVisibility(0);
                return;
            }
            this.millionaireIcon.setVisibility(8);
        }
    }

    /**
     * Inflates the copy and paste bar on first use and links it both ways with the address bar,
     * then themes it for the night setting.
     */
    @Override
    public final void showCopyPasteView() {
        if (this.copyPasteView == null) {
            this.copyPasteView = (CopyPasteView) this.copyPasteStub.inflate();
            this.copyPasteView.setBrowserAddressBar(this.addressBar);
            this.addressBar.setCopyPasteView(this.copyPasteView);
        }
        this.copyPasteView.setVisibility(0);
        CopyPasteView pasteView = this.copyPasteView;
        if (BrowserSettings.getInstance().nightMode) {
            pasteView.setCardBackgroundColor(3355443);
            pasteView.findViewById(2131296749).setBackgroundColor(-14540254);
            pasteView.copyButton.setTextColor(-1);
            pasteView.cutButton.setTextColor(-1);
            pasteView.pasteSearchButton.setTextColor(-1);
            pasteView.pasteButton.setTextColor(-1);
            pasteView.copyButton.setBackgroundResource(2130837960);
            pasteView.cutButton.setBackgroundResource(2130837960);
            pasteView.pasteSearchButton.setBackgroundResource(2130837960);
            pasteView.pasteButton.setBackgroundResource(2130837960);
        } else {
            pasteView.setCardBackgroundColor(-1);
            pasteView.findViewById(2131296749).setBackgroundColor(-1);
            pasteView.copyButton.setTextColor(-16777216);
            pasteView.cutButton.setTextColor(-16777216);
            pasteView.pasteSearchButton.setTextColor(-16777216);
            pasteView.pasteButton.setTextColor(-16777216);
            pasteView.copyButton.setBackgroundResource(2130837959);
            pasteView.cutButton.setBackgroundResource(2130837959);
            pasteView.pasteSearchButton.setBackgroundResource(2130837959);
            pasteView.pasteButton.setBackgroundResource(2130837959);
        }
        // The clipboard is read on every show, so the two paste buttons appear only while it holds
        // text.
        pasteView.clipText = pasteView.getClipContent();
        if (TextUtils.isEmpty(pasteView.clipText)) {
            pasteView.pasteSearchButton.setVisibility(8);
            pasteView.pasteButton.setVisibility(8);
            return;
        }
        pasteView.pasteSearchButton.setVisibility(0);
        pasteView.pasteButton.setVisibility(0);
    }

    /**
     * The video download button shows, and the first time ever a guide points at it. When
     * toShowResultPage is set, the given list opens in a dialog, or a toast reports an empty list.
     */
    @Override
    public final void onSuggestionsUpdated(List<SuggestedPage> list, boolean toShowResultPage) {
        this.downloadVideoIcon.setVisibility(View.VISIBLE);
        Analytics.getTracker("default").logEvent("button_download_video_show");
        if (!PrefsHelper.getBoolean(this.context, "is_download_video_tips_view_showed", false)) {
            if (this.downloadVideoTipsView == null) {
                this.downloadVideoTipsView = (DownloadVideoTipsView) this.downloadVideoTipsViewStub.inflate();
            }
            // The guide hides itself when tapped.
            this.downloadVideoTipsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setVisibility(View.GONE);
                }
            });
            DownloadVideoTipsView tipsView = this.downloadVideoTipsView;
            // The shown flag is stored only when the guide actually goes from hidden to visible,
            // so it appears once.
            if (tipsView.getVisibility() == View.GONE || tipsView.getVisibility() == View.INVISIBLE) {
                tipsView.setVisibility(View.VISIBLE);
                PrefsHelper.putBoolean(tipsView.context, "is_download_video_tips_view_showed", true);
            }
            Analytics.getTracker("default").logEvent("button_guide_download_video_show");
        }
        if (toShowResultPage) {
            if (list != null && list.size() != 0) {
                DisplayUtils.showDialog(new VideoDownloadDialog(this.activity, list));
            } else {
                ToastUtils.show(this.context, this.context.getString(2131165619));
            }
        }
    }

    public final void onBackPressed() {
        // Key code 4 is KEYCODE_BACK; when the main controller does not handle it, the activity
        // finishes.
        if (!this.uiController.onKeyDown(4)) {
            this.activity.finish();
        }
    }

    /**
     * Inflates the error view once; its refresh button reloads whichever tab is current at the
     * time of the tap.
     */
    private void initNetworkLinkErrorView() {
        if (this.networkErrorView == null) {
            this.networkErrorView = (NetworkLinkErrorView) this.networkErrorViewStub.inflate();
            this.networkErrorView.setRefreshBtnClickListener(new NetworkLinkErrorView.RefreshListener() {
                @Override
                public final void onRefresh() {
                    BrowserTab browserTab = BrowserHomeController.this.tabManager.currentTab;
                    if (browserTab != null) {
                        browserTab.reload();
                    }
                }
            });
        }
    }

    /**
     * Inflates and wires the web suggestion page once, hides the address suggestions and the input
     * shortcut bar, and when the page was gone shows it, requests its native ad and refreshes its
     * header and clipboard row.
     */
    private void showWebSuggestion() {
        if (this.webSuggestionView == null) {
            this.webSuggestionView = (WebSuggestionView) this.webSuggestionStub.inflate();
            WebSuggestionView view = this.webSuggestionView;
            view.uiController = this.uiController;
            view.callback = this;
            view.suggestionListView.setUiController(view.uiController);
            this.webSuggestionView.setMainController(this.uiController);
        }
        hideInputOverlays();
        if (this.webSuggestionView.getVisibility() == View.GONE) {
            this.webSuggestionView.setVisibility(View.VISIBLE);
            WebSuggestionView webSuggestionView = this.webSuggestionView;
            boolean allowSingleRequest = true;
            webSuggestionView.isShowing = true;
            if (webSuggestionView.adLoader != null) {
                CachedNativeAdLoader suggestionAdLoader = webSuggestionView.adLoader;
                // An enable value outside 0 to 1 counts as 1, so only a configured 0 turns the ad
                // off.
                int adEnable = CloudConfig.getInstance(webSuggestionView.context).getInt("web.suggestion.ad.enable", 1);
                boolean adEnabled = (adEnable < 0 || adEnable > 1 ? 1 : adEnable) == 1;
                // A negative wait falls back to 5000 and a negative timeout to 20000.
                long bestWait = CloudConfig.getInstance(webSuggestionView.context).getLong("web.suggestion.ad.best.wait.sec", 5L);
                long adWait = bestWait < 0L ? 5000L : bestWait;
                long timeOut = CloudConfig.getInstance(webSuggestionView.context).getLong("web.suggestion.ad.time.out.sec", 20L);
                long adTimeout = timeOut < 0L ? 20000L : timeOut;
                boolean fbCheck = CloudConfig.getInstance(webSuggestionView.context).getInt("web.suggestion.ad.fb.check", 1) == 1;
                // A single request is used only when the request type is 1.
                boolean isSingleRequest = CloudConfig.getInstance(webSuggestionView.context).getInt("web.suggestion.ad.request.type", 0) != 1 ? false : allowSingleRequest;
                String parseStrategy = AdStrategyParser.parseStrategy(CloudConfig.getInstance(webSuggestionView.context), "web.suggestion.ad.strategy",
                        "an:YOUR_FACEBOOK_PLACEMENT_ID,ab:YOUR_ADMOB_AD_UNIT_ID");
                String adExpireStrategy = CloudConfig.getInstance(webSuggestionView.context).getString("ad.expire.time.strategy", "");
                CachedNativeAdLoader.PlacementRequest adRequest = new CachedNativeAdLoader.PlacementRequest("MillionBr-InputPage-Notype-Native-0003", adEnabled, parseStrategy);
                adRequest.waitMs = adWait;
                adRequest.facebookCheck = fbCheck;
                adRequest.singleRequest = isSingleRequest;
                adRequest.timeoutMs = adTimeout;
                adRequest.expireStrategy = adExpireStrategy;
                suggestionAdLoader.loadAd(adRequest, false, webSuggestionView.adListener);
            }
            if (webSuggestionView.headerView.isEmpty()) {
                webSuggestionView.headerView.setVisibility(View.GONE);
            } else {
                webSuggestionView.headerView.setVisibility(View.VISIBLE);
            }
            if (webSuggestionView.suggestionListView != null) {
                webSuggestionView.suggestionListView.getAndSetClipBoardContent();
            }
            StatsReporter.logFlagEvent("input_nav", this.pendingTitle, this.pendingSource);
        }
        if (this.overlayView != null) {
            this.overlayView.setVisibility(View.GONE);
        }
        // The toolbar icon stays hidden while input is in progress.
        updateMillionaireIcon(false);
    }

    private void hideWebSuggestion() {
        // In full-screen mode the page stays up; otherwise a visible page is hidden and marked as
        // not showing.
        if (this.webSuggestionView != null && !this.fullScreenMode && this.webSuggestionView.getVisibility() == View.VISIBLE) {
            this.webSuggestionView.setVisibility(View.GONE);
            this.webSuggestionView.isShowing = false;
        }
    }

    private void hideAddressSuggestion() {
        if (this.addressSuggestionView != null && !this.fullScreenMode) {
            this.addressSuggestionView.setVisibility(View.GONE);
        }
    }

    private void hideSuggestions() {
        hideWebSuggestion();
        hideAddressSuggestion();
    }

    /**
     * Scrolls the current news page's list to the top and reloads it, unless a load is running or
     * its error view shows. An empty list shows the progress view first; a filled one first gets a
     * placeholder item of type 6.
     */
    public final void scrollNewsToTop() {
        NewsCenterView newsCenterView = this.homeScrollView.homePageView.mainBookingView.newsCenterView;
        if (newsCenterView.adapter != null) {
            ViewCache viewCache = newsCenterView.adapter;
            int pagePosition = newsCenterView.currentPosition;
            // The size check guards the lookup: position 2 needs at least 3 cached views.
            if (viewCache.cachedViews != null && viewCache.cachedViews.size() >= pagePosition + 1) {
                CachedView cachedView = viewCache.cachedViews.get(pagePosition);
                if (cachedView != null) {
                    cachedView.list.scrollToPosition(0);
                    if (!cachedView.loading && cachedView.errorView.getVisibility() != View.VISIBLE) {
                        if (cachedView.adapter.newsItems == null || cachedView.adapter.newsItems.size() == 0) {
                            cachedView.progress.setVisibility(View.VISIBLE);
                            cachedView.reload();
                        } else {
                            cachedView.progress.setVisibility(View.GONE);
                            if (cachedView.placeholderItem == null) {
                                cachedView.placeholderItem = new NewsFeedItem(6, null);
                            }
                            cachedView.adapter.addItem(cachedView.placeholderItem);
                            cachedView.reload();
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onHomeRefresh() {
        if (this.homeScrollView != null) {
            HomeScrollView homeScrollView = this.homeScrollView;
            if (homeScrollView.homePageView != null) {
                HomePageView homePageView = homeScrollView.homePageView;
                if (homePageView.adapter != null) {
                    HomeRecyclerAdapter homeRecyclerAdapter = homePageView.adapter;
                    if (homeRecyclerAdapter.newsCenterView != null) {
                        NewsCenterLayout newsCenterLayout = homeRecyclerAdapter.newsCenterView;
                        if (newsCenterLayout.newsCenterView != null) {
                            NewsCenterView newsCenterView = newsCenterLayout.newsCenterView;
                            if (newsCenterView.adapter != null) {
                                ViewCache viewCache = newsCenterView.adapter;
                                int pagePosition = newsCenterView.currentPosition;
                                if (viewCache.cachedViews.size() >= pagePosition + 1) {
                                    viewCache.cachedViews.get(pagePosition);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Clears the home scroll flags and puts the address bar and shortcut bar back at their resting
     * positions.
     */
    @Override
    public final void onHomeEntered() {
        if (this.homeScrollView != null) {
            this.homeScrollView.resetScrollFlags();
        }
        resetViewOffsets();
    }

    /**
     * Reads again the settings that may have changed while paused and applies them to views and
     * tabs, restores the progress bar of a half-loaded tab, rebuilds the ad loaders and their
     * gates from remote config, and may pulse the entrance icon.
     */
    @Override
    public final void onResume() {
        this.isResumed = true;
        this.isPaused = false;
        this.supportInputSuggestion = BrowserSettings.getInstance().supportInputSuggestion;
        if (this.homeScrollView != null) {
            this.homeScrollView.resetNewsCenter();
            this.homeScrollView.setHotWordsEnabled(false);
        }
        // The shortcut bar's overlay follows the started-download flag, which the image save row
        // sets.
        if (!BrowserSettings.getInstance().startDownload) {
            if (this.shortcutMenuBar != null) {
                this.shortcutMenuBar.setOverlayVisible(false);
            }
        } else if (this.shortcutMenuBar != null) {
            this.shortcutMenuBar.setOverlayVisible(true);
        }
        refreshBottomLayout();
        if (this.tabManager != null) {
            BrowserTab tab = this.tabManager.currentTab;
            if (tab != null) {
                int loadProgress = tab.progress;
                // The bar is restored only for progress strictly between 0 and 100 on a load that
                // is running and not stopped.
                if (this.progressBar != null && loadProgress < 100 && loadProgress > 0 && tab.loadingPage && !tab.stopped) {
                    this.progressBar.setProgressBarVisible(true);
                    this.progressBar.updateProgress(loadProgress);
                }
            }
        }
        // The outer and inner checks compare the same values, so the tabs are updated once for
        // each change of the setting.
        if (this.isForceZoom != BrowserSettings.getInstance().forceZoom) {
            boolean zoomForced = BrowserSettings.getInstance().forceZoom;
            if (this.isForceZoom != zoomForced) {
                this.isForceZoom = zoomForced;
                TabManager tabManager = this.tabManager;
                if (tabManager.tabs != null) {
                    for (BrowserTab normalTab : tabManager.tabs) {
                        normalTab.setDesktopMode(zoomForced);
                    }
                }
                if (tabManager.incognitoTabs != null) {
                    for (BrowserTab incognitoTab : tabManager.incognitoTabs) {
                        incognitoTab.setDesktopMode(zoomForced);
                    }
                }
            }
        }
        if (this.isDesktopMode != BrowserSettings.getInstance().desktopModeEnabled) {
            this.isDesktopMode = BrowserSettings.getInstance().desktopModeEnabled;
            setCurrentPageActive(BrowserSettings.getInstance().desktopModeEnabled);
        }
        if (this.addressSuggestionView != null) {
            AddressSuggestionView addressSuggestionView = this.addressSuggestionView;
            if (addressSuggestionView.getVisibility() == View.VISIBLE) {
                addressSuggestionView.getAndSetClipBoardContent();
            }
        }
        if (this.webSuggestionView != null && this.webSuggestionView.getVisibility() == View.VISIBLE) {
            WebSuggestionView webSuggestionView = this.webSuggestionView;
            if (webSuggestionView.suggestionListView != null) {
                webSuggestionView.suggestionListView.getAndSetClipBoardContent();
            }
        }
        BookmarkManager dataManager = BookmarkManager.getInstance();
        if (dataManager.handler != null) {
            // Message 20 goes to the bookmark manager's handler on resume; onDestroy sends 21.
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
            ThemeHelper.applyWindowBackground(activity);
        }
        updateStatusBar();
        fullScreenMode = BrowserSettings.getInstance().fullscreenMode;
        // Applies the theme held in isNightMode, which onNightModeChanged keeps current.
        applyNightMode(isNightMode);
        this.voiceSupported = SearchPrefs.isVoiceSearchAvailable(context);
        // The home page binds its parts to the controller again and the address bar reloads the
        // search engines, which may have changed while paused.
        if (homeScrollView != null) {
            homeScrollView.syncWithController();
        }
        if (this.addressBar != null) {
            this.addressBar.defocusAddressBar(false);
            this.addressBar.getAndRefreshSE();
        }
        if (homeScrollView != null) {
            homeScrollView.setVoiceSupport(this.voiceSupported);
        }
        // Negative remote values fall back to the defaults
        boolean topAdEnabled = WebTopAdConfig.getInstance(context).isEnabled();
        // A negative remote value falls back to the literal default: an interval of -1 gives
        // 180000, a count of -3 gives 5, a stay of -1 gives 30000.
        long defaultInterval = 180000L;
        if (topAdEnabled) {
            long interval = WebTopAdConfig.getInstance(context).getLong("web.top.ad.interval.sec", 180L);
            topAdInterval = interval < 0L ? 180000L : interval;
            int count = WebTopAdConfig.getInstance(context).getInt("web.top.ad.interval.count", 5);
            topAdIntervalCount = count < 0 ? 5 : count;
            long stayDuration = WebTopAdConfig.getInstance(context).getLong("web.top.ad.stay.duration", 30L);
            topAdStayDuration = stayDuration < 0L ? 30000L : stayDuration;
            // A new loader replaces the previous one on every resume while the ad is enabled; a
            // disabled config leaves the earlier loader as it was.
            topAdLoader = new CachedNativeAdLoader(context);
            topAdLoader.requestThrottle = topAdRequestThrottle;
        }
        if (WebBottomAdConfig.getInstance(context).isEnabled()) {
            long interval = WebBottomAdConfig.getInstance(context).getLong("web.bottom.ad.interval.sec", 180L);
            bottomAdInterval = interval >= 0L ? interval : defaultInterval;
            int count = WebBottomAdConfig.getInstance(context).getInt("web.bottom.ad.interval.count", 5);
            bottomAdIntervalCount = count < 0 ? 5 : count;
            long stayDuration = WebBottomAdConfig.getInstance(context).getLong("web.bottom.ad.stay.duration", 30L);
            bottomAdStayDuration = stayDuration < 0L ? 30000L : stayDuration;
            bottomAdLoader = new CachedNativeAdLoader(context);
            bottomAdLoader.requestThrottle = bottomAdRequestCallback;
        }
        if (entranceIcon != null && entranceIcon.getVisibility() == 0) {
            EntranceHelper.init(context);
            if (EntranceHelper.shouldShake()) {
                ValueAnimator animator = ValueAnimator.ofFloat(1.0F, 1.1F);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float scale = (Float) animation.getAnimatedValue();
                        entranceIcon.setScaleX(scale);
                        entranceIcon.setScaleY(scale);
                    }
                });
                // Repeat mode 2 is REVERSE, so 21 runs of 500 ms pulse the icon between scale 1.0
                // and 1.1 for about 10.5 seconds.
                animator.setRepeatMode(2);
                animator.setInterpolator(new AccelerateDecelerateInterpolator());
                animator.setRepeatCount(20);
                animator.setDuration(500L);
                animator.start();
            }
        }
    }

    /**
     * Closes everything transient before the pause: the tab screen, pending tips, the custom view,
     * menus and popups. It also resets the channel selection, hides the progress bar and refreshes
     * the toolbar.
     */
    @Override
    public final void onPause() {
        this.isResumed = false;
        // With the tab screen open, the current tab is switched to again through the tab manager.
        if (isTabManageVisible() && this.tabManager != null) {
            this.tabManager.switchTo(this.tabManager.currentTab, false, null);
        }
        // A queued hide (3 for the download notice, 5 for the tip layout) runs at once instead of
        // later, so those views are gone before the pause.
        if (this.uiHandler != null && this.uiHandler.hasMessages(3)) {
            this.uiHandler.removeMessages(3);
            this.uiHandler.sendEmptyMessage(3);
        }
        if (this.uiHandler != null && this.uiHandler.hasMessages(5)) {
            this.uiHandler.removeMessages(5);
            this.uiHandler.sendEmptyMessage(5);
        }
        if (hasCustomView()) {
            hideCustomView();
        }
        if (this.bottomSheet != null && this.bottomSheet.isVisible()) {
            // Reached only while the sheet is visible. dismissOverlays makes the same call to leave
            // the sheet.
            showMenuFragment();
        }
        this.isPaused = true;
        // An open long-press menu is closed and the address bar gets empty input focus.
        if (this.menuPopup != null && this.menuPopup.isShowing()) {
            this.menuPopup.dismiss();
            this.addressBar.requestInputFocus("", false);
        }
        if (this.homeScrollView != null) {
            HomeScrollView homeScrollView = this.homeScrollView;
            if (homeScrollView.homePageView != null) {
                HomePageView homePageView = homeScrollView.homePageView;
                if (homePageView.hotSiteView != null) {
                    HomeHotSiteView homeHotSiteView = homePageView.hotSiteView;
                    if (homeHotSiteView.adapter != null) {
                        homeHotSiteView.adapter.notifyDataSetChanged();
                    }
                }
                if (homePageView.mostVisitView != null) {
                    HomeMostVisitView homeMostVisitView = homePageView.mostVisitView;
                    if (homeMostVisitView.adapter != null) {
                        homeMostVisitView.adapter.notifyDataSetChanged();
                    }
                }
            }
            homeScrollView.recordHideTime();
        }
        if (this.progressBar != null) {
            this.progressBar.setProgressBarVisible(false);
        }
        ToastUtils.cancel(this.guideManager.pendingPopup);
        if (this.addressBarMenu != null) {
            this.addressBarMenu.dismissMenu();
        }
        if (this.menuPopupWindow != null) {
            this.menuPopupWindow.dismiss();
        }
        if (this.navigationEditView != null && this.navigationEditView.getVisibility() == View.VISIBLE) {
            this.navigationEditView.exitEditMode();
        }
        if (this.topAdTip != null) {
            this.topAdTip.dismiss();
        }
        if (this.tabManageScreen != null) {
            TabManageScreen tabManageScreen = this.tabManageScreen;
            if (tabManageScreen.deleteDialog != null && tabManageScreen.deleteDialog.isShowing()) {
                tabManageScreen.deleteDialog.dismiss();
            }
        }
        SuperBrowserActivity.isVisible = false;
        // newsMode 1 is what isCurrentPageHome treats as home; for such a tab the home scroll is
        // reset.
        if (homeScrollView != null && tabManager != null && tabManager.currentTab.newsMode == 1) {
            homeScrollView.resetScroll();
        }
        if (!ActivityUtils.isDestroyed(activity)) {
            PauseTaskRunner.getInstance(activity).run();
        }
        if (addressSuggestionView != null) {
            addressSuggestionView.showingClipboard = false;
        }
        // The first channel is selected again, so the next visit starts from it.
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
            channelAdapter.setItems(channelList);
        }
        updateToolbarState(true);
    }

    /**
     * Releases in-flight work: handlers are emptied, animators cancelled, the guide instance
     * cleared and both receivers unregistered. It must run once, since unregistering a receiver
     * that is no longer registered throws.
     */
    @Override
    public final void onDestroy() {
        BookmarkManager bookmarkManager = BookmarkManager.getInstance();
        if (bookmarkManager.handler != null) {
            bookmarkManager.handler.sendEmptyMessage(21);
        }
        if (this.addressSuggestionView != null) {
            AddressSuggestionView addressSuggestionView = this.addressSuggestionView;
            if (addressSuggestionView.handler != null) {
                addressSuggestionView.handler.removeMessages(1);
                addressSuggestionView.handler.removeMessages(2);
                addressSuggestionView.handler.removeMessages(3);
            }
        }
        if (this.progressBar != null) {
            this.progressBar.release();
        }
        if (this.uiHandler != null) {
            // Passing null removes every queued message and runnable of this handler.
            this.uiHandler.removeCallbacksAndMessages(null);
        }
        if (this.mainAnimatorSet != null) {
            this.mainAnimatorSet.cancel();
            this.mainAnimatorSet = null;
        }
        if (this.downloadBall != null) {
            this.downloadBall.release();
        }
        if (this.guideManager != null) {
            GuideManager guideManager = this.guideManager;
            // The static instance is cleared together with its activity and pending popup, so they
            // are not kept after this screen.
            GuideManager.instance = null;
            guideManager.pendingPopup = null;
            guideManager.activity = null;
            if (guideManager.guideDialog != null && guideManager.guideDialog.handler != null) {
                guideManager.guideDialog.handler.removeCallbacksAndMessages(null);
            }
            this.guideManager = null;
        }
        if (this.fadeInAnimator != null) {
            this.fadeInAnimator.cancel();
        }
        if (this.slideInAnimator != null) {
            this.slideInAnimator.cancel();
        }
        if (this.bottomAdEnterAnimator != null) {
            this.bottomAdEnterAnimator.cancel();
        }
        if (this.bottomAdAnimator != null) {
            this.bottomAdAnimator.cancel();
        }
        if (this.context != null) {
            this.context.unregisterReceiver(this.networkReceiver);
        }
        if (this.guidePopView != null) {
            BrowserCommonGuidePopView guidePopView = this.guidePopView;
            if (guidePopView.handler != null) {
                guidePopView.handler.removeCallbacksAndMessages(null);
                guidePopView.handler = null;
            }
        }
        if (this.addressBar != null) {
            BrowserAddressBar addressBar = this.addressBar;
            if (addressBar.messageHandler != null) {
                addressBar.messageHandler.removeCallbacksAndMessages(null);
                addressBar.messageHandler = null;
            }
        }
        if (this.lockerNewsAd != null) {
            this.lockerNewsAd.release();
        }
        if (this.themeCallback != null) {
            this.themeCallback.listener = null;
            this.themeCallback.release();
        }
        if (this.guideManager != null) {
            GuideManager guideManager = this.guideManager;
            if (guideManager.guideDialog != null) {
                GuideDialog guideDialog = guideManager.guideDialog;
                if (guideDialog.handler != null) {
                    guideDialog.handler.removeCallbacksAndMessages(null);
                }
            }
        }
        CreditReceiverHolder receiverHolder = CreditReceiverHolder.getInstance(this.context);
        CreditDynamicReceiver.unregister(this.activity, receiverHolder.receiver);
    }

    public final boolean handleBack() {
        return handleBackNavigation();
    }

    public final void onFocusChanged(boolean focused) {
        // Focus returning to the visible home page scrolls a news-mode tab back to its last
        // position and may show the default-browser guides.
        if (focused && this.homeScrollView != null && isHomeVisible()) {
            if (this.tabManager != null && this.tabManager.currentTab != null && this.tabManager.currentTab.newsMode == 1) {
                this.homeScrollView.scrollToLast();
            }
            // Guides show only while this app is not the default browser and currentPage is 0, and
            // only when focus returns to a visible home.
            if (!BrowserUtils.isDefaultBrowser(this.activity) && this.currentPage == 0) {
                GuideManager.getInstance(this.activity).showGuides();
            }
        }
    }

    /**
     * Back-key handling: closes the first open layer found in the order below and returns true;
     * when none is open it goes back in the current tab and returns whether that worked.
     */
    @Override
    public final boolean dismissOverlays() {
        // A tab with no history and a loaded interstitial shows the interstitial instead of any
        // other step.
        if (handleBackNavigation()) {
            return true;
        }
        // The copy bar is hidden without consuming the key; the checks go on.
        if (this.copyPasteView != null && this.copyPasteView.getVisibility() == View.VISIBLE) {
            this.copyPasteView.setVisibility(View.GONE);
        }
        if (this.webTopAdView != null && this.webTopAdView.getVisibility() == View.VISIBLE) {
            this.webTopAdView.setVisibility(View.GONE);
            this.activity.setRequestedOrientation(-1);
            return true;
        }
        if (this.navigationEditView != null && this.navigationEditView.getVisibility() == View.VISIBLE) {
            this.navigationEditView.exitEditMode();
            return true;
        }
        // Pending tips are flushed before the menus and find in page are checked.
        dismissPendingTips();
        if (this.addressBarMenu != null && this.addressBarMenu.popupHost != null && this.addressBarMenu.popupHost.isShowing()) {
            this.addressBarMenu.dismissMenu();
            return true;
        }
        if (this.searchInPageView != null && this.searchInPageView.getVisibility() == View.VISIBLE) {
            hideSearchInPage();
            return true;
        }
        if (isNightLayoutVisible()) {
            // Layer type 0 is LAYER_TYPE_NONE, dropping the hardware layer used for its fade.
            this.brightnessLayout.setLayerType(0, null);
            this.brightnessLayout.setVisibility(View.GONE);
            return true;
        } else if (this.customView != null) {
            this.uiController.hideCustomView();
            return true;
        } else if (this.bottomSheet != null && this.bottomSheet.isVisible()) {
            showMenuFragment();
            return true;
        } else if (isTabManageVisible()) {
            this.tabManageScreen.refreshCurrentPage();
            return true;
        } else {
            // A hidden content frame is shown again with the tab's own view: the page view for a
            // loaded tab and the home screen for a blank one.
            if (this.homeContentView.getVisibility() != View.VISIBLE) {
                this.homeContentView.setVisibility(View.VISIBLE);
                hideTabManageScreen();
                BrowserTab currentTab = this.tabManager.currentTab;
                if (currentTab != null) {
                    if (!currentTab.isBlankPage()) {
                        showHomePage(true);
                        currentTab.resumeTab();
                    } else {
                        showHomeScreen();
                    }
                }
                return true;
            } else if (isSuggestionVisible() || isSuggestionShowing()) {
                // Open suggestions: input is abandoned, the tab's title returns and the channel
                // bar hides.
                this.addressBar.defocusAddressBar(false);
                resetToPage();
                hideChannelViews();
                if (this.homeScrollView != null) {
                    this.homeScrollView.setHotWordsEnabled(false);
                }
                return true;
            } else {
                BrowserTab activeTab = this.tabManager.currentTab;
                if (activeTab != null) {
                    boolean wentBack = activeTab.goBack();
                    // The navigation flag is set even when there was no history to go back to.
                    NavigationFlags.getInstance().navigating = true;
                    if (wentBack) {
                        Bundle bundle = new Bundle();
                        bundle.putString("name_s", "back");
                        bundle.putString("from_source_s", "back_key");
                        StatsReporter.sendEvent(67262581, bundle);
                    }
                    return wentBack;
                }
                return false;
            }
        }
    }

    /**
     * Empty text switches to the web suggestion page (3) and resets it; other text switches to the
     * address suggestions (2). The address suggestions then filter their lists, schedule message 1
     * with the text, and show or hide the fast incognito bar.
     */
    @Override
    public void onInputTextChanged(String text) {
        if (TextUtils.isEmpty(text)) {
            if (!isSuggestionShowing()) {
                showWebSuggestion();
                webSuggestionView.reset();
                if (addressSuggestionView != null) {
                    addressSuggestionView.hideSuggestionViews();
                }
                currentPage = 3;
                updatePageViews();
            }
        } else if (!isSuggestionVisible()) {
            currentPage = 2;
            updatePageViews();
        }
        if (addressSuggestionView != null) {
            addressSuggestionView.hideSuggestionViews();
            AddressSuggestionView view = addressSuggestionView;
            view.usePictureTheme = supportInputSuggestion;
            if (view.webSuggestions != null) {
                view.webSuggestions.filter(text);
            }
            if (view.historySuggestions != null) {
                view.historySuggestions.filter(text);
            }
            if (text != null && view.handler != null) {
                // The earlier message 1 is removed first, so fast typing sends only the last text
                // once 150 ms pass without change.
                view.handler.removeMessages(1);
                view.handler.sendMessageDelayed(view.handler.obtainMessage(1, text), 150L);
            }
            // The incognito bar needs text, a normal tab, no earlier close of the bar by the user,
            // and the remote flag at 1.
            boolean showIncognitoBar = !TextUtils.isEmpty(text) && view.uiController != null
                    && !view.uiController.isIncognito()
                    && !PrefsHelper.getBoolean(view.appContext, "is_fast_incognito_close_clicked", false)
                    && (int) CloudConfig.getLong("EaYjTH8", 1L) == 1;
            if (showIncognitoBar) {
                if (view.appContext != null && (!(view.appContext instanceof Activity) || !((Activity) view.appContext).isFinishing())) {
                    if (view.fastIncognitoBar == null) {
                        view.fastIncognitoBar = (FastIncognitoBar) view.viewStub.inflate();
                        view.fastIncognitoBar.setUiController(view.uiController);
                    }
                    view.fastIncognitoBar.setVisibility(View.VISIBLE);
                    // Its show event is sent once per showing; hiding the bar clears the flag.
                    if (!view.incognitoBarShown) {
                        view.incognitoBarShown = true;
                        Bundle bundle = new Bundle();
                        bundle.putString("name_s", "fast_incognito_bar_showed");
                        Analytics.getInstance("default").log(67240565, bundle);
                    }
                    FastIncognitoBar incognitoBar = view.fastIncognitoBar;
                    if (incognitoBar.addressText != null) {
                        incognitoBar.addressText.setText(text);
                    }
                }
                return;
            }
            if (view.fastIncognitoBar != null) {
                view.fastIncognitoBar.setVisibility(View.GONE);
                view.incognitoBarShown = false;
            }
        }
    }

    @Override
    public void onInputCancelled() {
        // Cancel leaves input mode: the suggestion views close, the progress bar returns, and the
        // address bar loses focus and its input.
        if (addressBarContainer != null) {
            addressBarContainer.setVisibility(View.VISIBLE);
        }
        if (isSuggestionVisible()) {
            hideAddressSuggestion();
            addressSuggestionView.hideSuggestionViews();
        }
        if (isSuggestionShowing()) {
            hideWebSuggestion();
        }
        if (progressBar != null) {
            progressBar.setProgressBarVisible(true);
        }
        if (addressBar != null) {
            addressBar.defocusAddressBar(false);
            addressBar.dismissInput();
        }
        // Cancel leaves input as back does: the tab's home or page view shows again.
        resetToPage();
        hideChannelViews();
    }

    @Override
    public void onTabProgress(BrowserTab tab, int progress) {
        // Progress below 80 on a running load updates the bar while the home view is visible and
        // not in full screen; 80 or more, or a stopped tab, hides it. Example: 45 shows 45, 85
        // hides the bar.
        if (progress < 80 && !tab.stopped) {
            if (!fullScreenMode && progressBar != null && isHomeVisible()) {
                progressBar.setProgressBarVisible(true);
                progressBar.setProgress(progress);
            }
        } else if (progressBar != null) {
            progressBar.setProgressBarVisible(false);
            return;
        }
    }

    private boolean isSuggestionVisible() {
        return addressSuggestionView != null && addressSuggestionView.getVisibility() == 0;
    }

    /**
     * Hiding without an inflated view does nothing, and the input association setting must be on
     * in either direction; the view is inflated only when it is to be shown.
     */
    private void updateInputBarRecommend(boolean showInputBar) {
        if (!showInputBar) {
            if (inputBarRecommendView == null) return;
        }

        BrowserSettings prefs = BrowserSettings.getInstance();
        if (!prefs.showInputAssociation) return;

        if (inputBarRecommendView == null) {
            inputBarRecommendView = (InputBarRecommendView) bookmarkStub.inflate();
            inputBarRecommendView.setUiController(browserTabs);
        }

        if (showInputBar) {
            if (inputBarRecommendView.getVisibility() == View.GONE) {
                inputBarRecommendView.setVisibility(View.VISIBLE);
            }
        }
        if (!showInputBar) {
            if (inputBarRecommendView.getVisibility() == View.VISIBLE) {
                inputBarRecommendView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Inserts a shortcut string at the cursor, skipping the part already typed before it. When the
     * whole input is selected, the string replaces it.
     */
    @Override
    public void onInputAppended(String input) {
        if (addressBar == null) return;

        boolean atEnd = false;
        if (addressBar != null) {
            final EditText addressEdit = addressBar.addressEdit;
            atEnd = addressEdit != null &&
                    addressEdit.getSelectionEnd() - addressEdit.getSelectionStart() ==
                            addressEdit.getText().length();
        }
        if (atEnd) {
            addressBar.setInputText(input);
            return;
        }

        BrowserAddressBar bar = addressBar;
        if (bar.addressEdit != null) {
            int selectionStart = bar.addressEdit.getSelectionStart();
            String beforeCursor = bar.addressEdit.getText().toString().substring(0, selectionStart);
            // A slash or a dot is always inserted whole.
            if (input.equals("/") || input.equals(".")) {
                bar.insertText(input, selectionStart);
                return;
            }
            if (input.equals("www.")) {
                for (int length = input.length(); length >= 0; length--) {
                    if (beforeCursor.endsWith(input.substring(0, length))) {
                        bar.insertText(input.substring(length), selectionStart);
                        return;
                    }
                }
            }
            // append only the part of the input not already typed before the cursor
            for (int i = 1; i <= input.length(); i++) {
                // The shortest matching prefix wins: "abc." with ".com" matches "." at i = 1 and
                // inserts "com"; "goo" with ".com" matches nothing and inserts ".com".
                if (beforeCursor.endsWith(input.substring(0, i))) {
                    bar.insertText(input.substring(i), selectionStart);
                    return;
                }
            }
            bar.insertText(input, selectionStart);
        }
    }

    /**
     * Moves a collapsed cursor by the offset while the target stays within 0 and the text length;
     * a selection or an out-of-range move is ignored, so a cursor at 3 moved by -5 stays at 3.
     */
    @Override
    public void onCursorMoved(int move) {
        if (addressBar != null) {
            BrowserAddressBar bar = addressBar;
            if (bar.addressEdit != null) {
                int selectionStart = bar.addressEdit.getSelectionStart();
                int selectionEnd = bar.addressEdit.getSelectionEnd();
                int target = move + selectionStart;
                int length = bar.addressEdit.getText().length();
                if (selectionStart == selectionEnd && target >= 0 && target <= length) {
                    bar.addressEdit.setSelection(target);
                }
            }
        }
    }

    /**
     * Switches to the web suggestion page, themed for the current mode, and writes the search into
     * the address bar.
     */
    @Override
    public void onSearchSubmit(String search) {
        if (!isSuggestionShowing()) {
            showWebSuggestion();
            webSuggestionView.reset();
            webSuggestionView.applyTheme(this.isNightMode);
        }

        isDownloadBallShown = true;

        if (addressBar != null) {
            BrowserTab tab = tabManager.currentTab;
            if (tab != null) {
                addressBar.applyUrlText(search, true, tab.isBlankPage());
            }
        }

        currentPage = 3;
        updatePageViews();
    }

    /**
     * Brings the shortcut bar in line with the current tab: loading, back and forward, tab count.
     * Nothing changes without a current tab unless force is set, which shows the idle state.
     */
    private void updateToolbarState(boolean force) {
        if (shortcutMenuBar == null || tabManager == null) {
            return;
        }
        BrowserTab tab = tabManager.currentTab;
        if (tab != null) {
            // The first flag reports loading only while the tab has not been stopped.
            shortcutMenuBar.updateToolbar(tab.loadingPage && !tab.stopped, tab.canGoBack(), tab.canGoForward(),
                    tabManager.tabCount(), false);
        } else if (force) {
            shortcutMenuBar.updateToolbar(false, false, false, tabManager.tabCount(), false);
        }
    }

    /**
     * Passes the tab's state to the shortcut bar; a load start also puts the bars back in place,
     * and the toolbar icon may show again.
     */
    @Override
    public void onTabStateChanged(BrowserTab tab, boolean isDesktop, boolean fullscreen, boolean canNavigate, int menuVisibility, boolean isLoading) {
        if (shortcutMenuBar != null) {
            shortcutMenuBar.updateToolbar(isDesktop, fullscreen, canNavigate, menuVisibility, tab == null ? false : tab.stopped);
        }

        if (isLoading) {
            resetViewOffsets();
        }

        updateMillionaireIcon(true);
    }

    /**
     * Runs for each new page title: leaves full screen, updates the address bar unless suggestions
     * are up, then runs the ad gates. Counters advance, stale ads are hidden and, when allowed, a
     * top ad is requested; last, one bottom ad request is allowed.
     */
    @Override
    public void setUrlLoading(String title, boolean isForceLoad) {
        // isFullscreen is cleared here, and a queued message 16, which would refresh the home
        // content, is dropped.
        if (isFullscreen) {
            isFullscreen = false;
            hideSuggestions();
            if (uiHandler != null) {
                uiHandler.removeMessages(16);
            }
        }

        BrowserTab currentTab = tabManager.currentTab;
        if (addressBar != null && (!isSuggestionVisible() && !isSuggestionShowing())) {
            if (currentTab != null) {
                // The last flag marks a blank page that has no original url.
                addressBar.applyUrlText(title, false, currentTab.isBlankPage() && TextUtils.isEmpty(currentTab.getOriginalUrl()));
            }
            setToolbarEnabled(false);
        }
        // A forced load stops after the address bar update, so no statistic, counter or ad gate
        // runs for it.
        if (isForceLoad) return;
        StatsReporter.reportEvent("receive_web_title", orientationName);

        // The top ad counter advances by one per title only while it runs, that is while it is
        // nonzero.
        if (animStartTimeC > 0) {
            animStartTimeC = animStartTimeC + 1;
        }

        // animStartTimeF counts the same way and returns to 0 once it exceeds bottomAdCheckLimit +
        // 1: with a limit of 3 it reaches 5 and resets.
        if (animStartTimeF > 0) {
            animStartTimeF = animStartTimeF + 1;
            if (animStartTimeF > bottomAdCheckLimit + 1) {
                animStartTimeF = 0;
            }
        }

        if (topAdLoader != null || bottomAdLoader != null) {
            String url;
            if (currentTab == null) {
                url = null;
            } else {
                url = currentTab.getUrl();
            }
            boolean enabled;
            // Empty urls, the two excluded hosts and the configured video url turn both ads off
            // for this page.
            if (!TextUtils.isEmpty(url) && !url.contains("google.com") && !url.contains("youtube.com")) {
                String videoUrl = BrowserCommonPrefs.getInstance(context).get("h5.video.url");
                enabled = TextUtils.isEmpty(videoUrl) || !url.contains(videoUrl);
            } else {
                enabled = false;
            }
            bottomAdEnabled = enabled;
        }

        if (topAdLoader != null || bottomAdLoader != null) {
            // Each ad is hidden unless the page allows ads and that ad is still within its stay
            // window.
            boolean hideTopAd = true, hideBottomAd = true;
            if (bottomAdEnabled) {
                final long now = System.currentTimeMillis();
                if (topAdLoader != null) {
                    long prevTopRequestTime = topAdShowTime;
                    final long diff = now - prevTopRequestTime;
                    // The top ad stays if it has no recorded show time or was shown less than
                    // topAdStayDuration ms ago. A negative difference counts as expired.
                    if (prevTopRequestTime == 0 || diff >= 0 && diff < topAdStayDuration) {
                        // Example: shown at 10 000 ms with a stay of 30 000 ms, a title at 25 000
                        // ms keeps the ad and one at 45 000 ms hides it.
                        hideTopAd = false;
                    }
                }
                if (bottomAdLoader != null) {
                    long prevBottomRequestTime = bottomAdShownTime;
                    final long diff = now - prevBottomRequestTime;
                    // The bottom ad uses animStartTimeA as its stay limit in the same way,
                    // measured from bottomAdShownTime.
                    if (prevBottomRequestTime == 0 || diff >= 0 && diff < animStartTimeA) {
                        hideBottomAd = false;
                    }
                }
            }

            // Hiding resets the show time to 0, so the next ad shown starts a fresh stay window.
            if (hideTopAd && topAdLoader != null && topAdTip != null && topAdTip.getVisibility() == View.VISIBLE) {
                topAdTip.cancel();
                topAdTip.setVisibility(View.GONE);
                topAdShowTime = 0;
            }
            if (hideBottomAd && bottomAdLoader != null && bottomAdView != null && bottomAdView.getVisibility() == BrowserAdView.VISIBLE) {
                bottomAdView.setVisibility(BrowserAdView.GONE);
                bottomAdShownTime = 0;
            }
        }

        if (topAdLoader != null && bottomAdEnabled) {
            // While the count runs, no top ad is requested. Once it exceeds topAdIntervalCount it
            // returns to zero, so a later title may request again if the time window allows.
            if (animStartTimeC != 0) {
                // Example: with a limit of 5, the request sets 1, the next five titles raise it to
                // 6 and the fifth resets it to 0, so the sixth title after the request may request
                // again.
                if (animStartTimeC > (long) topAdIntervalCount) {
                    animStartTimeC = 0;
                }
            } else {
                final long diff = System.currentTimeMillis() - animStartTimeB;
                // A new request needs at least topAdInterval ms since animStartTimeB. A negative
                // difference, as after the clock is set back, also allows one, so a backwards
                // clock cannot block requests.
                if (diff < 0 || diff >= topAdInterval) {
                    CachedNativeAdLoader adLoader = topAdLoader;
                    boolean enable = WebTopAdConfig.getInstance(context).isEnabled();
                    // Wait and timeout come from the config's millisecond getter; negative values
                    // fall back to 5000 and 20000.
                    long bestWait = WebTopAdConfig.getInstance(context).getMillis("web.top.ad.best.wait.sec", 5L);
                    if (bestWait < 0) {
                        bestWait = 5000L;
                    }
                    long timeOutMs = WebTopAdConfig.getInstance(context).getMillis("web.top.ad.time.out.sec", 20L);
                    if (timeOutMs < 0) {
                        timeOutMs = 20000L;
                    }
                    boolean check = WebTopAdConfig.getInstance(context).getInt("web.top.ad.fb.check", 1) == 1;
                    boolean singleStrategy = WebTopAdConfig.getInstance(context).getInt("web.top.ad.request.type", 0) == 1;
                    String strategy = AdStrategyParser.getStrategy(WebTopAdConfig.getInstance(context), "web.top.ad.strategy",
                            "an:YOUR_PLACEMENT_ID,ab:ca-app-pub-0000000000000000/0000000000");
                    CachedNativeAdLoader.PlacementRequest request = new CachedNativeAdLoader.PlacementRequest("MillionBr-PageTop-Native-0008", enable, strategy);
                    request.waitMs = bestWait;
                    request.facebookCheck = check;
                    request.singleRequest = singleStrategy;
                    request.timeoutMs = timeOutMs;
                    // The result arrives at topAdListener, which shows the tip or hides it.
                    adLoader.loadAd(request, isNightModeOn, topAdListener);
                    // Starting the count at 1 blocks further requests until it passes
                    // topAdIntervalCount.
                    animStartTimeC = 1;
                    animStartTimeB = System.currentTimeMillis();
                }
            }
        }
        // Each counted title allows one bottom ad request, which maybeLoadBottomAd uses up.
        bottomAdPending = true;
    }

    @Override
    public void onPageLoaded() {
        // After the load the address bar drops focus, and message 18 after 250 ms restores the
        // tab's title and hides the channel bar.
        addressBar.defocusAddressBar(true);
        uiHandler.sendEmptyMessageDelayed(18, 250L);
        if (homeScrollView != null) {
            homeScrollView.setHotWordsEnabled(false);
        }
    }

    /**
     * Puts the address bar back to the tab's title, or its url when the title is empty or the
     * blank page name, and picks the home view for a blank tab or the page view otherwise.
     */
    private void resetToPage() {
        if (addressBar != null) {
            BrowserTab tab = tabManager.currentTab;
            if (tab != null) {
                String newTitle = tab.getTitle();
                String title = newTitle;
                if (title == null || (title != null && title.isEmpty()) || "blank.html".equals(title)) {
                    title = tab.getUrl();
                }
                addressBar.applyUrlText(title, false, tab.isBlankPage());
                if (tab.isBlankPage()) {
                    currentPage = 0;
                    HomeScrollView view = homeScrollView;
                } else {
                    currentPage = 1;
                }
                updatePageViews();
            }
        }

        if (addressBarContainer != null) {
            addressBarContainer.setVisibility(View.VISIBLE);
        }
    }

    private boolean isHomeVisible() {
        return homeScrollView != null && homeScrollView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void notifyPageStarted(BrowserTab tab, String url) {
        // dataLoaded is a static flag cleared here, so only the first page start after it was set
        // considers the interstitial.
        if (MainBrowserController.dataLoaded) {
            MainBrowserController.dataLoaded = false;
            boolean enableCheck = LockerClickNewsInterstitialConfig.getInstance(context).getInt("enable", 0) == 1;
            // A new interstitial load starts only when none is loading and no loaded one is
            // waiting to be shown.
            if (enableCheck && (lockerNewsAd == null || !lockerNewsAd.loading) && !hasPendingNavigation()) {
                long last = LogicPrefs.getLong(context, "sp_key_show_click_locker_news_ad_time");
                // The interval is in minutes: the default 20 requires 1 200 000 ms since the
                // stored time.
                if (System.currentTimeMillis() - last >= LockerClickNewsInterstitialConfig
                        .getInstance(context).getInt("interval", 20) * 60 * 1000) {
                    final String config = AdStrategyParser.getStrategy(LockerClickNewsInterstitialConfig
                            .getInstance(context), "strategy", "ab1:ca-app-pub-0000000000000000/0000000000");
                    int timeout = LockerClickNewsInterstitialConfig.getInstance(context).getInt("timeout.sec", 20) * 1000;
                    AdConfig.AdRequestBuilder requestBuilder = new AdConfig.AdRequestBuilder().setStrategy(config, timeout);
                    AdCacheLoader.AdOptionsBuilder optionsBuilder = new AdCacheLoader.AdOptionsBuilder();
                    optionsBuilder.requestType = false;
                    requestBuilder.cacheLoader = optionsBuilder.build();
                    AdConfig adConfig = requestBuilder.build();
                    lockerNewsAd = new InterstitialAdLoader(context.getApplicationContext(), adConfig, "Abrowser-LockerNews-Inter-0018");
                    // Setting the listener starts the load; a loaded ad is kept for the back key.
                    lockerNewsAd.setAdListener(new AdSourceListenerImpl(this));
                    long now = System.currentTimeMillis();
                    SharedPreferences.Editor editor = LogicPrefs.getPrefs(context).edit();
                    // The stored time is taken when the load starts, not when the ad shows.
                    editor.putLong("sp_key_show_click_locker_news_ad_time", now);
                    editor.apply();
                }
            }
        }
        isOverlayVisible = false;
        if (downloadVideoIcon.getVisibility() == View.VISIBLE) {
            downloadVideoIcon.setVisibility(View.GONE);
        }
        if (downloadVideoTipsView != null && downloadVideoTipsView.getVisibility() == View.VISIBLE) {
            downloadVideoTipsView.setVisibility(View.GONE);
        }

        if (networkErrorView != null) {
            networkErrorView.showError(false, isNightMode);
        }
        // The bundled blank page shows the home screen; any other url shows the page view with the
        // progress bar started.
        if ("file:///android_asset/blank.html".equals(url)) {
            showHomeScreen();
        } else {
            showHomePage(false);
            setToolbarEnabled(true);
            if (tab != null && !tab.stopped) {
                if (progressBar != null) {
                    progressBar.setProgressBarVisible(true);
                    progressBar.startProgress(true);
                }
            }
        }
        incognito = false;
        isAdLoaded = true;
        if (addressBar != null) {
            BrowserAddressBar bar = addressBar;
            // Clearing lastHintText lets updateAddressText check the next url even when it equals
            // the previous one.
            bar.addressUrlCheckState = 0;
            bar.lastUrl = "";
            bar.lastHintText = "";
            if (bar.adPopup != null && bar.adPopup.isShowing()) {
                bar.adPopup.dismiss();
            }
        }

        hideChannelViews();
    }

    @Override
    public void notifyTabActive(BrowserTab tab) {
        // sameUrlReload shows the network error page; otherwise a shown error page is hidden. The
        // progress bar is hidden and incognito is set for the address bar menu.
        if (tab.sameUrlReload) {
            initNetworkLinkErrorView();
            networkErrorView.showError(true, isNightMode);
        } else if (networkErrorView != null) {
            networkErrorView.showError(false, isNightMode);
        }

        setToolbarEnabled(false);

        incognito = true;
        if (progressBar != null) {
            progressBar.setProgressBarVisible(false);
        }
    }

    @Override
    public void onAddressBarActivated() {
        if (bottomSheet != null && bottomSheet.isVisible()) {
            showMenuFragment();
        }
    }

    /**
     * Showing hides the tip layout, the download notice, the brightness layout and the guide, then
     * fades menuView in over 225 ms; hiding removes it at once. homeVisible follows the state.
     */
    public void animateMenu(boolean show) {
        if (show) {
            homeVisible = true;
            boolean popLayoutShown = popLayout != null && popLayout.getVisibility() == View.VISIBLE;
            if (popLayoutShown) {
                popLayout.setLayerType(View.LAYER_TYPE_NONE, null);
                popLayout.setVisibility(View.GONE);
            }
            if (isDownloadNotifyShown()) {
                downloadNotifyLayout.setLayerType(View.LAYER_TYPE_NONE, null);
                downloadNotifyLayout.setVisibility(View.GONE);
            }
            if (isNightLayoutVisible()) {
                brightnessLayout.setLayerType(View.LAYER_TYPE_NONE, null);
                brightnessLayout.setVisibility(View.GONE);
            }

            if (guidePopView != null) {
                if (guidePopView.getVisibility() == View.VISIBLE) {
                    guidePopView.setVisibility(View.GONE);
                }
            }

            menuView.setVisibility(View.VISIBLE);
            menuView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            ObjectAnimator zoomAnimator = ObjectAnimator
                    .ofFloat(menuView, View.ALPHA, new float[]{0.0F, 1.0F});
            zoomAnimator.setDuration(225);
            zoomAnimator.start();

            if (addressBar != null) {
                addressBar.hideAdPopupState();
            }
            Analytics.getInstance("default").logScreen("menu");
            return;
        }
        homeVisible = false;
        menuView.setVisibility(View.GONE);
        menuView.setLayerType(View.LAYER_TYPE_NONE, null);
    }

    /**
     * Toggles the option menu sheet: adds it on first use, shows a hidden one with fresh state,
     * and dismisses a visible one. It refuses while suggestions or the tab screen are up and
     * returns false on every path.
     */
    public boolean showMenuFragment() {
        if (activity == null || activity.isFinishing()) return false;
        if (isSuggestionVisible() || isSuggestionShowing() || isTabManageVisible())
            return false;

        boolean isIncognito = false;
        boolean isLoading = false;
        if (tabManager != null) {
            BrowserTab tab = tabManager.currentTab;
            if (tab != null) {
                isIncognito = tab.incognito;
                isLoading = tab.loadPending;
            }
        }

        // One transaction is begun per call and committed below, whichever branch runs.
        FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
        if (bottomSheet == null) {
            showToolbar();
            bottomSheet = new BrowserMenuFragment();
            bottomSheet.incognito = isIncognito;
            bottomSheet.nightMode = BrowserSettings.getInstance().nightMode;
            bottomSheet.pageLoaded = isCurrentPageLoaded();
            bottomSheet.loading = isLoading;
            BrowserMenuFragment menuFragment = bottomSheet;
            menuFragment.uiController = browserTabs;
            if (menuFragment.menuLayout != null) {
                menuFragment.menuLayout.setUiController(browserTabs);
            }
            bottomSheet.updateMenuItems();

            // When the system asks to skip animations, 0 and 0 set no enter or exit animation.
            if (!SystemAnimationCheck.shouldSkipAnimation()) {
                transaction.setCustomAnimations(2131034117, 2131034118);
            } else {
                transaction.setCustomAnimations(0, 0);
            }
            transaction.add(2131297001, bottomSheet);
            StatsReporter.reportShow("menu", orientationName);

            if (this.topAdTip != null) {
                this.topAdTip.cancel();
            }
            updateMillionaireIcon(false);
        } else {
            if (bottomSheet.isHidden()) {
                showToolbar();
                if (!SystemAnimationCheck.shouldSkipAnimation()) {
                    transaction.setCustomAnimations(2131034117, 2131034118);
                } else {
                    transaction.setCustomAnimations(0, 0);
                }
                bottomSheet.updateMenuItems();
                transaction.show(bottomSheet);

                boolean[] states = new boolean[4];
                states[0] = isIncognito;
                BrowserSettings settings = BrowserSettings.getInstance();
                boolean nightMode = settings.nightMode;
                boolean[] conditions = states;
                conditions[1] = nightMode;
                boolean currentPageLoaded = isCurrentPageLoaded();
                states[2] = currentPageLoaded;
                boolean[] menuStates = states;
                menuStates[3] = isLoading;
                BrowserMenuFragment bottomSheet = this.bottomSheet;
                // The sheet gets the current incognito, night, page-loaded and loading states each
                // time it is shown again.
                bottomSheet.updateState(states[0], states[1], states[2], states[3]);

                StatsReporter.reportShow("menu", orientationName);

                if (this.topAdTip != null) {
                    this.topAdTip.cancel();
                }
                updateMillionaireIcon(false);
            } else {
                bottomSheet.dismissMenu();
            }
        }

        // commit throws once the activity has saved its state; a sheet that was never added is
        // then dropped, so the next call builds it again.
        try {
            transaction.commit();
        } catch (Exception ex) {
            // a failed commit is ignored; a sheet it would have added is forgotten
            if (bottomSheet != null && !bottomSheet.isAdded()) {
                bottomSheet = null;
            }
        }

        // The country confirmation view is hidden on every call.
        confirmCountryView.setVisibility(View.GONE);

        return false;
    }

    @Override
    public void hideMenuPanel() {
        // Closes the sheet together with the speed row and pending tips; the toolbar icon may show
        // again.
        dismissPendingTips();
        hideHomeOverlay();
        if (bottomSheet != null) {
            bottomSheet.dismissMenu();
        }
        updateMillionaireIcon(true);
    }

    /**
     * After the sheet hides, the bar's normal row returns and the fragment is hidden; the guide is
     * put away and the toolbar icon may show.
     */
    public void onMenuHidden() {
        if (bottomSheet != null) {
            if (shortcutMenuBar != null) {
                // Restores the shortcut bar's normal row at full alpha.
                ShortcutMenuBar bar = shortcutMenuBar;
                bar.normalBar.setAlpha(1.0F);
                bar.normalBar.setVisibility(View.VISIBLE);
            }
            if (activity != null && !activity.isFinishing()) {
                FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
                transaction.hide(bottomSheet);
                // commitAllowingStateLoss avoids the exception plain commit throws after the state
                // is saved.
                transaction.commitAllowingStateLoss();
            }
        }
        setMenuState(false);
        isAddressBarFocused = false;
        updateMillionaireIcon(true);
    }

    /**
     * Builds the long-press menu for an image or link hit; any other hit type returns false so the
     * default handling runs. Image hits also ask the web view for the enclosing link.
     */
    @Override
    public final boolean onLongPressHit(View view, WebView.HitTestResult hitTestResult) {
        int type = hitTestResult.getType();
        String extra = hitTestResult.getExtra();
        hasPendingUrl = false;
        pendingLinkUrl = null;
        // Both colour lists use the accent colour for pressed and selected states and a mode
        // colour otherwise.
        int accentColor = context.getResources().getColor(R.color.accent_color);
        ColorStateList nightTextColors = new ColorStateList(
                new int[][] {
                        new int[] { android.R.attr.state_pressed },
                        new int[] { android.R.attr.state_selected },
                        new int[0]
                },
                new int[] {
                        accentColor,
                        accentColor,
                        -10131086
                }
        );

        ColorStateList dayTextColors = new ColorStateList(
                new int[][] {
                        new int[] { android.R.attr.state_pressed },
                        new int[] { android.R.attr.state_selected },
                        new int[0]
                },
                new int[] {
                        accentColor,
                        accentColor,
                        -14540254
                }
        );

        View popupLayout = activity.getLayoutInflater().inflate(R.layout.link_context_menu, null);
        TextView openTab = (TextView) popupLayout.findViewById(R.id.menu_open_tab);
        TextView openDefault = (TextView) popupLayout.findViewById(R.id.menu_open_default);
        TextView openIncognito = (TextView) popupLayout.findViewById(R.id.menu_open_incognito);
        TextView copyLink = (TextView) popupLayout.findViewById(R.id.menu_copy_link);
        TextView shareLink = (TextView) popupLayout.findViewById(R.id.menu_share_link);
        TextView sendLead = (TextView) popupLayout.findViewById(R.id.menu_send_lead);
        TextView openAd = (TextView) popupLayout.findViewById(R.id.menu_open_ad);
        TextView editAd = (TextView) popupLayout.findViewById(R.id.menu_edit_ad);
        TextView downloadLink = (TextView) popupLayout.findViewById(R.id.menu_download_link);
        if (isNightMode) {
            popupLayout.findViewById(R.id.menu_background).setBackgroundColor(-15591654);
            openTab.setBackgroundResource(R.drawable.night_bottom_rect);
            openDefault.setBackgroundResource(R.drawable.night_bottom_rect);
            openIncognito.setBackgroundResource(R.drawable.night_bottom_rect);
            copyLink.setBackgroundResource(R.drawable.night_bottom_rect);
            shareLink.setBackgroundResource(R.drawable.night_bottom_rect);
            sendLead.setBackgroundResource(R.drawable.night_bottom_rect);
            openAd.setBackgroundResource(R.drawable.night_bottom_rect);
            editAd.setBackgroundResource(R.drawable.night_bottom_rect);
            downloadLink.setBackgroundResource(R.drawable.night_bottom_rect);
            openTab.setTextColor(nightTextColors);
            openDefault.setTextColor(nightTextColors);
            openIncognito.setTextColor(nightTextColors);
            copyLink.setTextColor(nightTextColors);
            shareLink.setTextColor(nightTextColors);
            sendLead.setTextColor(nightTextColors);
            openAd.setTextColor(nightTextColors);
            editAd.setTextColor(nightTextColors);
            downloadLink.setTextColor(nightTextColors);
        } else {
            popupLayout.findViewById(R.id.menu_background).setBackgroundColor(-1);
            openTab.setBackgroundResource(R.drawable.bottom_rect);
            openDefault.setBackgroundResource(R.drawable.bottom_rect);
            openIncognito.setBackgroundResource(R.drawable.bottom_rect);
            copyLink.setBackgroundResource(R.drawable.bottom_rect);
            shareLink.setBackgroundResource(R.drawable.bottom_rect);
            sendLead.setBackgroundResource(R.drawable.bottom_rect);
            openAd.setBackgroundResource(R.drawable.bottom_rect);
            editAd.setBackgroundResource(R.drawable.bottom_rect);
            downloadLink.setBackgroundResource(R.drawable.bottom_rect);
            openTab.setTextColor(dayTextColors);
            openDefault.setTextColor(dayTextColors);
            openIncognito.setTextColor(dayTextColors);
            copyLink.setTextColor(dayTextColors);
            shareLink.setTextColor(dayTextColors);
            sendLead.setTextColor(dayTextColors);
            openAd.setTextColor(dayTextColors);
            editAd.setTextColor(dayTextColors);
            downloadLink.setTextColor(dayTextColors);
        }

        switch (type) {
            case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
            case WebView.HitTestResult.IMAGE_TYPE:
                hasPendingUrl = true;
                if (uiHandler != null) {
                    Message message = uiHandler.obtainMessage();
                    // The reply arrives later on uiHandler as message 10 with the link under "url"
                    // in its data, and message 10 stores it in pendingLinkUrl.
                    message.what = 10;
                    ((WebView) view).requestFocusNodeHref(message);
                }
                pendingUrl = extra;
                adElementIndex = 1;
                popupLayout.findViewById(R.id.menu_send_lead).setOnClickListener(this);
                popupLayout.findViewById(R.id.menu_open_tab).setOnClickListener(this);
                popupLayout.findViewById(R.id.menu_open_default).setOnClickListener(this);
                popupLayout.findViewById(R.id.menu_open_incognito).setOnClickListener(this);
                popupLayout.findViewById(R.id.menu_open_ad).setOnClickListener(this);
                popupLayout.findViewById(R.id.menu_edit_ad).setOnClickListener(this);
                popupLayout.findViewById(R.id.menu_download_link).setOnClickListener(this);
                sendLead.setVisibility(0);
                openAd.setVisibility(0);
                editAd.setVisibility(0);
                if (BrowserSettings.getInstance().downloadEnabled) {
                    downloadLink.setVisibility(0);
                } else {
                    downloadLink.setVisibility(8);
                }
                copyLink.setVisibility(8);
                shareLink.setVisibility(8);
                break;
            case WebView.HitTestResult.SRC_ANCHOR_TYPE:
                pendingUrl = extra;
                adElementIndex = 0;
                popupLayout.findViewById(R.id.menu_open_tab).setOnClickListener(this);
                popupLayout.findViewById(R.id.menu_open_default).setOnClickListener(this);
                popupLayout.findViewById(R.id.menu_open_incognito).setOnClickListener(this);
                popupLayout.findViewById(R.id.menu_copy_link).setOnClickListener(this);
                popupLayout.findViewById(R.id.menu_share_link).setOnClickListener(this);
                popupLayout.findViewById(R.id.menu_download_link).setOnClickListener(this);
                sendLead.setVisibility(8);
                openAd.setVisibility(8);
                editAd.setVisibility(8);
                copyLink.setVisibility(0);
                shareLink.setVisibility(0);
                if (BrowserSettings.getInstance().downloadEnabled) {
                    downloadLink.setVisibility(0);
                } else {
                    downloadLink.setVisibility(8);
                }
                break;
            default:
                return false;
        }
        // The last argument makes the popup focusable, so it receives the back key and taps
        // outside it.
        menuPopup = new PopupWindow(popupLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        menuPopup.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.menu_bg));
        menuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public final void onDismiss() {
                if (dimView != null) {
                    dimView.setVisibility(8);
                }
            }
        });

        if (menuPopup.isShowing()) {
            menuPopup.update();
        } else {
            // measure(0, 0) is an unspecified measure, which gives the content's natural height
            // for centring.
            menuPopup.getContentView().measure(0, 0);
            int measuredHeight = menuPopup.getContentView().getMeasuredHeight();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            menuPopup.setFocusable(true);
            menuPopup.setOutsideTouchable(true);

            // Center the menu vertically on screen
            int popupY = (displayMetrics.heightPixels - measuredHeight) / 2;
            // Example: a 1920 px screen and a 600 px menu give y = 660; a failure to show is
            // ignored.
            try {
                menuPopup.showAtLocation(webViewContainer, Gravity.NO_GRAVITY, 0, popupY);
                showOverlay();
            } catch (Exception ignored) {
            }
        }

        return true;
    }

    /**
     * Opens the tab screen: a snapshot of the home or page shrinks from full screen onto its card
     * while the overlay fades in, the tab screen is built once and refreshed, rotation is locked,
     * and the open time is recorded.
     */
    @Override
    public final void showTabManageScreen() {
        if (this.addressBar != null) {
            this.addressBar.defocusAddressBar(true);
        }

        Bitmap bitmap;
        int tabIndex;
        if (isHomeVisible()) {
            // On the home page the snapshot and its offset come from the home view; on a web page
            // they come from the tab.
            bitmap = this.getPageThumbnail(PageViewType.HOME_PAGE_VIEW, this.currentTab.incognito);
            tabIndex = this.homeScrollView.getThumbnailHeight(this.currentTab.incognito);
        } else {
            bitmap = this.currentTab.getSnapshot();
            tabIndex = currentTab.getTabIndex();
        }

        if (bitmap != null) {
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
            updateBlurBackground();
            blurOverlayView.setVisibility(View.VISIBLE);
            valueAnimator.addUpdateListener(new FadeUpdateListener(this));
            valueAnimator.setInterpolator(new AccelerateInterpolator());
            valueAnimator.setDuration(200L);
            valueAnimator.start();
            final int logoHeight = bitmap.getHeight();
            logoImage.setImageBitmap(bitmap);
            logoImage.setVisibility(View.VISIBLE);
            int paddingTop;
            // The card's top is 162dp in portrait and 122dp in landscape, plus the status bar when
            // it is drawn over the content.
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                paddingTop = ToastUtils.dpToPx(context, 162.0F);
            } else {
                paddingTop = ToastUtils.dpToPx(context, 122.0F);
            }

            if (StatusBarUtils.isSupported() && !this.fullScreenMode) {
                paddingTop += statusBarHeight;
            }

            final int topMargin = paddingTop;
            // leftMargin centres the card: a 1080 px screen with 648 px cards gives 216.
            int leftMargin = (screenWidth - (int)pageFlingThreshold) / 2;

            int statusBarOffset;
            if (!isHomeVisible()) {
                // A web page with its address bar in place starts below the bar plus the status
                // bar; otherwise the snapshot starts below the status bar only.
                statusBarOffset = currentTab.webView != null && blankView.getTranslationY() == 0.0F ? bottomBarHeight + statusBarHeight : statusBarHeight;
            } else {
                statusBarOffset = statusBarHeight;
            }

            final int startTop = statusBarOffset;
            // maxSize scales the snapshot's height back to full width: a 648 px wide, 900 px tall
            // snapshot on a 1080 px screen gives 1500.
            int maxSize = (int)((float)logoHeight / ((float)pageFlingThreshold / (float)screenWidth));
            final FrameLayout.LayoutParams logoParams = (FrameLayout.LayoutParams)logoImage.getLayoutParams();
            logoParams.gravity = Gravity.TOP;
            logoImage.setLayoutParams(logoParams);
            ValueAnimator shrinkAnimator = ValueAnimator.ofFloat(0, 1);
            shrinkAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            // Shrinks the page snapshot from full screen down to its card in the tab manager
            shrinkAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                    float progress = (Float)valueAnimator.getAnimatedValue();
                    // At progress 0 the image is full width and maxSize high at the start top; at
                    // 1 it is card width and the snapshot height minus the offset, at the card's
                    // top and left.
                    logoParams.width = screenWidth - (int)(progress * (float)(screenWidth - pageFlingThreshold));
                    logoParams.height = maxSize - (int)(progress * (float)(maxSize - logoHeight + tabIndex));
                    logoParams.topMargin = startTop + (int)((float)(topMargin - startTop) * progress);
                    logoParams.leftMargin = (int)((float)leftMargin * progress);
                    logoImage.setLayoutParams(logoParams);
                }
            });

            shrinkAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public final void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // The tab screen is locked during the shrink; hideBlurOverlay unlocks it at
                    // the end or on cancel.
                    if (tabManageScreen != null) {
                        tabManageScreen.isLocked = true;
                    }
                }

                @Override
                public final void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    hideBlurOverlay(BrowserHomeController.this);
                }

                @Override
                public final void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    hideBlurOverlay(BrowserHomeController.this);
                }
            });

            shrinkAnimator.setDuration(200L);
            shrinkAnimator.start();
        } else {
            blurOverlayView.setVisibility(View.GONE);
        }

        if (tabManageScreen == null) {
            tabManageScreen = (TabManageScreen) tabManageStub.inflate();
            tabManageScreen.bind(this, tabManager);
            tabManageScreen.setOnClickListener(null);
        }

        tabManageScreen.syncWithTabModel();
        tabManageScreen.setVisibility(View.VISIBLE);
        tabManageScreen.isLeaving = false;
        tabManageScreen.applyNightMode(isNightMode);

        // 14 is SCREEN_ORIENTATION_LOCKED, available from API 18; older versions request the
        // current orientation instead.
        if (Build.VERSION.SDK_INT >= 18) {
            activity.setRequestedOrientation(14);
        } else {
            activity.setRequestedOrientation(context.getResources().getConfiguration().orientation);
        }

        // Only the first open since the last close starts the timing.
        if (lastResumeTime == 0L) {
            lastResumeTime = System.currentTimeMillis();
            long exitTime = BrowserSettings.getInstance().tabManagerLastHideTime;
            lastPauseTime = lastResumeTime - exitTime;
            // Ignore gaps that are negative or longer than one week
            if (lastPauseTime < 0L || lastPauseTime > 604800000L) {
                lastPauseTime = 0L;
            }

            BrowserSettings.getInstance().setTabManagerLastHideTime(0L);
        }

        if (topAdTip != null) {
            topAdTip.cancel();
        }

        Analytics.get("default").logEvent("tab");
        ThemeHelper.getInstance(context).applyTabManagerLayout(activity, tabManageScreen, true);
    }

    /**
     * Closes the tab screen, frees rotation, stores the hide time, and reports how long it was
     * open when that lies between 0 and one week (604 800 000 ms).
     */
    private void hideTabManageScreen() {
        if (tabManageScreen != null) {
            tabManageScreen.setVisibility(View.GONE);
        }

        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        long now = System.currentTimeMillis();
        BrowserSettings.getInstance().setTabManagerLastHideTime(now);
        if (lastResumeTime > 0L) {
            long duration = now - lastResumeTime;
            // Only report durations of up to one week
            if (duration >= 0L && duration <= 604800000L) {
                StatsReporter.logDurationInterval("tab_manager", duration, lastPauseTime, orientationName);
            }

            lastResumeTime = 0L;
        }

    }

    private boolean hasPendingNavigation() {
        return this.themeCallback != null && !this.themeCallback.isShown() && !this.themeCallback.isDestroyed() && !this.themeCallback.isExpired();
    }

    /**
     * The interstitial is shown in place of going back only when the tab has no history left.
     */
    private boolean handleBackNavigation() {
        if (!this.currentTab.canGoBack() && this.hasPendingNavigation()){
            this.themeCallback.show();
            return true;
        }
        return false;
    }

    /**
     * Switches to the home view for a blank tab, at most once per second; a loaded page or open
     * web suggestions block it.
     */
    @Override
    public final void showHomeScreen() {
        SuperBrowserActivity.launchedWithAction = false;
        if (isCurrentPageLoaded() || isSuggestionShowing()) {
            return;
        }

        long currentTime = System.currentTimeMillis();
        // Ignore repeated requests within one second
        if (currentTime < lastAdRequestTime || currentTime - lastAdRequestTime >= 1000L) {
            lastAdRequestTime = currentTime;
            if (homeScrollView != null) {
                homeScrollView.applyDisplayMode();
            }

            if (bottomContainer != null && bottomContainer.getVisibility() != View.VISIBLE) {
                bottomContainer.setVisibility(View.VISIBLE);
                hideTabManageScreen();
            }

            if (homeScrollView != null && homeScrollView.getVisibility() != View.VISIBLE) {
                currentPage = 0;
                progressBar.setVisibility(View.GONE);
                updatePageViews();
            }

            if (addressBar != null) {
                setToolbarEnabled(false);
                addressBar.applyUrlText("", false, true);
            }

            if (tabManager != null) {
                BrowserTab currentTab = tabManager.currentTab;
                if (currentTab != null) {
                    currentTab.setNewsMode(0);
                }
            }

            resetViewOffsets();
            hideAddressSuggestion();

        }
    }

    /**
     * Shows the web page view (currentPage 1); with isBackground it also closes the tab screen
     * when the footer was hidden. It clears showHomeScreen's debounce time.
     */
    private void showHomePage(boolean isBackground) {
        if (bottomContainer != null && bottomContainer.getVisibility() != View.VISIBLE) {
            bottomContainer.setVisibility(View.VISIBLE);
            if (isBackground) {
                hideTabManageScreen();
            }
        }

        if (homeScrollView != null) {
            currentPage = 1;
            updatePageViews();
            if (tabManager != null) {
                BrowserTab currentTab = tabManager.currentTab;
                if (currentTab != null) {
                    currentTab.setNewsMode(0);
                }
            }
        }

        this.setToolbarEnabled(false);
        this.lastAdRequestTime = 0L;
    }

    /**
     * Returns the url of the channel at the index, null for an index out of range, and an empty
     * string without an address bar or a selected channel. The engine provider is created on
     * demand and reloads its engines on each call.
     */
    @Override
    public final String getSearchUrl(Context context, int channelIndex) {
        if (this.addressBar != null && currentTabItem != null) {
            BrowserAddressBar addressBar = this.addressBar;
            if (addressBar.seInfoProvider == null) {
                addressBar.seInfoProvider = HomepageSearchManager.getInstance(addressBar.context);
            }

            SearchChannelManager channelMgr = addressBar.seInfoProvider;
            channelMgr.loadEngines();
            channelMgr.getSelectedKey(context);
            if (channelMgr.channels != null
                    && channelIndex >= 0
                    && channelIndex < channelMgr.channels.size()) {
                return channelMgr.channels.get(channelIndex).channelUrl;
            } else {
                return null;
            }
        } else {
            return "";
        }
    }

    /**
     * Swaps the displayed web view: the old one stops sending touches here, the container holds
     * only the new one, and the new one's touches come to onTouch.
     */
    private final void replaceWebView(SuperBrowserWebView oldWebView, SuperBrowserWebView newWebView) {
        if (oldWebView != null) {
            oldWebView.setOnTouchListener(null);
        }

        if (this.webViewContainer != null) {
            this.webViewContainer.removeAllViews();
            this.webViewContainer.addView(newWebView);
        }

        newWebView.setOnTouchListener(this);
    }

    /**
     * Opens the site grid's edit mode, loaded with the merged site list and scrolled to the held
     * item, themed for the current mode.
     */
    public final void showNavigationEditMode(int scrollToPosition, int scrollOffset) {
        if (this.navigationEditView == null) {
            this.navigationEditView = (NavigationEditModeView) this.navigationEditStub.inflate();
            this.navigationEditView.setController(this.browserTabs);
        }

        if (this.navigationEditView != null) {
            // This local holds the home search bar's position; in portrait it also becomes the
            // grid's top margin.
            int statusBarHeight = this.homeScrollView.getSearchBarPosition();
            NavigationEditModeView editModeView = this.navigationEditView;
            boolean nightMode = this.isNightMode;
            editModeView.adapter.setItems(FeedListManager.getInstance().mergedItems);
            editModeView.adapter.notifyDataSetChanged();
            DynamicGridView gridView = editModeView.gridView;
            // Example: an offset of 400 with the bar at 150 scrolls the item to 250 from the top.
            scrollOffset -= statusBarHeight;
            if (gridView.editEnabled) {
                gridView.smoothScrollToPositionFromTop(scrollToPosition, scrollOffset, 100);
                gridView.requestDisallowInterceptTouchEvent(true);
                if (gridView.isDragging) {
                    gridView.stopDrag();
                }

                gridView.isEditMode = true;
            }

            LinearLayout.LayoutParams gridParams = (LinearLayout.LayoutParams)editModeView.gridView.getLayoutParams();
            if (SuperBrowserApplication.appContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                gridParams.topMargin = statusBarHeight;
            } else {
                gridParams.topMargin = 0;
            }

            if (nightMode) {
                editModeView.gridView.setBackgroundColor(-16777216);
                editModeView.footerView.setBackgroundColor(-16777216);
                editModeView.setBackgroundColor(-436207616);
                editModeView.headerView.setBackgroundColor(452984831);
                editModeView.doneButton.setBackgroundResource(R.drawable.night_bottom_rect);
            } else {
                editModeView.gridView.setBackgroundColor(-855310);
                editModeView.footerView.setBackgroundColor(-855310);
                editModeView.setBackgroundColor(-420285710);
                editModeView.headerView.setBackgroundColor(436207616);
                editModeView.doneButton.setBackgroundResource(R.drawable.bottom_rect);
            }

            ShortcutGridAdapter gridAdapter = editModeView.adapter;
            boolean finalNightMode = nightMode;
            gridAdapter.nightMode = finalNightMode;
            gridAdapter.notifyDataSetChanged();
            editModeView.gridView.nightMode = finalNightMode;
            editModeView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Replaces the hot site list with the given sites, then sends each site with its position when
     * the web list loaded, and deletes blacklisted sites.
     */
    @Override
    public final void onTabsUpdated(List<HotSizeItem> sites, List<HotSizeItem> blacklist, boolean isWebLoaded, boolean isHomeScrollAvailable) {
        if (isWebLoaded || isHomeScrollAvailable) {
            if (this.homeScrollView != null && this.homeScrollView.homePageView != null && this.homeScrollView.homePageView.hotSiteView != null) {
                HomeHotSiteView homeHotSiteView = this.homeScrollView.homePageView.hotSiteView;
                FeedListManager feedItemManager = homeHotSiteView.dataManager;
                if (feedItemManager.mergedItems != null) {
                    feedItemManager.mergedItems.clear();
                }

                if (sites != null) {
                    // A copy is stored, so later changes to the caller's list do not reach it.
                    feedItemManager.mergedItems = new ArrayList<>(sites);
                }

                homeHotSiteView.adapter.setData(homeHotSiteView.dataManager.mergedItems, true, 1);
                homeHotSiteView.adapter.notifyDataSetChanged();
                homeHotSiteView.handler.sendEmptyMessageDelayed(101, 10L);
            }

            HistoryManager hotSiteHelper;
            if (isWebLoaded && sites != null) {
                int siteCount = sites.size();

                for (int position = 0; position < siteCount; ++position) {
                    HotSizeItem site = sites.get(position);
                    // Each item gets its position written into it before it is sent as message
                    // 1001.
                    site.index = position;
                    hotSiteHelper = HistoryManager.getInstance(context);
                    if (hotSiteHelper.handler != null) {
                        Message message = Message.obtain(hotSiteHelper.handler);
                        message.what = 1001;
                        message.obj = site;
                        message.sendToTarget();
                    }
                }
            }

            if (isHomeScrollAvailable && blacklist != null) {
                for (HotSizeItem site : blacklist) {
                    hotSiteHelper = HistoryManager.getInstance(this.context);
                    hotSiteHelper.deleteSite(site);
                }
            }

        }
    }

    /**
     * Puts the new tab's web view on screen and updates the address bar; unless the tab was
     * preloaded it also resets home or page view, progress and error page for it. Themes follow
     * the tab's incognito state.
     */
    @Override
    public void onTabChanged(BrowserTab tabPage, boolean preloadedTab) {
        boolean isFirstTab;
        if (currentTab == null) {
            // The first tab has no earlier view to detach.
            replaceWebView(null, tabPage.webView);
            isFirstTab = true;
        } else {
            if (currentTab != tabPage) {
                replaceWebView(currentTab.webView, tabPage.webView);
            }
            isFirstTab = false;
        }
        this.currentTab = tabPage;
        if (addressBar != null) {
            addressBar.applyUrlText(tabPage.getTitle(), false, tabPage.isBlankPage());
        }
        if (!preloadedTab) {
            BrowserTab tab = this.currentTab;
            resetToPage();
            resetViewOffsets();
            if (tab.isBlankPage()) {
                showHomeScreen();
            } else {
                showHomePage(true);
            }
            if (tab.progress < 100 && !tab.stopped) {
                if (progressBar != null) {
                    // Progress shows only for a started load off the home page; 0 or the home view
                    // hides it.
                    if (tab.progress != 0 && !isHomeVisible()) {
                        progressBar.setProgressBarVisible(true);
                        progressBar.updateProgress(tab.progress);
                    } else {
                        progressBar.setProgressBarVisible(false);
                    }
                }
            } else if (progressBar != null) {
                progressBar.setProgressBarVisible(false);
            }
            if (tab.sameUrlReload) {
                initNetworkLinkErrorView();
                networkErrorView.setErrorVisible(true, isNightMode);
            } else if (networkErrorView != null) {
                networkErrorView.setErrorVisible(false, isNightMode);
            }

            // Switching to another tab from the tab screen closes it; the first tab leaves it as
            // it is.
            if (!isFirstTab && tabManageScreen != null) {
                webContainer.setVisibility(View.VISIBLE);
                hideTabManageScreen();
            }
        }
        boolean incognito = tabPage.incognito;
        if (shortcutMenuBar != null) {
            shortcutMenuBar.applyTheme(incognito, isNightMode);
        }
        if (addressBar != null) {
            addressBar.applyTheme(isNightMode);
        }
        if (homeScrollView != null) {
            homeScrollView.setIncognitoMode(incognito);
        }
    }

    /**
     * Puts the address bar and shortcut bar back where they rest. It is skipped while a custom
     * view is shown, so that view's layout is left alone.
     */
    private void resetViewOffsets() {
        if (customView != null)
            return;
        if (blankView != null && blankView.getTranslationY() != 0) {
            blankView.setTranslationY(0f);
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)
                addressBarContainer.getLayoutParams();
        // A top margin of 0 or less means the bar was slid out; it is restored to the bar's
        // height.
        if (params.topMargin <= 0 && addressBar != null) {
            params.topMargin = addressBar.getHeight();
            addressBarContainer.setLayoutParams(params);
        }
        if (shortcutMenuBar != null && shortcutMenuBar.getTranslationY() != 0) {
            shortcutMenuBar.setTranslationY(0f);
        }
    }

    @Override
    public void showSearchSuggestions() {
        if (addressBar == null)
            return;
        // The engine picker is created on each call and shown under the address bar when the bar
        // has engines.
        searchSuggestionController = new SearchSuggestionController(context, isNightMode);
        if (!searchSuggestionController.isShowing()) {
            SearchSuggestionController controller = searchSuggestionController;
            BrowserAddressBar anchor = addressBar;
            List<SEInfo> seInfoList = addressBar.getSEInfoList();
            if (seInfoList != null && seInfoList.size() > 0) {
                controller.engineList.clear();
                controller.engineList.addAll(seInfoList);
                controller.defaultEngine = anchor.getSelectedSEInfo();
                // The adapter is an inner class of the picker, built with controller.new.
                controller.adapter = controller.new EngineAdapter(seInfoList);
                controller.show(anchor);
            }
        } else {
            searchSuggestionController.dismiss();
            if (addressBar != null)
                addressBar.requestInputFocus("", false);
        }
    }

    @Override
    public void dismissPopups() {
        showHomePage(true);
    }

    @Override
    public void closeActivity() {
        if (activity != null)
            activity.finish();
    }

    @Override
    public void onPageViewShown(PageViewType pageViewType) {
        if (pageViewType == PageViewType.HOME_PAGE_VIEW) {
            // The home page is told it was shown.
            if (homeScrollView != null) {
                homeScrollView.syncWithController();
            }
        } else if (pageViewType == PageViewType.ERROR_PAGE_VIEW) {
            if (networkErrorView != null && networkErrorView.listener != null) {
                networkErrorView.listener.onPageShown(false);
            }
        }
    }

    @Override
    public Bitmap getPageThumbnail(PageViewType pageViewType, boolean isIncognito) {
        if (pageViewType == PageViewType.HOME_PAGE_VIEW) {
            if (homeScrollView != null) {
                if (isIncognito) {
                    return homeScrollView.getThumbnailForIncognitoMode();
                }
                return homeScrollView.getThumbnail();
            }
        } else if (pageViewType == PageViewType.ERROR_PAGE_VIEW) {
            if (networkErrorView != null) {
                return networkErrorView.getThumbnail();
            }
        }
        return null;
    }

    @Override
    public void setAddressInput(String text) {
        if (addressBar != null) {
            addressBar.setInputText(text);
        }
    }

    @Override
    public void setAddressBarText(String text, boolean select) {
        if (addressBar != null) {
            addressBar.requestInputFocus(text, select);
        }
    }

    /**
     * Slides the address bar (and optionally the shortcut bar) in or out on a vertical swipe
     * over a web page, and hides the ad views once the page has scrolled.
     */
    @Override
    public void handleSwipeGesture(MotionEvent event) {
        if (currentTab == null) {
            return;
        }
        if (currentTab.isBlankPage() || isTabManageVisible() || isSuggestionShowing()) {
            return;
        }
        if (bottomSheet != null && bottomSheet.isVisible()) {
            return;
        }
        if (isFindInPageShown() || customView != null) {
            return;
        }
        if (webTopAdView != null && webTopAdView.getVisibility() == View.VISIBLE) {
            return;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (uiHandler != null) {
                    // A touch-down removes a queued message 17, the bottom ad fade, and records
                    // the start point.
                    uiHandler.removeMessages(17);
                }
                touchDownX = event.getX();
                touchDownY = event.getY();
                return;
            case MotionEvent.ACTION_UP:
                // Mostly horizontal gestures are ignored; equal distances count as horizontal.
                if (Math.abs(event.getY() - touchDownY) <= Math.abs(event.getX() - touchDownX)) {
                    return;
                }
                BrowserTab tab = tabManager.currentTab;
                if (tab == null || tab.isBlankPage()) {
                    return;
                }
                final ViewGroup.MarginLayoutParams params =
                        (ViewGroup.MarginLayoutParams) addressBarContainer.getLayoutParams();
                if (event.getY() > touchDownY) {
                    // Swipe down: bring the address bar back.
                    if (blankView.getTranslationY() != 0.0F) {
                        // Only a bar that is out, with blankView shifted, is brought back; its
                        // container drops the bottom margin.
                        params.bottomMargin = 0;
                        addressBarAnimating = true;
                        if (addressBarShowAnimator == null) {
                            // Built once and reused; later starts set its values to 1 then 0
                            // again.
                            addressBarShowAnimator = ValueAnimator.ofFloat(1.0F, 0.0F);
                            addressBarShowAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    Float animatedValue = (Float) animation.getAnimatedValue();
                                    blankView.setTranslationY(-animatedValue * addressBar.getHeight());
                                    if (hideShortcutBarOnScroll && !isShortcutBarPinned) {
                                        shortcutMenuBar.setTranslationY(animatedValue * shortcutMenuBar.getHeight());
                                    }
                                    isShortcutBarHidden = false;
                                    // Example: a 150 px bar at value 0.4 gives blankView a
                                    // translation of -60 and the container a top margin of 90.
                                    params.topMargin = (int) ((1.0F - animatedValue) * addressBar.getHeight());
                                    addressBarContainer.setLayoutParams(params);
                                }
                            });
                            addressBarShowAnimator.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    params.topMargin = addressBar.getHeight();
                                    addressBarContainer.setLayoutParams(params);
                                    BrowserHomeController.finishAddressBarAnimation(BrowserHomeController.this);
                                    // If the view changed to suggestions, the tab screen or home
                                    // during the slide, blankView returns to 0.
                                    if (isSuggestionShowing() || isTabManageVisible() || isHomeVisible()) {
                                        blankView.setTranslationY(0.0F);
                                    }
                                }
                            });
                            addressBarShowAnimator.setDuration(200L);
                        } else {
                            addressBarShowAnimator.setFloatValues(1.0F, 0.0F);
                        }
                        addressBarShowAnimator.start();
                    }
                    // A downward swipe also starts the ad animators when an ad sits in view and
                    // was not closed.
                    if (!bottomAdClosed && bottomAdView != null && bottomAdAnimator != null
                            && bottomAdView.getVisibility() == View.VISIBLE
                            && ((LinearLayout.LayoutParams) bottomAdView.getLayoutParams()).bottomMargin != -getBottomAdHeight()) {
                        bottomAdAnimator.start();
                    }
                    if (!topAdAnimationDisabled && !topAdClosed && topAdTip != null && topAdAnimator != null
                            && topAdTip.getVisibility() == View.VISIBLE
                            && ((LinearLayout.LayoutParams) topAdTip.getLayoutParams()).topMargin != -getTopAdHeight()) {
                        topAdAnimator.start();
                    }
                } else {
                    // Swipe up: hide the address bar.
                    if (blankView.getTranslationY() == 0.0F && autoHideAddressBar) {
                        // Hiding needs auto-hide on and the bar fully shown; the container keeps
                        // the shortcut bar's height at its bottom unless that bar also hides.
                        addressBarAnimating = true;
                        params.bottomMargin = !hideShortcutBarOnScroll ? shortcutMenuBar.getHeight() : 0;
                        if (addressBarHideAnimator == null) {
                            addressBarHideAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
                            addressBarHideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    Float animatedValue = (Float) animation.getAnimatedValue();
                                    blankView.setTranslationY(-animatedValue * addressBar.getHeight());
                                    if (hideShortcutBarOnScroll && !isShortcutBarPinned) {
                                        isShortcutBarHidden = true;
                                        shortcutMenuBar.setTranslationY(animatedValue * shortcutMenuBar.getHeight());
                                    }
                                    params.topMargin = (int) ((1.0F - animatedValue) * addressBar.getHeight());
                                    addressBarContainer.setLayoutParams(params);
                                }
                            });
                            addressBarHideAnimator.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    BrowserHomeController.finishAddressBarAnimation(BrowserHomeController.this);
                                    addressBar.setAddressBarClickable(true);
                                    params.topMargin = 0;
                                    addressBarContainer.setLayoutParams(params);
                                    if (isSuggestionShowing() || isTabManageVisible() || isHomeVisible()) {
                                        blankView.setTranslationY(0.0F);
                                    }
                                    if (hideShortcutBarOnScroll && !isShortcutBarPinned && shortcutMenuBar != null
                                            && homeScrollView != null && homeScrollView.getVisibility() == View.VISIBLE) {
                                        shortcutMenuBar.setTranslationY(0.0F);
                                    }
                                    if (addressBar != null) {
                                        addressBar.dismissInput();
                                    }
                                }

                                @Override
                                public void onAnimationStart(Animator animation) {
                                    super.onAnimationStart(animation);
                                    // The address bar takes no taps while it slides out; the end
                                    // listener makes it clickable again.
                                    addressBar.setAddressBarClickable(false);
                                }
                            });
                            addressBarHideAnimator.setDuration(200L);
                        } else {
                            addressBarHideAnimator.setFloatValues(0.0F, 1.0F);
                        }
                        addressBarHideAnimator.start();
                    }
                    WebView webView = tab.webView;
                    // The ads move only after the page has scrolled more than one top ad height.
                    if (webView != null && webView.getScrollY() > getTopAdHeight()) {
                        if (!bottomAdAnimationDisabled && !bottomAdClosed && bottomAdView != null && bottomAdAnimator != null
                                && bottomAdView.getVisibility() == View.VISIBLE
                                && ((LinearLayout.LayoutParams) bottomAdView.getLayoutParams()).bottomMargin != -getBottomAdHeight()) {
                            bottomAdAnimator.start();
                        }
                        if (!topAdClosed && topAdTip != null && topAdAnimator != null
                                && topAdTip.getVisibility() == View.VISIBLE
                                && ((LinearLayout.LayoutParams) topAdTip.getLayoutParams()).topMargin != -getTopAdHeight()) {
                            topAdAnimator.start();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * true removes focus from the address bar; the bar's focus state is refreshed in both cases.
     */
    @Override
    public void setToolbarEnabled(boolean isAddressBarFocused) {
        if (addressBar != null) {
            if (isAddressBarFocused) {
                addressBar.defocusAddressBar(false);
            }

            addressBar.refreshFocusState(false);
        }
    }

    /**
     * Called after a size or orientation change with the portrait flag: screen metrics, the tab
     * screen's dimensions, the home layout and the menu and guide layouts are redone; message 23
     * refreshes the channel bar after 200 ms.
     */
    @Override
    public void onResumeState(boolean isDrawerOpen) {
        this.isDrawerOpen = isDrawerOpen;
        updateScreenMetrics();
        resetViewOffsets();
        if (tabManageScreen != null) {
            tabManageScreen.initDimensions();
            tabManageScreen.updateIndicatorMargins();
            tabManageScreen.initPagerLayout();
        }
        HomeScrollView view = homeScrollView;
        view.applyDisplayMode();
        if (view.homePageView != null) {
            HomePageView newsView = view.homePageView;
            if (newsView.bigAdView != null) {
                HomeBigAdView bigAdView = newsView.bigAdView;
                if (bigAdView.pageAdView != null) {
                    HomeBigPageAdView pageAdView = bigAdView.pageAdView;
                    if (isDrawerOpen) {
                        pageAdView.resizeLayout();
                    }
                }
            }
        }
        // Picture themes draw their background pair again, except while the home is in its
        // full-screen state.
        if (view.topBackgroundView != null && view.bottomBackgroundView != null
                && NightModeHelper.getInstance(view.context).theme != null
                && NightModeHelper.getInstance(view.context).theme.isPictureTheme
                && !view.isFullScreen) {
            view.topBackgroundView.setVisibility(View.VISIBLE);
            view.bottomBackgroundView.setVisibility(View.VISIBLE);
            NightModeHelper.getInstance(view.context).applyPictureBackgroundPair(
                    view.topBackgroundView, view.bottomBackgroundView, view.context);
        }
        if (navigationEditView != null) {
            if (navigationEditView.getVisibility() == View.VISIBLE) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) navigationEditView.gridView.getLayoutParams();
                if (isDrawerOpen) {
                    layoutParams.topMargin = navigationEditView.editMode;
                } else {
                    layoutParams.topMargin = 0;
                }
            }
        }
        if (bottomSheet != null && bottomSheet.menuLayout != null)
            bottomSheet.menuLayout.setPortraitLayout(isDrawerOpen);
        if (optionMenuGuideView != null) {
            if (!isDrawerOpen) {
                optionMenuGuideView.setVisibility(View.GONE);
            } else if (isDrawerOpen && optionMenuGuideView.guideVisible) {
                optionMenuGuideView.setVisibility(View.VISIBLE);
            }
        }

        if (uiHandler != null) {
            uiHandler.sendEmptyMessageDelayed(23, 200L);
        }
    }

    @Override
    public void onDownloadRequested() {
        shareUrl(null);
    }

    /**
     * Shares a given url, otherwise the current page's url, or for a blank page the app itself as
     * type 0; the message text always comes from the same string.
     */
    public final void shareUrl(String backupUrl) {
        BrowserTab tab = tabManager.currentTab;
        if (tab == null) {
            return;
        }
        String msg = activity.getString(2131165739) + ".";
        int type = 1;
        String url;
        String realshareurl = backupUrl;
        if (realshareurl != null && !realshareurl.isEmpty()) {
            url = activity.getString(2131165738);
        } else if (tab.isBlankPage()) {
            type = 0;
            url = activity.getString(2131165735);
        } else {
            url = activity.getString(2131165738);
            realshareurl = tab.getUrl();
        }
        ShareUtils.shareToSns(activity, msg, type, url, realshareurl);
    }

    /**
     * One handler for the toolbar icon, the long-press menu rows and the top ad tip; ids are
     * compared as resource numbers.
     */
    @Override
    public final void onClick(View view) {
        if (view == null) {
            return;
        }
        int id = view.getId();

        switch (id) {
            case 2131296327:
                // The toolbar entry icon opens its activity with the home toolbar as source.
                MillionAireActivity.start(context, "home_toolbar_icon");
                return;
            case 2131296465:
                hideMenuPanel();
                return;
            case 2131296742:
                // Copy the link to the clipboard
                this.menuPopup.dismiss();
                ((ClipboardManager) this.activity.getSystemService("clipboard")).setPrimaryClip(ClipData.newPlainText("url", this.pendingUrl));
                // Devices that announce copies themselves get no extra toast.
                if (!DeviceUtils.hasSystemCopyNotice(this.context)) {
                    ToastUtils.show(this.context, this.context.getText(2131165489), Toast.LENGTH_SHORT);
                }
                return;
            case 2131297406:
                // Remove the pressed ad element through an injected script
                this.menuPopup.dismiss();
                WebView currentWebView = this.tabManager.getCurrentWebView();
                if (currentWebView != null) {
                    AdScriptLoader adScriptLoader = AdScriptLoader.getInstance(this.context);
                    // The script receives the url, the element kind (1 image, 0 link) and
                    // ballStartX plus the vertical scroll, followed by the loader's marking
                    // script.
                    currentWebView.loadUrl("javascript:removeAdElementAndSaveInfo(\"" + this.pendingUrl + "\"," + this.adElementIndex + "," + (this.ballStartX + currentWebView.getScrollY()) + ");" + adScriptLoader.markAdScript);
                }
                return;
            case 2131297559:
                menuPopup.dismiss();
                // The flying icon plays only near the top of the page, while the scroll is under
                // pageFlingThreshold.
                if (this.tabManager != null && tabManager.getCurrentScroll() < pageFlingThreshold) {
                    animateTabIntoButton((float) ballStartX, (float) ballStartY);
                }
                if (hasPendingUrl && pendingLinkUrl != null) {
                    browserTabs.loadUrl(pendingLinkUrl, browserTabs.isIncognito(), true, false);
                    return;
                }
                browserTabs.loadUrl(pendingUrl, browserTabs.isIncognito(), true, false);
                return;
            case 2131297560:
                menuPopup.dismiss();
                browserTabs.loadInputUrl(pendingUrl);
                return;
            case 2131297561:
                // Open in a new tab
                menuPopup.dismiss();
                if (hasPendingUrl && pendingLinkUrl != null) {
                    browserTabs.loadUrl(pendingLinkUrl, false, false, false);
                } else {
                    browserTabs.loadUrl(pendingUrl, false, false, false);
                }
                Bundle bundle = new Bundle();
                bundle.putString("name_s", "new_tab");
                bundle.putString("from_source_s", "menu");
                StatsReporter.sendEvent(67262581, bundle);
                return;
            case 2131297562:
                // Open in a new incognito tab
                menuPopup.dismiss();
                if (hasPendingUrl && pendingLinkUrl != null) {
                    browserTabs.loadUrl(pendingLinkUrl, true, false, false);
                } else {
                    browserTabs.loadUrl(pendingUrl, true, false, false);
                }
                Bundle incognitoBundle = new Bundle();
                incognitoBundle.putString("name_s", "new_inc_tab");
                incognitoBundle.putString("from_source_s", "menu");
                StatsReporter.sendEvent(67262581, incognitoBundle);
                return;
            case 2131297763:
                // Save the pressed image
                menuPopup.dismiss();
                String downloadPath = AssetReader.getDownloadPath(context);
                String targetPath = PrefsHelper.getBoolean(context, "sp_key_is_download_path_external", false) && !StorageHelper.isExternalStorageReady(context)
                        ? AssetReader.getExternalDownloadPath() : downloadPath;
                // Nothing is saved unless 10 485 760 bytes (10 MiB) are free at the target path.
                if (StorageChecker.hasEnoughSpace(activity, targetPath, 10485760L)) {
                    // Inline data URL: decode and write the bytes directly
                    if (pendingUrl.startsWith("data:") && pendingUrl.length() > 22) {
                        // A data url longer than 22 characters is decoded here; the mime type runs
                        // from index 5 to the first ';', or the comma. Example:
                        // "data:image/png;base64,..." gives "image/png".
                        int commaIndex = pendingUrl.indexOf(",");
                        int mimeEnd = pendingUrl.indexOf(";");
                        if (mimeEnd < 0) {
                            mimeEnd = commaIndex;
                        }
                        String extensionForMime = AssetReader.getExtensionForMime(pendingUrl.substring(5, mimeEnd));
                        // The file is named by the current time in milliseconds plus the
                        // extension.
                        String fileName = System.currentTimeMillis() + "." + extensionForMime;
                        String filePath = AssetReader.getDownloadPath(context) + File.separator + fileName;
                        if (AssetReader.saveBytes(AssetReader.decodeBase64(pendingUrl.substring(commaIndex + 1)), filePath)) {
                            showDownloadNotify(AssetReader.getDownloadPath(context), fileName, 1, 200);
                            DownloadManagerHelper.getInstance().scanFile(new File(filePath));
                            return;
                        }
                        ToastUtils.show(context, context.getText(2131165287), Toast.LENGTH_SHORT);
                        return;
                    }
                    // Other urls go to the download controller; the mime type comes from the
                    // guessed name when it is an image file, else image/jpeg.
                    String guessedFileName = URLUtil.guessFileName(pendingUrl, "", "");
                    String mimeType = null;
                    if (guessedFileName != null && AssetReader.isImageFile(guessedFileName)) {
                        mimeType = AssetReader.getMimeType(guessedFileName);
                    }
                    if (mimeType == null) {
                        mimeType = "image/jpeg";
                    }
                    DownloadTask downloadTask = new DownloadTask(context, pendingUrl, mimeType, UserAgentProvider.getUserAgent(), null, guessedFileName, 0L, targetPath, pendingUrl);
                    downloadTask.priority = -1;
                    DownloadController downloadController = new DownloadController(context);
                    downloadController.listener = this;
                    downloadController.startDownload(downloadTask, true);
                    // The started-download flag turns on the shortcut bar's overlay now and on
                    // each resume.
                    BrowserSettings.getInstance().setStartDownload(true);
                    if (shortcutMenuBar != null) {
                        shortcutMenuBar.setOverlayVisible(true);
                    }
                }
                return;
            case 2131297879:
                menuPopup.dismiss();
                shareUrl(pendingUrl);
                return;
            case 2131297887:
                menuPopup.dismiss();
                shareUrl(pendingUrl);
                return;
            case 2131298343:
                // Show the web top ad
                activity.setRequestedOrientation(1);
                // Portrait (1) was requested just before; the full ad view is inflated on first
                // tap, and dismissOverlays or a failed load frees the lock with -1.
                if (this.webTopAdView == null) {
                    this.webTopAdView = (WebTopAdView) webTopAdStub.inflate();
                }
                WebTopAdView webTopAdView = this.webTopAdView;
                StarkNativeAd nativeAd = this.adDataSource;
                webTopAdView.adInfo = nativeAd;
                if (nativeAd != null) {
                    if (webTopAdView.iconView != null) {
                        webTopAdView.iconView.setImageResource(2131361980);
                    }
                    webTopAdView.setBannerSize(webTopAdView.mediaView);
                    BaseNativeAd content = nativeAd.getContent();
                    if (content != null) {
                        NativeImage nativeImage = content.iconImage;
                        if (nativeImage != null) {
                            String iconUrl = nativeImage.url;
                            if (iconUrl != null) {
                                ImageLoader.display(SuperBrowserApplication.appContext, iconUrl, 2131361980, webTopAdView.iconView);
                            }
                        }
                        webTopAdView.titleView.setText(content.title);
                        webTopAdView.bodyView.setText(content.text);
                        webTopAdView.actionView.setText(content.callToAction);
                        // hidden marks an ad that was filled but not yet bound; the next block
                        // binds it once and clears the mark.
                        webTopAdView.hidden = true;
                    }
                }
                WebTopAdView adView = this.webTopAdView;
                if (adView.hidden) {
                    adView.hidden = false;
                    if (adView.adInfo != null) {
                        AdViewBinder.Builder builder = new AdViewBinder.Builder(adView.adContainer);
                        builder.titleId = 2131296355;
                        builder.bodyId = 2131296352;
                        builder.iconViewId = 2131296335;
                        builder.mediaViewId = 2131296343;
                        builder.callToActionId = 2131296603;
                        builder.adLabelId = 2131296338;
                        AdViewBinder binder = builder.build();
                        adView.adInfo.bindView(binder);
                    }
                }
                adView.setVisibility(View.VISIBLE);
                boolean nightMode = BrowserSettings.getInstance().nightMode;
                if (nightMode) {
                    adView.titleView.setTextColor(-10131086);
                    adView.bodyView.setTextColor(-2137940311);
                    adView.contentView.setBackgroundColor(-15591654);
                    adView.closeButton.setColorFilter(-11512998);
                    adView.closeButton.setBackgroundResource(2130838588);
                    adView.adLabelView.setBackgroundResource(2130838591);
                } else {
                    adView.titleView.setTextColor(-14540254);
                    adView.bodyView.setTextColor(2132943394);
                    adView.contentView.setBackgroundColor(-1);
                    adView.closeButton.setColorFilter(-1);
                    adView.closeButton.setBackgroundResource(2130837639);
                    adView.adLabelView.setBackgroundResource(2130838589);
                }
                ViewAlphaHelper.getInstance(SuperBrowserApplication.appContext);
                ViewAlphaHelper.setDimView(adView.actionView, nightMode);
                ViewAlphaHelper.getInstance(SuperBrowserApplication.appContext);
                ViewAlphaHelper.setDimView(adView.mediaView, nightMode);
                ViewAlphaHelper.getInstance(SuperBrowserApplication.appContext);
                ViewAlphaHelper.setDimView(adView.iconView, nightMode);
                ViewAlphaHelper.getInstance(SuperBrowserApplication.appContext);
                ViewAlphaHelper.setDimView(adView.adLabelView, nightMode);
                ViewAlphaHelper.getInstance(SuperBrowserApplication.appContext);
                ViewAlphaHelper.setDimView(adView.mediaContainer, nightMode);
                ThemeHelper.getInstance(SuperBrowserApplication.appContext);
                ThemeHelper.getInstance(context).applyBackgroundByMode(adView.adLabelView, nightMode);
                return;
            default:
                return;
        }
    }

    public final void onDismissInput() {
        BrowserAddressBar browserAddressBar = this.addressBar;
        if (browserAddressBar != null) {
            browserAddressBar.dismissInput();
        }
    }

    /**
     * Shows a page's full-screen view over the whole window inside a touch-blocking frame. A
     * second request while one is shown is answered at once through its callback.
     */
    @Override
    public final void showCustomView(View view, WebChromeClient.CustomViewCallback customViewCallback) {
        if (view == null) {
            return;
        }
        if (this.customView != null && customViewCallback != null) {
            customViewCallback.onCustomViewHidden();
            return;
        }
        // The current requested orientation is saved so hideCustomView can restore it.
        this.customViewOriginalOrientation = this.activity.getRequestedOrientation();
        FrameLayout decorView = (FrameLayout) this.activity.getWindow().getDecorView();
        this.contentContainer = new TouchBlockLayout(this.activity);
        this.customView = view;
        try {
            // The view is removed from any parent first, since a view can have only one parent.
            ViewGroup parent = (ViewGroup) this.customView.getParent();
            if (parent != null) {
                parent.removeView(this.customView);
            }
            this.contentContainer.addView(this.customView, CENTER_LAYOUT_PARAMS);
            decorView.addView(this.contentContainer, CENTER_LAYOUT_PARAMS);
        } catch (Exception unused) {
        }
        CommonUtils.setFullScreen(this.activity.getWindow(), true);
        this.customViewCallback = customViewCallback;
    }

    @Override
    public final boolean hasCustomView() {
        return this.customView != null;
    }

    @Override
    public final void hideCustomView() {
        // Leaves full screen, removes the frame, tells the page its view is hidden and restores
        // the orientation; without a callback nothing changes.
        if (this.customView != null) {
            WebChromeClient.CustomViewCallback customViewCallback = this.customViewCallback;
            if (customViewCallback != null) {
                CommonUtils.setFullScreen(this.activity.getWindow(), false);
                try {
                    FrameLayout decorView = (FrameLayout) this.activity.getWindow().getDecorView();
                    if (decorView != null) {
                        FrameLayout container = this.contentContainer;
                        if (container != null) {
                            container.removeAllViews();
                            decorView.removeView(this.contentContainer);
                        }
                    }
                } catch (Exception unused) {
                }
                customViewCallback.onCustomViewHidden();
                this.contentContainer = null;
                this.customView = null;
                this.activity.setRequestedOrientation(this.customViewOriginalOrientation);
            }
        }
    }

    @Override
    public final View getPlaceholderView() {
        // Inflated once and returned on every later call.
        if (this.adContainerView == null) {
            this.adContainerView = LayoutInflater.from(this.activity).inflate(2130968863, null);
        }
        return this.adContainerView;
    }

    @Override
    public final void scrollToTab(int index) {
        TabManageScreen tabManageScreen = this.tabManageScreen;
        if (tabManageScreen != null) {
            if (tabManageScreen.isIncognito) {
                tabManageScreen.incognitoPage.scrollToTab(index);
            } else {
                tabManageScreen.normalPage.scrollToTab(index);
            }
        }
    }

    /**
     * Every touch on the web view flushes tips and hides the video guide. Returning false lets the
     * web view handle it; true consumes it when there is no tab or the tab shows its reload error
     * state.
     */
    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        dismissPendingTips();
        DownloadVideoTipsView downloadVideoTipsView = this.downloadVideoTipsView;
        if (downloadVideoTipsView != null) {
            downloadVideoTipsView.hide();
        }
        TabManager tabManager = this.tabManager;
        if (tabManager == null) {
            return true;
        }
        BrowserTab browserTab = tabManager.currentTab;
        if (browserTab == null) {
            return true;
        }
        if (browserTab.sameUrlReload) {
            return true;
        }
        // The position is kept for a long-press menu that may follow.
        this.ballStartX = (int) motionEvent.getX();
        this.ballStartY = (int) motionEvent.getY();
        return false;
    }

    @Override
    public final void setTabsNightMode(boolean loadImages) {
        // Applies the image-loading flag to every normal and incognito tab.
        Iterator normalIter = this.tabManager.tabs.iterator();
        while (normalIter.hasNext()) {
            ((BrowserTab) normalIter.next()).setLoadImages(loadImages);
        }
        Iterator incognitoIter = this.tabManager.incognitoTabs.iterator();
        while (incognitoIter.hasNext()) {
            ((BrowserTab) incognitoIter.next()).setLoadImages(loadImages);
        }
    }

    /**
     * Applies full screen to the window and the home layout, then updates the cached status bar
     * height and the focus lock flag.
     */
    public final void onFullscreenChanged(boolean enabled) {
        ThemeHelper.getInstance(this.context).applyStatusBar(this.activity);
        CommonUtils.setFullScreen(this.activity.getWindow(), enabled);
        if (this.homeScrollView != null) {
            HomeScrollView homeScrollView = this.homeScrollView;
            homeScrollView.computeTitleOffset();
            homeScrollView.updateLayoutForDisplay(enabled);
            homeScrollView.syncWithController();
        }
        this.fullScreenMode = enabled;
        updateStatusBar();
        refreshBottomLayout();
    }

    @Override
    public final boolean isCurrentPageLoaded() {
        if (this.tabManager != null) {
            BrowserTab browserTab = this.tabManager.currentTab;
            if (browserTab != null) {
                return !browserTab.isBlankPage();
            }
        }
        return false;
    }

    @Override
    public final boolean isCurrentPageHome() {
        TabManager tabManager = this.tabManager;
        boolean isHome = false;
        if (tabManager != null) {
            BrowserTab browserTab = this.tabManager.currentTab;
            if (browserTab != null && browserTab.newsMode == 1) {
                isHome = true;
            }
        }
        return isHome;
    }

    /**
     * Updates the visited site's history record and, for a news-mode tab, refreshes the home list
     * 50 ms later through message 4100.
     */
    @Override
    public final void recordVisit(HotSizeItem hotSizeItem) {
        if (this.homeScrollView != null) {
            HomeScrollView homeScrollView = this.homeScrollView;
            if (homeScrollView.homePageView != null) {
                HomePageView homePageView = homeScrollView.homePageView;
                HistoryManager.getInstance(homePageView.context).updateRecord(hotSizeItem.title, hotSizeItem.url, "",
                        hotSizeItem.iconUrl, hotSizeItem.thumbPath, hotSizeItem.id, hotSizeItem.lastVisit);
                if (homePageView.controller != null && homePageView.controller.getTabManager() != null
                        && homePageView.controller.getTabManager().currentTab != null
                        && homePageView.controller.getTabManager().currentTab.newsMode == 1) {
                    homePageView.uiHandler.sendEmptyMessageDelayed(4100, 50L);
                }
            }
        }
    }

    /**
     * Gives the page title to the first untitled, non-deleted record whose url the page url
     * contains, then refreshes the history and sends the record as message 1001.
     */
    @Override
    public final void updateRecordUrl(String pageUrl, String pageTitle) {
        if (this.homeScrollView != null) {
            HomeScrollView homeScrollView = this.homeScrollView;
            if (homeScrollView.homePageView != null) {
                HistoryManager historyManager = HistoryManager.getInstance(homeScrollView.homePageView.context);
                if (historyManager.items != null && historyManager.items.size() != 0) {
                    boolean found = false;
                    HotSizeItem matchedItem = null;
                    // Fill in the title of the first untitled record whose url the given url contains
                    for (HotSizeItem record : historyManager.items) {
                        // Example: a record with url "abc" and no title matches a page url
                        // "xabcy"; a record that already has a title never matches.
                        if (TextUtils.isEmpty(record.title) && !record.deleted
                                && (!TextUtils.isEmpty(record.title) || !TextUtils.isEmpty(record.url) || TextUtils.isEmpty(record.tag))
                                && !TextUtils.isEmpty(pageUrl) && pageUrl.contains(record.url)) {
                            record.title = pageTitle;
                            found = true;
                            matchedItem = record;
                            break;
                        }
                    }
                    if (found && matchedItem != null) {
                        historyManager.refresh();
                        if (historyManager.handler != null) {
                            Message message = Message.obtain(historyManager.handler);
                            message.what = 1001;
                            message.obj = matchedItem;
                            message.sendToTarget();
                        }
                        return;
                    }
                    return;
                }
                return;
            }
        }
    }

    @Override
    public final void setTabSwitchingEnabled(boolean enabled) {
        this.browserTabs.blockNetworkImages = enabled;
    }

    /**
     * true reloads the current tab; false refreshes the user agent of every normal and incognito
     * tab and then reloads the current one. The value is kept in isFinishing.
     */
    private void setCurrentPageActive(boolean desktopMode) {
        this.isFinishing = desktopMode;
        TabManager tabManager = this.tabManager;
        BrowserTab browserTab = tabManager.currentTab;
        if (browserTab != null) {
            if (desktopMode) {
                browserTab.reloadUrl();
                return;
            }
            Iterator normalIter = tabManager.tabs.iterator();
            while (normalIter.hasNext()) {
                ((BrowserTab) normalIter.next()).refreshUserAgent();
            }
            Iterator incognitoIter = tabManager.incognitoTabs.iterator();
            while (incognitoIter.hasNext()) {
                ((BrowserTab) incognitoIter.next()).refreshUserAgent();
            }
            browserTab.reload();
        }
    }

    /**
     * Scrolls the home list to the top, jumps the news pager to its first page without animation,
     * and recycles every cached news page.
     */
    @Override
    public final void scrollHomeToTop() {
        if (this.homeScrollView != null) {
            HomePageView homePageView = this.homeScrollView.homePageView;
            if (homePageView != null) {
                if (homePageView.recyclerView != null) {
                    homePageView.recyclerView.smoothScrollToPosition(0);
                    homePageView.scrollOffset = 0;
                }
                if (homePageView.mainBookingView != null) {
                    NewsCenterView newsCenterView = homePageView.mainBookingView.newsCenterView;
                    if (newsCenterView.viewPager != null) {
                        newsCenterView.viewPager.setCurrentItem(0, false);
                    }
                    if (newsCenterView.adapter != null) {
                        ViewCache viewCache = newsCenterView.adapter;
                        if (viewCache.cachedViews != null && viewCache.cachedViews.size() != 0) {
                            Iterator it = viewCache.cachedViews.keySet().iterator();
                            while (it.hasNext()) {
                                CachedView cachedView = viewCache.cachedViews.get(it.next());
                                if (cachedView != null) {
                                    cachedView.recycle();
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void hideHomeOverlay() {
        // Leaves speed mode on the bar and fades the overlay out in 195 ms; at the end it is
        // hidden and its alpha reset to 1, so the next show starts opaque.
        this.isAddressBarFocused = false;
        if (this.shortcutMenuBar != null) {
            ShortcutMenuBar shortcutMenuBar = this.shortcutMenuBar;
            shortcutMenuBar.normalBar.setVisibility(View.VISIBLE);
            shortcutMenuBar.backgroundView.setVisibility(View.VISIBLE);
            shortcutMenuBar.speedModeBar.setVisibility(View.GONE);
        }
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(this.homeOverlay, View.ALPHA, 1.0f, 0.0f);
        fadeOut.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                BrowserHomeController.this.homeOverlay.setVisibility(View.GONE);
                BrowserHomeController.this.homeOverlay.setAlpha(1.0f);
                BrowserHomeController.this.homeOverlay.setLayerType(0, null);
            }
        });
        fadeOut.setDuration(195);
        fadeOut.start();
    }

    /**
     * Brings the shortcut bar fully into view with its speed-mode row; hideHomeOverlay undoes it.
     */
    private void showToolbar() {
        this.isAddressBarFocused = true;
        if (this.shortcutMenuBar != null) {
            this.shortcutMenuBar.setTranslationY(0.0f);
            this.shortcutMenuBar.showSpeedMode();
        }
    }

    /**
     * A new download is about to start: the notice of an earlier finished one goes away.
     */
    @Override
    public final void onDownloadPrepare() {
        dismissDownloadNotify();
    }

    @Override
    public final void showDownloadNotify(String directory, String fileName, int fileType, int downloadStatus) {
        DownloadSettings.DownloadSettingsEntry downloadSettingsEntry = null;

        if (!downloadSettingsEntry.isAllowed(downloadStatus)) {
            return;
        }

        // The notice view is inflated from homeStub once and wired to its click handlers.
        if (this.downloadNotifyLayout == null) {
            this.downloadNotifyLayout = (DownloadCompleteNotifyLayout) this.homeStub.inflate();
            this.downloadNotifyLayout.setClickListener(new DownloadNotifyActionListener(this));
            this.downloadNotifyLayout.setDownloadNotifyClickCallback(new DownloadNotifyClickCallback(this));
            this.downloadNotifyLayout.applyTheme(this.isNightMode);
        }

        // Nothing shows while animateMenu has the menu up; the notice sits 48dp above the bottom
        // unless the page is at its bottom, and fades in over 400 ms.
        if (!this.homeVisible) {
            if (this.downloadNotifyLayout != null) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.downloadNotifyLayout.getLayoutParams();
                if (this.isAtBottom) {
                    layoutParams.bottomMargin = 0;
                    this.downloadNotifyLayout.setLayoutParams(layoutParams);
                } else {
                    layoutParams.bottomMargin = ToastUtils.dpToPx(this.context, 48.0f);
                    this.downloadNotifyLayout.setLayoutParams(layoutParams);
                }
            }
            if (!this.isDownloadNotifyBlocked) {
                this.downloadNotifyLayout.notifyView.bindFile(directory, fileName, fileType);
                this.downloadNotifyLayout.setVisibility(View.VISIBLE);
                this.downloadNotifyLayout.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                ObjectAnimator fadeIn = ObjectAnimator.ofFloat(this.downloadNotifyLayout, View.ALPHA, 0.0f, 1.0f);
                fadeIn.setDuration(400);
                fadeIn.start();
            }
        }
    }

    /**
     * Plays the theme switch over the window and rethemes the ads, the error page and the toolbar.
     * The overlay is created once and added on top of the content frame.
     */
    @Override
    public final void onNightModeChanged(boolean nightMode) {
        this.isNightMode = nightMode;
        if (this.nightModeLayout == null) {
            // The overlay covers the whole window above the browser screen.
            this.nightModeLayout = new NightModeLayout(this.activity);
            ((FrameLayout) this.activity.findViewById(android.R.id.content)).addView(this.nightModeLayout,
                    new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            this.nightModeLayout.setApusMainUi(this);
        }
        NightModeLayout layout = this.nightModeLayout;
        NightModeLayout.Callback endListener = new NightModeLayout.Callback() {
            @Override
            public final void onAnimationShow() {
                ThemeHelper.getInstance(BrowserHomeController.this.activity).applyStatusBar(BrowserHomeController.this.activity);
            }
        };
        layout.setVisibility(0);
        AlphaAnimation animation = new AlphaAnimation(1.0F, 0.0F);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setDuration(300L);
        animation.setAnimationListener(new NightModeAnimationListener(layout, nightMode));
        Display defaultDisplay = ((WindowManager) layout.context.getSystemService("window")).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        defaultDisplay.getMetrics(metrics);
        int heightPixels = metrics.heightPixels;
        // Entering night: the bright view slides down half the screen while the mask drops from
        // above, both in 700 ms; their listeners run the alpha animation.
        if (nightMode) {
            ObjectAnimator brightViewSlide = ObjectAnimator.ofFloat(layout.nightBrightView, "translationY", new float[]{0.0F, heightPixels / 2});
            brightViewSlide.setDuration(700L);
            brightViewSlide.setInterpolator(new AccelerateInterpolator());
            brightViewSlide.addListener(new NightModeExitListener(layout.nightBrightView, animation));
            ObjectAnimator maskViewDrop = ObjectAnimator.ofFloat(layout.nightMaskView, "translationY", new float[]{-heightPixels, 0.0F});
            maskViewDrop.setDuration(700L);
            maskViewDrop.setInterpolator(new AccelerateInterpolator());
            maskViewDrop.addListener(new NightModeMaskListener(layout, endListener, nightMode, animation));
            layout.nightMaskView.setVisibility(0);
            layout.nightBrightView.setVisibility(0);
            brightViewSlide.start();
            maskViewDrop.start();
        } else {
            View exitView = layout.nightShadeView;
            float[] values = new float[2];
            int offset = -heightPixels;
            values[0] = offset / 4;
            values[1] = offset * 3 / 4;
            ObjectAnimator shadeViewSlide = ObjectAnimator.ofFloat(exitView, "translationY", values);
            shadeViewSlide.setDuration(700L);
            shadeViewSlide.setInterpolator(new AccelerateInterpolator());
            shadeViewSlide.addListener(new NightModeExitListener(layout.nightShadeView, animation));
            ObjectAnimator fadeViewRise = ObjectAnimator.ofFloat(layout.nightFadeView, "translationY", new float[]{heightPixels, 0.0F});
            fadeViewRise.setDuration(700L);
            fadeViewRise.setInterpolator(new AccelerateInterpolator());
            fadeViewRise.addListener(new NightModeFadeListener(layout, nightMode, animation, endListener));
            layout.nightFadeView.setVisibility(0);
            layout.nightShadeView.setVisibility(0);
            shadeViewSlide.start();
            fadeViewRise.start();
        }
        if (topAdTip != null) {
            topAdTip.setNightMode(this.isNightMode);
        }
        if (bottomAdView != null) {
            bottomAdView.refreshViewTheme(this.isNightMode);
        }
        if (networkErrorView != null && networkErrorView.getVisibility() == 0) {
            networkErrorView.applyTheme(true, nightMode);
        }
        updateToolbarState(true);
        if (!this.isNightMode) {
            ThemeHelper.applyWindowBackground(activity);
        }
    }

    /**
     * Themes the home screen's views for the given mode and writes isNightMode into the setting;
     * the progress bar gets its drawable last.
     */
    public final void applyNightMode(boolean nightMode) {
        if (homeScrollView == null) {
            return;
        }
        homeScrollView.applyTheme(nightMode);
        if (tabManager != null) {
            BrowserTab tab = tabManager.currentTab;
            if (tab != null) {
                boolean incognito = tab.incognito;
                if (addressBar != null) {
                    addressBar.applyTheme(nightMode);
                }
                shortcutMenuBar.applyTheme(incognito, nightMode);
            }
        }
        if (downloadNotifyLayout != null) {
            downloadNotifyLayout.applyTheme(nightMode);
        }
        if (popLayout != null) {
            popLayout.applyTheme(nightMode);
        }
        BrowserSettings.getInstance().nightMode = isNightMode;
        if (nightMode) {
            rootView.setBackgroundColor(-15591654);
        } else {
            ThemeHelper.getInstance(context).applyBackgroundColor(rootView);
        }
        if (this.guidePopView != null) {
            BrowserCommonGuidePopView popView = this.guidePopView;
            if (popView.setDefaultPopView != null) {
                popView.setDefaultPopView.applyTheme(nightMode);
            }
        }
        if (addressSuggestionView != null) {
            addressSuggestionView.refreshTheme(nightMode);
        }
        if (this.channelListView != null) {
            ChannelHorizontalListView listView = this.channelListView;
            listView.getContext();
            if (BrowserSettings.getInstance().nightMode) {
                ThemeHelper.getInstance(context).applyBackgroundByMode(listView, true);
            } else {
                ThemeHelper.getInstance(listView.getContext()).applyBackgroundColor(listView);
            }
        }
        if (channelAdapter != null) {
            channelAdapter.notifyDataSetChanged();
        }
        ThemeHelper.getInstance(context).applyDividerColor(channelBarDivider);
        if (this.progressBar != null) {
            BrowserProgressBar bar = this.progressBar;
            if (BrowserSettings.getInstance().nightMode) {
                bar.progressView.setProgressDrawable(ContextCompat.getDrawable(bar.context, 2130839041));
                return;
            }
            bar.progressView.setProgressDrawable(ContextCompat.getDrawable(bar.context, 2130837948));
        }
    }

    /**
     * Offers to clear a cache of the given size in the tip layout. A tap in state 1 starts
     * clearing and the progress steps by message 6; a tap in state 3 closes it. Untouched, message
     * 5 hides it after 8 seconds.
     */
    @Override
    public final void clearWebViewCache(long cacheSize) {
        cancelPopLayoutAnimation();
        cacheSizeText = FileSizeFormatter.format(cacheSize);
        clearCacheState = 1;
        popLayout.popView.setImageView(2130837660);
        popLayout.popView.setTitle(context.getString(2131165361));
        popLayout.popView.setMessage(context.getString(2131165360, cacheSizeText));
        popLayout.popView.setProgressLabel(2131165368, false);
        popLayout.popView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (BrowserHomeController.this.currentTab != null && BrowserHomeController.this.currentTab.webView != null
                        && BrowserHomeController.this.clearCacheState == 1) {
                    SuperBrowserWebView webView = BrowserHomeController.this.currentTab.webView;
                    BrowserHomeController.this.clearCacheState = 2;
                    if (webView != null && BrowserHomeController.this.popLayout.popView != null) {
                        if (BrowserHomeController.this.uiHandler != null) {
                            BrowserHomeController.this.uiHandler.removeMessages(5);
                        }
                        BrowserHomeController.this.clearCacheState = 2;
                        // Progress starts at 5 and message 6 adds 5 every 50 ms, so 100 comes
                        // after 19 steps, about 950 ms.
                        BrowserHomeController.this.clearCacheProgress = 5;
                        BrowserHomeController.this.popLayout.popView.setProgress(BrowserHomeController.this.clearCacheProgress);
                        BrowserHomeController.this.popLayout.popView.setProgressLabel(2131165358, true);
                        if (BrowserHomeController.this.uiHandler != null) {
                            BrowserHomeController.this.uiHandler.sendEmptyMessageDelayed(6, 50L);
                        }
                        // The bookmark manager's cache and the web view's cache, disk files
                        // included (true), are cleared.
                        BookmarkManager.getInstance().clearCache();
                        webView.clearCache(true);
                    }
                    return;
                }
                if (BrowserHomeController.this.clearCacheState == 3 && BrowserHomeController.this.popLayout != null) {
                    BrowserHomeController.this.popLayout.setLayerType(0, null);
                    BrowserHomeController.this.popLayout.setVisibility(8);
                }
            }
        });
        popLayout.setVisibility(0);
        // Called again after showing, it cancels any running fade and sets alpha to 1 before the
        // new fade starts.
        cancelPopLayoutAnimation();
        // Layer type 2 is LAYER_TYPE_HARDWARE, used during the fade.
        popLayout.setLayerType(2, null);
        ObjectAnimator animator = ObjectAnimator.ofFloat(popLayout, View.ALPHA, new float[]{0.0F, 1.0F});
        animator.setDuration(400L);
        animator.start();
        if (uiHandler != null) {
            // An earlier hide is replaced by one 8000 ms from now.
            uiHandler.removeMessages(5);
            uiHandler.sendEmptyMessageDelayed(5, 8000L);
        }
    }

    public final void onSearchInPageClose() {
        if (controller != null) {
            controller.closeSearchInPage();
        }
    }

    /**
     * The activity went to the background: an open option menu is closed. The home weather card
     * runs no timer of its own, so it has nothing to stop.
     */
    public final void onStop() {
        if (bottomSheet != null && bottomSheet.isVisible()) {
            hideMenuPanel();
        }
    }

    /**
     * The activity comes to the front again: the home weather card is brought up to date.
     */
    public final void onHostStart() {
        if (homeScrollView != null && homeScrollView.homePageView != null
                && homeScrollView.homePageView.weatherView != null) {
            homeScrollView.homePageView.weatherView.refreshWeatherInfo();
        }
    }

    /**
     * The activity's window has focus for the first time: handled as focus coming back.
     */
    public final void onFirstFocus() {
        onFocusChanged(true);
    }

    /**
     * The input page's ad shows or hides as the address bar asks; the bar hides the top ad while
     * it is being edited, and the top ad shows again with the next one loaded.
     */
    @Override
    public final void setAdVisible(boolean visible) {
        setLoadImagesEnabled(visible);
        if (!visible && topAdTip != null) {
            topAdTip.hide();
        }
    }

    /**
     * The tab button of the bottom bar: the tab screen opens.
     */
    @Override
    public final void showNewTab() {
        showTabManageScreen();
    }

    /**
     * From the tab screen: a new blank tab of this kind is opened and the tab screen closes.
     */
    @Override
    public final void onTabModeChanged(boolean incognito) {
        browserTabs.loadUrl("file:///android_asset/blank.html", incognito, false, false);
        hideTabManageScreen();
    }

    /**
     * The current page's certificate was refused, so its load was cancelled.
     */
    @Override
    public final void onSslError(String url) {
        ToastUtils.show(this.context, this.context.getString(R.string.ssl_error_tip));
    }

    /**
     * A mining script was kept from running on the current page.
     */
    @Override
    public final void onMinerBlocked() {
        ToastUtils.show(this.context, this.context.getString(R.string.miner_blocked_tip));
    }

    /**
     * The menu changed the background setting: the blurred overlay is painted again.
     */
    public final void onBackgroundUi() {
        updateBlurBackground();
    }

    @Override
    public final void onVoiceResult(String query) {
        String source = "other";
        if (isHomeVisible()) {
            source = "homepage";
        } else if (!isInputShowing() && !isSuggestionShowing()) {
            if (webContentView != null && webContentView.getVisibility() == 0) {
                source = "web_page";
            }
        } else {
            source = "input";
        }
        StatsReporter.logSearch(query, "voice", source, source == "input" ? inputNavSource : "");
    }

    @Override
    public final void setShareSource(String source) {
        // Stores where input was opened from and passes it to the address bar and suggestions; a
        // web page source is stored only on the page view.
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

    private void updatePageViews() {
        switch (currentPage) {
            // Home: the page view and address bar go, suggestions close, the shortcut bar shows
            // and the ads hide.
            case 0:
                homeScrollView.setHomeVisible(true);
                webContentView.setVisibility(8);
                if (addressBar != null) {
                    addressBar.setVisibility(8);
                }
                if (webSuggestionView != null) {
                    hideWebSuggestion();
                }
                hideAddressSuggestion();
                setShortcutMenuVisible(this, true);
                setAdVisible(false);
                if (topAdTip != null) {
                    topAdTip.hide();
                    return;
                }
                break;
            case 1:
                // Web page: the page view and address bar show, home and suggestions go, the
                // shortcut bar shows.
                webContentView.setVisibility(0);
                if (addressBar != null) {
                    addressBar.setVisibility(0);
                }
                homeScrollView.setHomeVisible(false);
                hideWebSuggestion();
                hideAddressSuggestion();
                setShortcutMenuVisible(this, true);
                setAdVisible(false);
                return;
            case 2:
                // The address suggestions are inflated and bound on first use; a pending theme is
                // applied once.
                if (addressSuggestionView == null) {
                    addressSuggestionView = (AddressSuggestionView) addressSuggestionStub.inflate();
                    addressSuggestionView.setUiController(controller);
                }
                addressSuggestionView.setVisibility(0);
                if (suggestionThemePending) {
                    suggestionThemePending = false;
                    addressSuggestionView.refreshTheme(isNightMode);
                }
                dismissDownloadNotify();
                StatsReporter.logShow("input_suggestion", screenOrientation);
                addressSuggestionView.getAndSetClipBoardContent();
                if (topBarView != null) {
                    topBarView.setVisibility(8);
                }
                webContentView.setVisibility(0);
                if (addressBar != null) {
                    addressBar.setVisibility(0);
                }
                setShortcutMenuVisible(this, false);
                homeScrollView.setHomeVisible(false);
                hideWebSuggestion();
                if (topAdTip != null) {
                    topAdTip.hide();
                    return;
                }
                break;
            case 3:
                // Web suggestion page: it opens, the shortcut bar hides and the address
                // suggestions close.
                showWebSuggestion();
                webContentView.setVisibility(0);
                if (addressBar != null) {
                    addressBar.setVisibility(0);
                }
                setShortcutMenuVisible(this, false);
                homeScrollView.setHomeVisible(false);
                hideAddressSuggestion();
                if (topAdTip != null) {
                    topAdTip.hide();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Runs pending hides at once: message 3 when the download notice shows, message 5 when one is
     * queued.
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

    public final void dismissPendingTips() {
        flushPendingMessages();
    }

    public final void enableShortcutMenu() {
        if (shortcutMenuBar != null) {
            updateToolbarState(true);
        }
    }

    /**
     * Shows the hot site controller's tip at its anchor when it has a message, with the icon for
     * night or day.
     */
    public final void showHotSiteTip() {
        if (homeScrollView != null) {
            HomeScrollView scrollView = homeScrollView;
            if (scrollView.homePageView != null) {
                HomePageView pageView = scrollView.homePageView;
                if (pageView.hotSiteView != null) {
                    HomeHotSiteView hotSiteView = pageView.hotSiteView;
                    if (hotSiteView.controller != null) {
                        HotSiteController hotSiteController = hotSiteView.controller;
                        if (hotSiteController.anchor != null && !TextUtils.isEmpty(hotSiteController.message)) {
                            TipUtils.showTip(hotSiteController.context, hotSiteController.message,
                                    hotSiteController.nightMode ? 2131362028 : 2131361980, hotSiteController.anchor);
                        }
                    }
                }
            }
        }
    }

    public final void onScreenOrientationChanged(String orientation) {
        this.screenOrientation = orientation;
        if (homeScrollView != null) {
            homeScrollView.setScreenOrientation(orientation);
        }
        if (entranceIcon != null && entranceIcon.getVisibility() == 0) {
            ViewGroup.LayoutParams layoutParams = entranceIcon.getLayoutParams();
            // The entrance icon is again a fifth of the screen plus 8dp wide, for the new width.
            layoutParams.width = screenWidth / 5 + DeviceUtils.dp2px(context, 8.0F);
            entranceIcon.setLayoutParams(layoutParams);
        }
    }

    /**
     * Slides the guide up from 85dp below over 500 ms and schedules message 2 to close it after
     * the configured seconds, 10 when that is 0 or less. Empty text shows nothing.
     */
    @Override
    public final void showGuidePop(String message, int guideType) {
        if (this.guidePopView == null) {
            this.guidePopView = (BrowserCommonGuidePopView) guidePopStub.inflate();
        }
        BrowserCommonGuidePopView popView = this.guidePopView;
        if (!TextUtils.isEmpty(message)) {
            popView.popSource = guideType;
            popView.setDefaultPopView.setVisibility(0);
            popView.setDefaultPopView.setMessage(message);
            if (popView.animator == null) {
                popView.animator = ObjectAnimator.ofFloat(popView, "translationY", new float[]{DeviceUtils.dp2px(popView.context, 85.0F), 0.0F});
                popView.animator.setDuration(500L);
                popView.animator.addListener(new BrowserCommonGuidePopShownListener(popView, guideType));
            }
            popView.animator.start();
            BrowserCommonGuidePopView.GuideHandler handler = popView.handler;
            int delay = BrowserCommonPrefs.getInstance(popView.context).getInt("default_browser_pop_dismiss_delay", 10);
            handler.sendEmptyMessageDelayed(2, (delay <= 0 ? 10 : delay) * 1000L);
        }
    }

    /**
     * Adds the url to the search history when new and, unless the user is typing, refreshes the
     * status icon when the url differs from the last one checked.
     */
    @Override
    public final void updateAddressText(String url) {
        if (addressBar != null) {
            SearchHistory store = SearchHistory.getInstance();
            if (!TextUtils.isEmpty(url)) {
                String keyword = url.trim();
                if (store.entries.size() <= 0 || !store.entries.contains(keyword)) {
                    store.entries.add(keyword);
                }
            }

            if (!isAddressInputFocused()) {
                // 当前输入框是否聚焦，决定是否更新地址栏
                BrowserAddressBar addressBar = this.addressBar;
                if (!TextUtils.equals(url, addressBar.lastHintText)) {
                    SiteSecurityState state = addressBar.getUrlCheckResult(url);
                    addressBar.updateStatusIcon(state);
                    if (addressBar.adPopup != null && addressBar.adPopup.isShowing()) {
                        addressBar.adPopup.updateState(state, url, false);
                    }
                    addressBar.lastHintText = url;
                }
            }
        }
    }

    @Override
    public final void onCloseClick() {
        hideSearchInPage();
    }

    @Override
    public final void onNextClick() {
        if (currentTab == null || currentTab.webView == null) {
            return;
        }
        // findNext moves through matches; on API 16 and above the find listener updates the count,
        // so only older versions count here. Example: with 3 matches at 3, next goes to 1.
        currentTab.webView.findNext(true);
        if (Build.VERSION.SDK_INT > 15) {
            return;
        }

        if (mMatchNumber > 0) {
            if (mCurrentIndex == mMatchNumber) {
                mCurrentIndex = 1;
            } else {
                mCurrentIndex++;
            }

            searchInPageView.setMatchResult(mCurrentIndex + "/" + mMatchNumber);
        } else {
            searchInPageView.setMatchResult("0/0");
        }
    }

    @Override
    public final void onPrevClick() {
        if (currentTab == null || currentTab.webView == null) {
            return;
        }
        // Going back from 1 wraps to the last match.
        currentTab.webView.findNext(false);
        if (Build.VERSION.SDK_INT > 15) {
            return;
        }

        if (mMatchNumber > 0) {
            if (mCurrentIndex == 1) {
                mCurrentIndex = mMatchNumber;
            } else {
                mCurrentIndex--;
            }

            searchInPageView.setMatchResult(mCurrentIndex + "/" + mMatchNumber);
        } else {
            searchInPageView.setMatchResult("0/0");
        }
    }

    @SuppressLint("NewApi")
    @Override
    public final void onQueryChanged() {
        if (currentTab == null) {
            return;
        }
        SuperBrowserWebView webView = currentTab.webView;
        if (webView == null) {
            return;
        }
        // The non-public setFindIsUp method is called by reflection when present; any failure is
        // only printed.
        try {
            Method[] methods = android.webkit.WebView.class.getDeclaredMethods();
            for (Method method : methods) {
                if (method.getName().equals("setFindIsUp")) {
                    method.setAccessible(true);
                    method.invoke(webView, true);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String keyword = searchInPageView.getSearchKey();
        if (Build.VERSION.SDK_INT > 15) {
            // activeMatchOrdinal is 0-based, so the first of 5 matches shows as 1/5.
            webView.setFindListener(new WebView.FindListener() {
                @Override
                public final void onFindResultReceived(int activeMatchOrdinal, int numberOfMatches, boolean isDoneCounting) {
                    if (numberOfMatches != 0) {
                        searchInPageView.setMatchResult((activeMatchOrdinal + 1) + "/" + numberOfMatches);
                    } else {
                        searchInPageView.setMatchResult("0/0");
                    }
                }
            });

            webView.findAllAsync(keyword);

            return;
        }

        // findAll returns the match count at once; the display starts at 1 of that count.
        mMatchNumber = webView.findAll(keyword);
        mCurrentIndex = 0;
        if (mMatchNumber <= 0) {
            if (currentTab != null && currentTab.webView != null) {
                currentTab.webView.clearMatches();
            }

            searchInPageView.setMatchResult("0/0");
        } else {
            searchInPageView.setMatchResult((mCurrentIndex + 1) + "/" + mMatchNumber);
        }
    }

    // 展示页内搜索
    @Override
    public final void showSearchInPage() {
        // Refused without a tab or while isAnySearchViewVisible reports a blocking state; the
        // address bar hides for the find bar.
        if (currentTab == null || isAnySearchViewVisible()) {
            return;
        }
        if (addressBar != null) {
            addressBar.setVisibility(View.GONE);
        }

        if (searchInPageView == null) {
            searchInPageView = (SearchInPageView) searchInPageStub.inflate();
            searchInPageView.setCallback(this);
        }

        // Slides down from one height above over 500 ms, then the input gets focus.
        TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0f);
        ta.setDuration(500);
        searchInPageView.startAnimation(ta);
        searchInPageView.setVisibility(View.VISIBLE);

        final SearchInPageView searchInPageView = this.searchInPageView;
        searchInPageView.searchInput.setFocusableInTouchMode(true);
        searchInPageView.searchInput.requestFocus();
        try {
            // The keyboard is requested for the input; a failure is printed and ignored.
            searchInPageView.inputMethodManager.showSoftInput(searchInPageView.searchInput, 0);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    // 隐藏页内搜索
    @Override
    public final void hideSearchInPage() {
        if (searchInPageView != null) {
            if (searchInPageView.getVisibility() == View.VISIBLE) {
                TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
                ta.setDuration(500);
                searchInPageView.startAnimation(ta);
            }
            // The input and the match result are cleared for the next search, and highlights are
            // removed from the page.
            searchInPageView.setVisibility(View.GONE);
            searchInPageView.hideKeyboard();
            SearchInPageView view = this.searchInPageView;
            view.searchInput.setText("");
            view.matchResultView.setVisibility(View.GONE);

            if (homeScrollView.getVisibility() != View.VISIBLE) {
                // 如果不在首页，显示地址栏
                if (addressBar != null) {
                    addressBar.setVisibility(View.VISIBLE);
                }
            }

            if (currentTab != null && currentTab.webView != null) {
                currentTab.webView.clearMatches();
            }
        }
    }

    @Override
    public final void clearSearchInput() {
        if (searchInPageView != null && searchInPageView.getVisibility() == View.VISIBLE) {
            searchInPageView.hideKeyboard();
        }
    }

    @Override
    public final void showOverlay() {
        if (placeholderView != null) {
            placeholderView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void hideOverlay() {
        if (placeholderView != null) {
            placeholderView.setVisibility(View.GONE);
        }
    }

    private void refreshBottomLayout() {
        if (BrowserSettings.getInstance().fullscreenMode) {
            isFocusLocked = true;
        } else {
            isFocusLocked = false;
        }
    }

    @Override
    public final void removeHomeSite(HotSizeItem item) {
        if (homeScrollView != null && homeScrollView.homePageView != null && homeScrollView.homePageView.mostVisitView != null) {
            BookmarkManager.getInstance().removeBookmark(item.url);
            // 刷新最近浏览数据
            homeScrollView.homePageView.mostVisitView.loadData();
        }
    }

    /**
     * Flies closeButton from the touch point to the tab button while it spins and shrinks, then
     * pulses the tab button; a shifted shortcut bar is brought in first and moved back at the end.
     */
    @Override
    public final void animateTabIntoButton(final float x, final float y) {
        final FrameLayout emptyContainer = shortcutMenuBar.getTabBtn();
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

        final float screenX = x;
        final float screenY = y + emptyContainer.getHeight() / 2;

        closeButton.setX(screenX);
        closeButton.setY(screenY);
        closeButton.setRotation(0f);
        closeButton.setScaleY(1f);
        closeButton.setScaleX(1f);

        ObjectAnimator revertShortcutMenu = null;
        float currentOffset = shortcutMenuBar.getTranslationY();
        if (currentOffset > 0) {
            ObjectAnimator.ofFloat(shortcutMenuBar, "translationY", 0f).start();

            revertShortcutMenu = ObjectAnimator.ofFloat(shortcutMenuBar, "translationY", currentOffset);
        }
        // Example: a tab button at x 600 and 200 wide lands at 680 in portrait (2/5) or 660 in
        // landscape (3/10).
        float toScreenX = isLandscape ? emptyContainer.getX() + emptyContainer.getWidth() * 3 / 10 : emptyContainer.getX() + emptyContainer.getWidth() * 2 / 5;
        ObjectAnimator toTabButtonAnimationX = ObjectAnimator.ofFloat(closeButton, "x", toScreenX);
        toTabButtonAnimationX.setDuration(800);

        // The target y is the visible frame's height less four fifths of the button height.
        ObjectAnimator toTabButtonAnimationY = ObjectAnimator.ofFloat(closeButton, "y", rect.height() - emptyContainer.getHeight() + emptyContainer.getHeight() / 5);
        toTabButtonAnimationY.setDuration(800);

        final ObjectAnimator rotateAnimator = ObjectAnimator.ofFloat(closeButton, "rotation", 360f);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
        // 21 runs of 100 ms spin longer than the 800 ms flight; the flight's end cancels the spin.
        rotateAnimator.setRepeatCount(20);
        rotateAnimator.setDuration(100);

        final ObjectAnimator scaleAnimatorX = ObjectAnimator.ofFloat(closeButton, "scaleX", 0.5f);
        ObjectAnimator scaleAnimatorY = ObjectAnimator.ofFloat(closeButton, "scaleY", 0.5f);
        // The shrink starts after 500 ms, the pulse after 550 ms.
        scaleAnimatorX.setStartDelay(500);
        final ObjectAnimator finalRevertShortcutMenu = revertShortcutMenu;

        toTabButtonAnimationY.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                closeButton.setAlpha(1f);
                closeButton.setVisibility(View.VISIBLE);
            }

            @Override
            public final void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                rotateAnimator.cancel();
                closeButton.setVisibility(View.GONE);
            }
        });
        mainAnimatorSet = new AnimatorSet();
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1f, 2f);
        valueAnimator.setStartDelay(550);
        valueAnimator.setDuration(150);

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                emptyContainer.setScaleY(value);
                emptyContainer.setScaleX(value);
            }
        });

        ObjectAnimator updateScaleXAnimation = ObjectAnimator.ofFloat(emptyContainer, "scaleX", 1f);
        ObjectAnimator updateScaleYAnimation = ObjectAnimator.ofFloat(emptyContainer, "scaleY", 1f);
        updateScaleXAnimation.setDuration(150);
        updateScaleYAnimation.setDuration(150);
        // Flight, spin, shrink and pulse start together with their own delays; the scale reset
        // follows the pulse, and the bar returns last.
        mainAnimatorSet.play(toTabButtonAnimationX).with(toTabButtonAnimationY);
        mainAnimatorSet.play(toTabButtonAnimationY).with(rotateAnimator);
        mainAnimatorSet.play(rotateAnimator).with(scaleAnimatorX);
        mainAnimatorSet.play(scaleAnimatorX).with(scaleAnimatorY);
        mainAnimatorSet.play(rotateAnimator).with(valueAnimator);
        mainAnimatorSet.play(valueAnimator).before(updateScaleXAnimation);
        mainAnimatorSet.play(updateScaleXAnimation).with(updateScaleYAnimation);
        if (finalRevertShortcutMenu != null) {
            mainAnimatorSet.play(updateScaleYAnimation).before(finalRevertShortcutMenu);
        }

        mainAnimatorSet.start();
    }

    /**
     * Keeps one ball, re-adds it to the web container each time, and starts it from near the
     * bottom centre toward the stored target; it removes itself when done.
     */
    @Override
    public final void showDownloadBall() {
        if (downloadBall != null) {
            webContainer.removeView(downloadBall);
        } else {
            downloadBall = new DownloadBall(activity);
            downloadBall.setAnimatorCallback(new DownloadBall.AnimatorCallback() {
                @Override
                public final void onFinished() {
                    webContainer.removeView(downloadBall);
                }
            });
        }
        StatsReporter.logNameEvent("button_download_animation");
        FrameLayout emptyContainer = shortcutMenuBar.getTabBtn();
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        int screenWidth = size.x;
        int screenHeight = size.y;
        DownloadBall ball = downloadBall;
        int hideHeight = emptyContainer.getHeight() * 2;

        // The start is at half width and two tab button heights above the bottom.
        ball.startPoint.set(screenWidth / 2, screenHeight - hideHeight);
        ball.endPoint.set(screenWidth / 2, screenHeight - hideHeight + ball.radius * 3.0f);
        downloadBall.setRadius(DisplayUtils.dpToPx(context, 15.0f));
        downloadBall.setVisibility(View.VISIBLE);

        // 重置下载球的状态，并从当前记录的位置开始飞行
        DownloadBall movingBall = downloadBall;
        float targetX = downloadBallX;
        float targetY = downloadBallY;
        movingBall.reset();
        movingBall.targetPoint = new PointF(targetX, targetY);
        movingBall.controlPoint = null;
        movingBall.ballPaint = new DownloadBall.BallPaint((byte) 0);
        movingBall.ballPaint.setColor(movingBall.ballColor);
        movingBall.trailPaint = new DownloadBall.BallPaint((byte) 0);
        movingBall.trailPaint.setColor(movingBall.ballColor);
        movingBall.ringPaint = new DownloadBall.BallPaint((byte) 0);
        movingBall.arrowPaint = new DownloadBall.BallPaint((byte) 0);
        movingBall.isMoving = true;
        movingBall.isArrived = false;
        movingBall.drawBall = true;
        movingBall.drawRing = false;
        movingBall.radius = movingBall.initialRadius;
        movingBall.offset = movingBall.initialOffset;
        movingBall.invalidate();

        webContainer.addView(downloadBall);
    }

    @Override
    public final void showSuggestionPopup() {
        if (tabManager == null) {
            return;
        }

        BrowserTab tab = tabManager.currentTab;
        if (tab == null) {
            return;
        }

        // Both fields keep the same address bar menu for the current tab; the top ad hides while
        // it is open.
        suggestionPopup = addressBarMenu = new AddressBarMenu(context, isNightMode, browserTabs, incognito, tab);
        suggestionPopup.listener = this;
        suggestionPopup.show(addressBar, tab.getUrl(), tab.getTitle());

        if (topAdTip != null) {
            topAdTip.hide();
        }
    }

    @Override
    public final List<HotSizeItem> getHotSiteList() {
        if (homeScrollView != null) {
            return homeScrollView.getHomeHotSizeListData();
        }
        return null;
    }

    @Override
    public final void onSettingsResult(int requestCode, int resultCode) {
        // Only RESULT_OK matters; code 4113 adds the current page as a home shortcut and removes
        // its bookmark, the other codes do nothing.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode != 4113) {
            switch (requestCode) {
                case 4098:
                    return;
                case 4099:
                    return;
                case 4100:
                    return;
                case 4104:
                    if (homeScrollView != null) {
                        return;
                    }
                    break;
                case 4105:
                    if (homeScrollView != null) {
                        return;
                    }
                    break;
                default:
                    break;
            }
        } else if (this.addressBar != null) {
            BrowserAddressBar addressBar = this.addressBar;
            BrowserTab tab = addressBar.tabManager.getTabManager().currentTab;
            if (tab != null && addressBar.tabManager != null) {
                addressBar.tabManager.onAddShortcut(tab.getUrl(), tab.getTitle(), tab.getFavicon());
            }
            BookmarkManager.getInstance().removeBookmark(currentTab.getUrl());
        }
    }

    @Override
    public final void showTabSwitchAnimation(Bitmap bitmap, final int index, final boolean isNormal) {
        // A snapshot of another width than a card selects the tab at once, without animation.
        if (bitmap == null || bitmap.getWidth() != pageFlingThreshold) {
            tabManager.selectTab(index, isNormal);
            return;
        }
        //记录当前tab
        BrowserTab tab = null;

        TabManager tabMgr = tabManager;
        if (isNormal && index < tabMgr.tabs.size() && index >= 0) {
            tab = tabMgr.tabs.get(index);
        } else if (!isNormal && index < tabMgr.incognitoTabs.size() && index >= 0) {
            tab = tabMgr.incognitoTabs.get(index);
        }

        // An index outside the chosen list does nothing.
        if (tab == null) {
            return;
        }

        updateBlurBackground();
        blurOverlayView.setVisibility(View.VISIBLE);
        blurOverlayView.animate().translationY(0f).setDuration(200).setInterpolator(new DecelerateInterpolator()).start();

        logoImage.setVisibility(View.VISIBLE);
        logoImage.setImageBitmap(bitmap);

        // 设定top值
        int orientation = context.getResources().getConfiguration().orientation;
        int top;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            top = DisplayUtils.dpToPx(context, 162.0f);
        } else {
            top = DisplayUtils.dpToPx(context, 122.0f);
        }
        if (NetworkUtils.isNetworkAvailable(context) && !fullScreenMode) {
            top = top + statusBarHeight;
        }
        final int nowtop = top;

        // 设定移动值
        final int nowLeft = (screenWidth - pageFlingThreshold) / 2;

        // 起始截图
        int startTop;
        int startHeight = statusBarHeight + bottomBarHeight;

        if (!tab.isBlankPage()) {
            startTop = tab.getTabIndex();
            updateMillionaireIcon(false);
        } else {
            startHeight = statusBarHeight;
            startTop = homeScrollView.getThumbnailHeight(isNormal);
            updateMillionaireIcon(true);
        }

        final int endTop = nowtop;
        final int startLeft = nowLeft;
        final int nowHeight = bitmap.getHeight();
        // As in showTabManageScreen the height is scaled back to full width: 900 px at 648 of 1080
        // gives 1500.
        final int screentHeight = (int) (nowHeight / ((pageFlingThreshold * 1.0f) / screenWidth));

        // The animator runs from 1 to 0, so the image grows from the card to full screen before
        // the tab is selected.
        ValueAnimator animator = ValueAnimator.ofFloat(1.0f, 0.0f);
        animator.setDuration(200);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());

        final FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) logoImage.getLayoutParams();
        final int starttop = startTop;
        final int startheight = startHeight;

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animator) {
                float scaleVal = (Float) animator.getAnimatedValue();
                lp.width = screenWidth - (int) (scaleVal * (screenWidth - pageFlingThreshold));
                lp.height = screentHeight - (int) (scaleVal * (screentHeight - nowHeight + starttop));
                lp.topMargin = startheight + (int) (scaleVal * (endTop - startheight));
                lp.leftMargin = (int) (startLeft * scaleVal);
                logoImage.setLayoutParams(lp);
            }
        });

        animator.addListener(new AnimatorListenerAdapter() {

            @Override
            public final void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (tabManageScreen != null) {
                    tabManageScreen.isSwitchingByClick = true;
                }
            }

            @Override
            public final void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                tabManager.selectTab(index, isNormal);
                homeScrollView.nudgeScroll();
                updateStatusBar();
            }
        });
        animator.start();

        ThemeHelper.getInstance(context).applyTabManagerLayout(activity, tabManageScreen, false);
    }

    @Override
    public final TabManager getTabList() {
        return tabManager;
    }

    /**
     * Grows the home snapshot from the bottom centre to fill the space above the shortcut bar
     * while the overlay slides down; message 19 then shows the home and hides the snapshot.
     */
    @Override
    public final void animateShowHome(final boolean isNormal) {
        logoImage.setVisibility(View.VISIBLE);
        shortcutMenuBar.setVisibility(View.VISIBLE);

        // 展示渐变背景光
        updateBlurBackground();
        blurOverlayView.setVisibility(View.VISIBLE);

        Bitmap homeBitmap = getPageThumbnail(PageViewType.HOME_PAGE_VIEW, isNormal);
        if (homeBitmap != null) {
            logoImage.setImageBitmap(homeBitmap);
        } else {
            // Without a snapshot a plain black or white area grows instead.
            logoImage.setImageBitmap(null);
            if (isNightMode) {
                logoImage.setBackgroundColor(0xFF000000);
            } else {
                logoImage.setBackgroundColor(0xFFFFFFFF);
            }
        }

        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) logoImage.getLayoutParams();
        params.gravity = Gravity.BOTTOM;

        params.bottomMargin = shortcutMenuBar.getHeight();
        logoImage.setLayoutParams(params);

        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animation) {
                Float val = (Float) animation.getAnimatedValue();

                params.width = (int) (screenWidth * val);
                params.height = (int) (((screenHeight - statusBarHeight) - shortcutMenuBar.getHeight()) * val);
                // leftMargin goes from half the width to 0 while the width grows from 0 to full.
                params.leftMargin = (screenWidth / 2) - (int) ((screenWidth / 2) * val);
                logoImage.setLayoutParams(params);

                blurOverlayView.setTranslationY(blurOverlayView.getHeight() * (1f - val));
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                ThemeHelper.getInstance(context).applyStatusBar(activity);
                if (tabManageScreen != null) {
                    tabManageScreen.isSwitchingByClick = true;
                }
            }

            @Override
            public final void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                // A cancel posts message 19 at once and an end after 50 ms.
                Message message = uiHandler.obtainMessage(19, isNormal);
                uiHandler.sendMessageDelayed(message, 0);
            }

            @Override
            public final void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                Message message = uiHandler.obtainMessage(19, isNormal);
                uiHandler.sendMessageDelayed(message, 50);
            }
        });
        animator.setDuration(200);
        animator.start();
    }

    @Override
    public final void addSuggestion(StarkNativeAd ad) {
        if (addressSuggestionView != null && ad != null) {
            AddressSuggestionView view = addressSuggestionView;
            if (ad != null && view.adView != null) {
                view.adView.refreshNativeAd(ad, 7);
            }
        }
    }

    @Override
    public final void enableAddressBar() {
        if (addressBar != null) {
            addressBar.clearedByUser = true;
        }
    }

    @Override
    public final void disableAddressBar() {
        if (addressBar != null) {
            addressBar.clearedByUser = false;
        }
    }

    @Override
    public final void setLoadImagesEnabled(boolean enable) {
        if (addressSuggestionView != null) {
            addressSuggestionView.setSearchAdViewVisiable(enable);
        }
    }

    /**
     * Marks a downward scroll and, when animated, slides the bottom ad in past 2000 px and the top
     * ad out past one top ad height.
     */
    @Override
    public final void onScrollDown(int scrollY, boolean animate) {
        isScrollingDown = true;
        isScrollingUp = false;
        if (!animate) {
            return;
        }
        if (!isBottomAdAnimating && bottomAdView != null && bottomAdShowAnimator != null
                && bottomAdView.getVisibility() == View.VISIBLE
                && ((LinearLayout.LayoutParams) bottomAdView.getLayoutParams()).bottomMargin != 0 && scrollY > 2000) {
            bottomAdShowAnimator.start();
            if (bottomAdShownTime == 0L) {
                bottomAdShownTime = System.currentTimeMillis();
            }
        }
        if (!isTopAdAnimating && topAdTip != null && topAdHideAnimator != null
                && topAdTip.getVisibility() == View.VISIBLE
                && ((LinearLayout.LayoutParams) topAdTip.getLayoutParams()).topMargin != -getTopAdHeight()
                && scrollY > getTopAdHeight()) {
            topAdHideAnimator.start();
        }
    }

    /**
     * Marks an upward scroll, brings the top ad back recording its first show time, and puts the
     * bottom ad away.
     */
    @Override
    public final void onScrollUp() {
        isScrollingUp = true;
        isScrollingDown = false;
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
        if (!isBottomAdAnimating && bottomAdView != null && bottomAdHideAnimator != null
                && bottomAdView.getVisibility() == View.VISIBLE
                && ((LinearLayout.LayoutParams) bottomAdView.getLayoutParams()).bottomMargin != -getBottomAdHeight()) {
            bottomAdHideAnimator.start();
        }
    }

    @Override
    public final void onScrollOffsetChanged(int from, int to) {
        // A change in either direction clears both direction flags; an unchanged offset keeps
        // them.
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

    /**
     * Night mode uses a fixed overlay colour; otherwise the theme helper paints it.
     */
    private void updateBlurBackground() {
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
        int tipHeight = topAdTip != null ? topAdTip.getHeight() : 0;
        // Falls back to a default height before the view has been laid out
        return tipHeight <= 0 ? DisplayUtils.dpToPx(context, 48.0f) : tipHeight;
    }

    /**
     * Before layout the height is estimated as banner image height plus 48dp compact or 94dp
     * otherwise: a 300 px banner at density 3 gives 300 + 282 = 582.
     */
    final int getBottomAdHeight() {
        if (bottomAdView == null) {
            return 0;
        }
        int adHeight = bottomAdView.getHeight();
        return adHeight <= 0
                ? bottomAdView.getBannerImageHeight() + DisplayUtils.dpToPx(context, isBottomAdCompact ? 48.0f : 94.0f)
                : adHeight;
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
     * True when find in page must not open: no address bar, a hidden bar or inactive tab, open
     * suggestions or the tab screen.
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
        if (bottomSheet != null && !bottomSheet.isHidden() && DisplayUtils.isPhoneLayout(context)) {
            setMenuState(true);
        }
    }

    @Override
    public final void onPageHidden() {
        setMenuState(false);
        updateMillionaireIcon(true);
    }

    @Override
    public final void hideOptionMenuGuide() {
        if (optionMenuGuideView != null) {
            optionMenuGuideView.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates the option menu guide on first use when its remote switch is on, then chooses the
     * locker or default-browser guide by remote switches, show limits and user preferences,
     * alternating by the type shown last.
     */
    private void setMenuState(boolean visible) {
        if (optionMenuGuideView == null
                && MenuGuideConfig.getInstance(context).getInt("option_menu_guide_enable", 0) == 1) {
            optionMenuGuideView = (OptionMenuGuideView) optionMenuGuideStub.inflate();
            optionMenuGuideView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    hideMenuPanel();
                }
            });
        }
        if (optionMenuGuideView != null) {
            OptionMenuGuideView guideView = optionMenuGuideView;
            guideView.guideVisible = visible;
            OptionMenuGuideController helper = guideView.guideController;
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
                // Only the locker guide is enabled remotely.
                if (lockerGuideEnabled && !defaultGuideEnabled) {
                    if (lockerShown < lockerMaxShows && helper.listener != null
                            && !StatLogger.isLockerEnabled(helper.context) && lockerPrefEnabled) {
                        helper.listener.showLockerGuide(lockerShown);
                    }
                    return;
                }
                if (!lockerGuideEnabled && defaultGuideEnabled) {
                    if (defaultShown < defaultMaxShows && helper.listener != null
                            && !BrowserSettings.getInstance().isDefaultBrowser && defaultPrefEnabled) {
                        helper.listener.showDefaultBrowserGuide(defaultShown);
                    }
                    return;
                }
                // Neither guide is enabled: nothing is chosen and the guide is hidden below.
                if (!lockerGuideEnabled) {
                    if (helper.listener == null) {
                        return;
                    }
                } else if (!TextUtils.isEmpty(lastGuideType) && TextUtils.equals(lastGuideType, "guide_locker")) {
                    // The locker guide was shown last, so the default browser guide goes first
                    if (defaultShown < defaultMaxShows && helper.listener != null
                            && !BrowserSettings.getInstance().isDefaultBrowser && defaultPrefEnabled) {
                        helper.listener.showDefaultBrowserGuide(defaultShown);
                        return;
                    }
                    if (lockerShown < lockerMaxShows && helper.listener != null
                            && !StatLogger.isLockerEnabled(helper.context) && lockerPrefEnabled) {
                        helper.listener.showLockerGuide(lockerShown);
                        return;
                    }
                    if (helper.listener == null) {
                        return;
                    }
                } else if (!TextUtils.isEmpty(lastGuideType) && TextUtils.equals(lastGuideType, "default_browser_locker")) {
                    if (lockerShown < lockerMaxShows && helper.listener != null
                            && !StatLogger.isLockerEnabled(helper.context) && lockerPrefEnabled) {
                        helper.listener.showLockerGuide(lockerShown);
                        return;
                    }
                    if (defaultShown < defaultMaxShows && helper.listener != null
                            && !BrowserSettings.getInstance().isDefaultBrowser && defaultPrefEnabled) {
                        helper.listener.showDefaultBrowserGuide(defaultShown);
                        return;
                    }
                    if (helper.listener == null) {
                        return;
                    }
                } else {
                    // Both enabled with no known last type: the locker guide unless the locker is
                    // on, else the default-browser guide unless already default.
                    if (helper.listener == null) {
                        return;
                    }
                    if (!StatLogger.isLockerEnabled(helper.context)) {
                        helper.listener.showLockerGuide(lockerShown);
                        return;
                    }
                    if (!BrowserSettings.getInstance().isDefaultBrowser) {
                        helper.listener.showDefaultBrowserGuide(defaultShown);
                        return;
                    }
                }
            }
            // Reached when hiding or when no guide was chosen.
            helper.listener.hideGuide();
        }
    }

    @Override
    public final void scheduleUrlRecord() {
        // Message 22 is sent now and again after 200 ms, so the url is recorded as it stands at
        // both times.
        if (uiHandler != null) {
            uiHandler.sendEmptyMessage(22);
            uiHandler.sendEmptyMessageDelayed(22, 200L);
        }
    }

    @Override
    public final int getTabCount() {
        if (currentTabItem != null) {
            return channelList.size();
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
        if (channelBarDivider != null) {
            NightModeHelper.getInstance(context).setViewVisibility(channelBarDivider, isNightMode);
        }
    }

    /**
     * Requests one bottom ad once the page scrolls past 1600 px, when a title allowed it, the page
     * allows ads, no request count runs and bottomAdInterval has passed.
     */
    @Override
    public final void maybeLoadBottomAd(int scrollY) {
        if (scrollY > 1600) {
            if (!bottomAdPending || bottomAdLoader == null) {
                return;
            }
            if (bottomAdEnabled) {
                if (bottomAdRequestState != 0L) {
                    if (bottomAdRequestState > bottomAdCheckLimit) {
                        bottomAdRequestState = 0L;
                    }
                    return;
                }
                long now = System.currentTimeMillis();
                long elapsed = now - lastBottomAdRequestTime;
                // A negative elapsed time, after the clock was set back, also lets a request
                // through.
                if (elapsed < 0L || elapsed >= bottomAdInterval) {
                    bottomAdPending = false;
                    CachedNativeAdLoader loader = bottomAdLoader;
                    boolean enabled = WebBottomAdConfig.getInstance(context).isEnabled();
                    long bestWait = WebBottomAdConfig.getInstance(context).getLong("web.bottom.ad.best.wait.sec", 5L);
                    long bestWaitMs = bestWait < 0L ? 5000L : bestWait;
                    long timeout = WebBottomAdConfig.getInstance(context).getLong("web.bottom.ad.time.out.sec", 20L);
                    long timeoutMs = timeout < 0L ? 20000L : timeout;
                    boolean fbCheck = WebBottomAdConfig.getInstance(context).getInt("web.bottom.ad.fb.check", 1) == 1;
                    boolean singleReq = WebBottomAdConfig.getInstance(context).getInt("web.bottom.ad.request.type", 0) == 1;
                    String strategy = AdStrategyParser.getStrategy(
                            WebBottomAdConfig.getInstance(context),
                            "web.bottom.ad.strategy",
                            "an:YOUR_AUDIENCE_NETWORK_PLACEMENT_ID,ab:YOUR_ADMOB_AD_UNIT_ID");
                    CachedNativeAdLoader.PlacementRequest req = new CachedNativeAdLoader.PlacementRequest("MillionBr-PageBtm-Native-0007", enabled, strategy);
                    req.waitMs = bestWaitMs;
                    req.facebookCheck = fbCheck;
                    req.singleRequest = singleReq;
                    req.timeoutMs = timeoutMs;
                    // The result goes to adLoadListener, which parks or shows the ad.
                    loader.loadAd(req, false, adLoadListener);
                    bottomAdRequestState = 1L;
                    lastBottomAdRequestTime = now;
                }
            }
        }
    }

    /**
     * Applies a url check grade. A result for another url than the tab's pending one marks the bar
     * with type 1; otherwise the bar state is set and the security popup opens, unless a search
     * view is up or grade 1 was already shown.
     */
    @Override
    public final void checkUrlSafety(String url, int safetyGrade) {
        if (addressBar != null && safetyGrade == 1 && addressBar.getAddressUrlCheckState() == 5) {
            return;
        }
        String pending = tabManager.currentTab.pendingUrl;
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(pending) && !TextUtils.equals(url, pending)) {
            if (addressBar != null) {
                addressBar.setAddressBarTypeFromUrlCheck(1);
            }
            return;
        }
        setAddressBarState(safetyGrade);
        if (isAnySearchViewVisible() || addressBar == null) {
            return;
        }
        BrowserAddressBar bar = addressBar;
        boolean safeWindowShown = PrefsUtil.getBoolean(bar.context, "url_check_safe_window_showed", false);
        if (safetyGrade == 1 && safeWindowShown) {
            return;
        }
        SiteSecurityState secState = bar.getUrlCheckResult(url);
        if (bar.adPopup == null) {
            bar.adPopup = new SiteSecurityPopup(bar.context);
            bar.adPopup.listener = bar;
        }
        if (bar.adPopup.isShowing() && safetyGrade == 1) {
            return;
        }
        bar.adPopup.show(bar.statusIcon, secState, bar.tabManager, false, url);
        // When the result's isSafe flag is set, message 4 is scheduled on the address bar's
        // handler after 4000 ms, replacing an earlier one.
        if (secState.isSafe && bar.messageHandler != null) {
            bar.messageHandler.removeMessages(4);
            bar.messageHandler.sendEmptyMessageDelayed(4, 4000L);
        }
    }

    // -------------------------------------------------------------------------
    // Calls from the main controller and the activity (BrowserCallback, BrowserTabView)
    // -------------------------------------------------------------------------

    /** Shows the home page or the error page, and tells it so. */
    @Override
    public final void setPageView(PageViewType type) {
        // Both branches then tell the shown page that it was shown.
        if (type == PageViewType.HOME_PAGE_VIEW) {
            showHomeScreen();
        } else if (type == PageViewType.ERROR_PAGE_VIEW) {
            initNetworkLinkErrorView();
            networkErrorView.showError(true, isNightMode);
        }
        onPageViewShown(type);
    }

    @Override
    public final void setIncognito(boolean incognito) {
        if (homeScrollView != null) {
            homeScrollView.setIncognitoMode(incognito);
        }
    }

    /** Taps are refused while a dialog keeps the screen busy or the chrome is animating. */
    @Override
    public final boolean isBusy() {
        return busy || addressBarAnimating || (tabManageScreen != null && tabManageScreen.isLocked);
    }

    /** The shortcut bar shows its speed-mode row. */
    @Override
    public final boolean isSpeedModeOn() {
        return shortcutMenuBar != null && shortcutMenuBar.speedModeBar != null
                && shortcutMenuBar.speedModeBar.getVisibility() == View.VISIBLE;
    }

    @Override
    public final void enterSpeedMode() {
        showToolbar();
    }

    /** Reloads the current page; on the home page the home content is refreshed too. */
    @Override
    public final void refreshPage() {
        if (tabManager != null && tabManager.currentTab != null) {
            tabManager.currentTab.reload();
        }
        if (isHomeVisible()) {
            refreshHomeContent();
        }
    }

    /** The menu's row (settings, exit) goes with the menu, as showToolbar brought it; the bar stays. */
    @Override
    public final void hideToolbar() {
        hideMenuPanel();
    }

    @Override
    public final boolean canGoForward() {
        return tabManager != null && tabManager.currentTab != null && tabManager.currentTab.canGoForward();
    }

    /** The settings screen may have changed full screen, no-image and night options. */
    @Override
    public final void applySettings() {
        fullScreenMode = BrowserSettings.getInstance().fullscreenMode;
        noImageMode = BrowserSettings.getInstance().noImageMode;
        updateStatusBar();
    }

    /** Set while a dialog of the main controller holds the screen; the shortcut bar refuses taps. */
    @Override
    public final void setBusy(boolean busy) {
        this.busy = busy;
    }

    /** An empty url opens the address bar in input mode; any other is opened in the current tab. */
    @Override
    public final void loadPage(String url, boolean useMobileUa) {
        if (TextUtils.isEmpty(url)) {
            openSearchPage();
        } else if (browserTabs != null) {
            browserTabs.loadInputUrl(url);
        }
    }

    @Override
    public final void openMenu() {
        showMenuFragment();
    }

    @Override
    public final void showMenu() {
        showMenuFragment();
    }

    @Override
    public final void showMenuPanel() {
        showMenuFragment();
    }

    /**
     * True while the address bar menu (over a page) is on screen. The option menu sheet closes in
     * onPause; dismissPopups would put the page view over the home page.
     */
    @Override
    public final boolean isPopupShowing() {
        return suggestionPopup != null && (suggestionPopup.popupHost != null && suggestionPopup.popupHost.isShowing());
    }

    /** Leaves the home page for the web page of the current tab. */
    @Override
    public final void closeHomePage() {
        if (homeScrollView != null && currentPage == 0) {
            currentPage = 1;
            updatePageViews();
        }
    }

    /** A search is about to load: the input and its suggestions go away. */
    @Override
    public final void prepareSearch() {
        dismissAddressSuggestions();
        if (addressBar != null) {
            addressBar.defocusAddressBar(true);
        }
    }

    /** The search channel selected in the channel bar; the first one when none is. */
    @Override
    public final int getDefaultEngineIndex() {
        return currentTabItem != null ? currentTabItem.index : 0;
    }

    @Override
    public final void updateTitle(String title) {
        setUrlLoading(title, false);
    }

    @Override
    public final void setProgress(int progress) {
        if (tabManager != null && tabManager.currentTab != null) {
            onTabProgress(tabManager.currentTab, progress);
        }
    }

    @Override
    public final void refreshNavigation() {
        enableShortcutMenu();
    }

    @Override
    public final void updateNavigation() {
        enableShortcutMenu();
    }

    @Override
    public final View getToolbar() {
        return shortcutMenuBar;
    }

    /** Puts the address bar into input mode: shown and focused, its focus brings the suggestions. */
    @Override
    public final void openSearchPage() {
        if (addressBar != null) {
            addressBar.setVisibility(View.VISIBLE);
            addressBar.requestInputFocus("", false);
        }
    }

    /** The tab list changed: the tab screen, when open, shows it again. */
    @Override
    public final void updateLayout() {
        if (isTabManageVisible()) {
            tabManageScreen.refreshCurrentPage();
            tabManageScreen.updateTabTitles();
        }
    }

    @Override
    public final void openBookmarks() {
        openBookmarkPage(0);
    }

    @Override
    public final void openHistory() {
        openBookmarkPage(1);
    }

    private void openBookmarkPage(int pageIndex) {
        Intent intent = new Intent(activity, com.selvivo.browser.bookmark.BookMarkAndHistoryActivity.class);
        intent.putExtra("pageIndex", pageIndex);
        activity.startActivityForResult(intent, 4097);
    }

    /** A home site was closed from its card: it leaves the home page. */
    @Override
    public final void onTabOpened(HotSizeItem item) {
        removeHomeSite(item);
    }

    /** A home site was opened: its visit is recorded. */
    @Override
    public final void onTabClosed(HotSizeItem item) {
        recordVisit(item);
    }

    /** A home site was held: the site grid's edit mode opens at it. */
    @Override
    public final void onTabMoved(int from, int to) {
        showNavigationEditMode(from, to);
    }

    @Override
    public final List<HotSizeItem> getTabRecords() {
        return getHotSiteList();
    }

    @Override
    public final void onHotSitesUpdated(List<HotSizeItem> oldItems, List<HotSizeItem> newItems, boolean isWebLoaded, boolean isHomeScrollAvailable) {
        onTabsUpdated(oldItems, newItems, isWebLoaded, isHomeScrollAvailable);
    }

    /** A horizontal swipe on the page moves the chrome like a swipe gesture would. */
    @Override
    public final void onScroll(float deltaX, float deltaY) {
        if (deltaY > 0) {
            onScrollUp();
        } else if (deltaY < 0) {
            onScrollDown((int) -deltaY, true);
        }
    }

    /** A search engine ad came with the new engine list: it is offered in the suggestions. */
    @Override
    public final void onSearchEngineChanged(StarkNativeAd ad) {
        if (ad != null) {
            addSuggestion(ad);
        }
    }

    @Override
    public final void setFullscreen(boolean fullscreen) {
        onFullscreenChanged(fullscreen);
    }

    @Override
    public final void hideTabSwitcher() {
        hideTabManageScreen();
    }

    @Override
    public final void showSearchPanel() {
        showSearchSuggestions();
    }

    /** Shows the text in the address input and lists the suggestions for it. */
    @Override
    public final void showSuggestions(String text, int type) {
        setInputText(text);
        onInputTextChanged(text);
    }

    /** The default-browser prompt (type 6: a link opened from another app) slides up with the text. */
    @Override
    public final void showSuggestion(String text, int type) {
        showGuidePop(text, type);
    }

    /** Mode 4 is the web page mode of the shortcut bar. */
    @Override
    public final void setToolbarMode(int mode) {
        if (shortcutMenuBar != null) {
            updateToolbarState(mode == 4);
        }
    }

    /** Leaves full screen for a moment so the system bars show. */
    @Override
    public final void showSystemUi() {
        if (activity != null) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    public final void resetNavigation() {
        resetViewOffsets();
    }

    @Override
    public final void showReadingMode() {
        closeHomePage();
    }

    @Override
    public final void hideNavigation() {
        if (addressBar != null) {
            addressBar.defocusAddressBar(true);
        }
        dismissAddressSuggestions();
    }

    @Override
    public final void refreshHomeContent() {
        if (homeScrollView != null) {
            homeScrollView.syncWithController();
        }
    }

    @Override
    public final void onAddressBarClicked() {
        onAddressBarActivated();
    }

    @Override
    public final void onScrollStart() {
        dismissPendingTips();
    }

    @Override
    public final void onHomeResume() {
        onResume();
    }

    @Override
    public final void onHomePause() {
        onPause();
    }

    @Override
    public final void onHomeStop() {
        onStop();
    }

    @Override
    public final void showOptionMenuGuide() {
        setMenuState(true);
    }

    @Override
    public final void onHomeDestroy() {
        onDestroy();
    }

    @Override
    public final String getStringFromRes(Context context, int id) {
        return context.getString(id);
    }

    @Override
    public final void resetHome() {
        if (homeScrollView != null) {
            homeScrollView.resetScrollFlags();
        }
        resetViewOffsets();
    }

    @Override
    public final void setStatusBarOffset(int offset) {
        statusBarHeight = offset;
    }

    @Override
    public final void onScrolled(int offset, boolean flag) {
        maybeLoadBottomAd(offset);
    }

    @Override
    public final void onAdTimerTick(long time) {
        // The given time replaces the top ad's show time, which restarts its stay window in
        // setUrlLoading.
        topAdShowTime = time;
    }

    @Override
    public final void onTabAttached(BrowserTab tab) {
        onTabChanged(tab, false);
    }

    @Override
    public final void onTabTitleChanged(BrowserTab tab, String title) {
        if (tabManager != null && tab == tabManager.currentTab) {
            setUrlLoading(title, false);
        }
    }

    @Override
    public final void onUrlChanged(String url) {
        updateAddressText(url);
    }

    @Override
    public final void onLoadingUrl(String url, boolean forceLoad) {
        setUrlLoading(url, forceLoad);
    }

    @Override
    public final void onDestroyView() {
        onDestroy();
    }

    @Override
    public final boolean isHomeShowing() {
        return isHomeVisible();
    }

    @Override
    public final void onSizeChanged(int width, int height) {
        updateScreenMetrics();
    }

    @Override
    public final void setInputText(String text) {
        setAddressInput(text);
    }

    @Override
    public final void onSearchHint(String hint, int type) {
        setSearchHint(hint);
    }

    /** The connection came back: the error page reloads the current tab. */
    @Override
    public final void onNetworkChanged() {
        if (networkErrorView != null && networkErrorView.getVisibility() == View.VISIBLE
                && tabManager != null && tabManager.currentTab != null) {
            tabManager.currentTab.reload();
        }
    }

    @Override
    public final void onScrollPositionChanged(int x, int y) {
        onScrollOffsetChanged(x, y);
    }

    @Override
    public final void setSearchHint(String hint) {
        if (addressBar != null && addressBar.addressEdit != null) {
            addressBar.addressEdit.setHint(hint);
        }
    }

    @Override
    public final void onTabSwitcherOpened() {
        showTabManageScreen();
    }

    @Override
    public final void onLowMemory() {
        if (tabManageScreen != null && !isTabManageVisible()) {
            tabManageScreen.refreshCurrentPage();
        }
    }

    @Override
    public final void setHomeUrl(String url) {
        if (isHomeVisible()) {
            updateAddressText(url);
        }
    }

    @Override
    public final void onLayoutChanged() {
        updateScreenMetrics();
        resetViewOffsets();
    }

    @Override
    public final void onAddressFocused(String text) {
        onAddressBarActivated();
        setAddressInput(text);
    }

    @Override
    public final void setScrollEnabled(boolean enabled) {
        if (homeScrollView != null) {
            homeScrollView.setEnabled(enabled);
        }
    }

    @Override
    public final void setAddressBarVisible(boolean visible) {
        if (addressBarContainer != null) {
            addressBarContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public final boolean isFullscreen() {
        return fullScreenMode;
    }

    @Override
    public final void onBackgroundChanged() {
        if (!isNightMode) {
            ThemeHelper.applyWindowBackground(activity);
        }
    }

    @Override
    public final void setBlockImages(boolean block) {
        setLoadImagesEnabled(!block);
    }

    @Override
    public final boolean isTabManageShowing() {
        return isTabManageVisible();
    }

    @Override
    public final void onScrolledToBottom() {
        isAtBottom = true;
    }

    @Override
    public final void hideMenuPopup() {
        if (suggestionPopup != null && (suggestionPopup.popupHost != null && suggestionPopup.popupHost.isShowing())) {
            suggestionPopup.dismissMenu();
        }
    }

    @Override
    public final void resetAddressBar() {
        onDismissInput();
    }

    @Override
    public final void onTabCountChanged() {
        if (shortcutMenuBar != null) {
            updateToolbarState(true);
        }
    }

    @Override
    public final void onPopupClosed() {
        suggestionPopupShowing = false;
    }

    @Override
    public final void onHomeDetached() {
        if (homeScrollView != null) {
            homeScrollView.recordHideTime();
        }
    }

    /** The bar's buttons keep the bar in view; its own row stays (showToolbar() puts up the menu's). */
    @Override
    public final void showToolbar(boolean animate) {
        if (shortcutMenuBar != null) {
            shortcutMenuBar.setTranslationY(0f);
        }
    }

    /** The address bar menu's switch (desktop mode of the current tab). */
    @Override
    public final void onToggle(boolean isOn) {
        setCurrentPageActive(isOn);
    }

    /**
     * Height of the window area left visible by the system bars and keyboard: a frame from 60 to
     * 1160 gives 1100.
     */
    static int getVisibleDisplayHeight(View view) {
        Rect rect = new Rect();
        view.getWindowVisibleDisplayFrame(rect);
        return rect.bottom - rect.top;
    }

    /**
     * Shows the bar only when find in page and the suggestion lists do not suppress it; hiding
     * always works. The suggestions' relayout flag is cleared either way.
     */
    static void setShortcutMenuVisible(BrowserHomeController controller, boolean visible) {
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
        if (controller.isSuggestionShowing()) {
            WebSuggestionView view = controller.webSuggestionView;
            if (view.listController != null) {
                view.listController.onKeyboardVisibilityChanged(keyboardShown);
            }
        }
    }

    /**
     * Returns 0 before the bar is laid out and measures again on the next call.
     */
    static int getShortcutBarHeight(BrowserHomeController controller) {
        if (controller.shortcutBarHeight <= 0 && controller.shortcutMenuBar != null) {
            controller.shortcutBarHeight = controller.shortcutMenuBar.getHeight();
        }
        return controller.shortcutBarHeight;
    }

    /**
     * Without known videos it asks the tab to check its page for them; otherwise a dialog lists
     * them.
     */
    static void showVideoDownloads(BrowserHomeController controller) {
        if (controller.currentTab != null) {
            if (controller.downloadVideoTipsView != null) {
                controller.downloadVideoTipsView.hide();
            }
            List<SuggestedPage> videos = controller.currentTab.videoInfos;
            if (videos == null || videos.size() == 0) {
                controller.currentTab.checkVideoInfos(controller.currentTab.webView,
                        controller.currentTab.webView.getUrl(), true);
                return;
            }
            DisplayUtils.showDialog(new VideoDownloadDialog(controller.activity, videos));
        }
    }

    /** The address bar's slide has ended. */
    static void finishAddressBarAnimation(BrowserHomeController controller) {
        controller.addressBarAnimating = false;
    }

    /** The download notice hidden by message 3 may show again. */
    static void checkDownloadNotifyPending(BrowserHomeController controller) {
        controller.isDownloadNotifyBlocked = false;
    }

    /**
     * Ends the tab screen animations: the snapshot and overlay hide and the tab screen takes input
     * again.
     */
    static void hideBlurOverlay(BrowserHomeController controller) {
        controller.logoImage.setVisibility(View.GONE);
        controller.blurOverlayView.setVisibility(View.GONE);
        if (controller.tabManageScreen != null) {
            controller.tabManageScreen.isLocked = false;
        }
    }

    static void setTopAdTopMargin(BrowserHomeController controller, int topMargin) {
        if (controller.topAdTip != null) {
            // The margin is written back through setLayoutParams so the change is laid out.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) controller.topAdTip.getLayoutParams();
            layoutParams.topMargin = topMargin;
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
                controller.topAdShowAnimator = ValueAnimator.ofFloat(1.0F, 0.0F);
                controller.topAdShowAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (Float) animation.getAnimatedValue();
                        // Example: at value 0.5 with a 120 px tip the margin is -60.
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
        // A new pair is built on each call; durations are 200 ms compact and 350 ms otherwise.
        if (controller.bottomAdView != null) {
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

    /**
     * Runs delayed UI work by message code on the handler's thread; once the controller has been
     * collected, messages are ignored.
     */
    static final class UiHandler extends Handler {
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
                // 3 unblocks the download notice and hides it.
                case 3:
                    if (bhc.isDownloadNotifyBlocked) {
                        BrowserHomeController.checkDownloadNotifyPending(bhc);
                    }
                    if (bhc.isDownloadNotifyShown()) {
                        bhc.downloadNotifyLayout.setLayerType(View.LAYER_TYPE_NONE, null);
                        bhc.downloadNotifyLayout.setVisibility(View.GONE);
                    }
                    break;
                case 5:
                    // 5 hides the tip layout.
                    if (bhc.popLayout != null) {
                        bhc.popLayout.setLayerType(View.LAYER_TYPE_NONE, null);
                        bhc.popLayout.setVisibility(View.GONE);
                    }
                    break;
                case 6:
                    // Advances the pop layout progress in steps of 5 until it is complete
                    if (bhc.popLayout != null) {
                        bhc.clearCacheProgress = bhc.clearCacheProgress + 5;
                        bhc.popLayout.popView.setProgress(bhc.clearCacheProgress);
                        // Example: from 95 one step reaches 100; the done text shows, progress
                        // resets, state becomes 3 and the layout hides after 5 seconds.
                        if (bhc.clearCacheProgress < 100) {
                            if (bhc.uiHandler != null) {
                                bhc.uiHandler.sendEmptyMessageDelayed(6, 50L);
                            }
                            break;
                        }
                        bhc.popLayout.popView.setTitle(bhc.context.getString(2131165348));
                        bhc.popLayout.popView.setMessage(bhc.context.getString(2131165347, bhc.cacheSizeText));
                        bhc.popLayout.popView.setProgressLabel(2131165423, false);
                        bhc.clearCacheProgress = 0;
                        bhc.clearCacheState = 3;
                        bhc.popLayout.popView.setProgress(bhc.clearCacheProgress);
                        bhc.uiHandler.sendEmptyMessageDelayed(5, 5000L);
                    }
                    break;
                case 8:
                    // 8 hides the brightness layout; 9 sets the screen brightness from the Float
                    // in obj.
                    if (bhc.brightnessLayout != null) {
                        bhc.brightnessLayout.setLayerType(View.LAYER_TYPE_NONE, null);
                        bhc.brightnessLayout.setVisibility(View.GONE);
                    }
                    break;
                case 9:
                    BrightnessUtils.setScreenBrightness(bhc.activity, ((Float) msg.obj).floatValue());
                    break;
                case 10:
                    // 10 stores the link url of the long-pressed image that requestFocusNodeHref
                    // returned.
                    bhc.pendingLinkUrl = msg.getData().getString("url");
                    break;
                case 11:
                    break;
                case 16:
                    bhc.refreshHomeContent();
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
                    // 19 ends animateShowHome; obj says whether the home is shown.
                    bhc.homeScrollView.setHomeVisible(((Boolean) msg.obj).booleanValue());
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
                        String url = bhc.tabManager.currentTab.getUrl();
                        if (!TextUtils.isEmpty(url)) {
                            String trimmed = url.trim();
                            if (history.entries.size() <= 0 || !history.entries.contains(trimmed)) {
                                history.entries.add(trimmed);
                            }
                        }
                        bhc.addressBar.showAdPopup(false);
                    }
                    break;
                case 23:
                    // 23 refreshes the channel bar after a layout change.
                    if (bhc.channelAdapter != null) {
                        bhc.channelAdapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
