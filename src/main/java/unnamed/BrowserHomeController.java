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

/**
 * Drives the browser's main screen: its views, state flags and the callbacks of the
 * address bar, search and in-page search.
 */
public final class BrowserHomeController implements  View.OnClickListener,
        View.OnTouchListener, BrowserCallback, SearchBarController.OnSearchListener,
        BrowserStateListener, SearchInPageView.Callback, BrowserAddressBar.AddressBarCallback {

    /** Black layout that swallows every touch event. */
    static final class TouchBlockLayout extends FrameLayout {

        private Context context;

        /**
         * Only the Context constructor exists, so this layout can be created in code but not
         * inflated from XML, which needs the (Context, AttributeSet) form.
         */
        public TouchBlockLayout(Context context) {
            super(context);
            this.context = context;
            // The opaque black background hides whatever lies beneath while touches are blocked.
            this.setBackgroundColor(context.getResources().getColor(android.R.color.black));
        }

        /**
         * Lint flags an onTouchEvent override that never calls performClick; this layout only
         * blocks touches and has no click action to report.
         */
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public final boolean onTouchEvent(MotionEvent event) {
            // Returning true consumes every event, ACTION_DOWN included, so the whole gesture is
            // delivered here and views underneath never receive any of it.
            return true;
        }
    }

    /**
     * These fields are static, so every instance shares one copy that lasts for the whole process;
     * a second controller overwrites the values the first one wrote.
     */
    public static int pageFlingThreshold;
    public static int colorMode;
    public static int screenHeight;
    public static int screenWidth;
    public static int statusBarHeight;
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
    private int ballStartX;
    private int ballStartY;
    private TabManageScreen tabManageScreen;
    private boolean isLandscape;
    private SearchSuggestionController searchSuggestionController;
    private NetworkLinkErrorView networkErrorView;
    private PopupWindow menuPopup;
    private WebSuggestionView webSuggestionView;
    private boolean fullScreenMode;
    private ValueAnimator bottomAdEnterAnimator;
    private ValueAnimator bottomAdAnimator;
    private int lastContentHeight;
    private int lastRootGap;
    private NavigationEditModeView navigationEditView;
    private AdLoader topAdLoader;
    private AdLoader bottomAdLoader;
    private boolean hasAddressBar;
    private ValueAnimator fadeInAnimator;
    private ValueAnimator slideInAnimator;
    private ValueAnimator slideOutAnimator;
    private ValueAnimator fadeOutAnimator;
    boolean isFullscreen;
    boolean isDrawerOpen;
    private boolean isAddressBarFocused;
    private long lastDownloadTime;
    private int clickCount;
    private long lastClickTime;
    private View customView;
    /**
     * WebChromeClient hands this callback over with the custom view. Calling onCustomViewHidden()
     * on it tells the WebView the custom view has been dismissed.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;
    private int customViewOriginalOrientation;
    private View dividerView;
    private FrameLayout addressBarContainer;
    private BrowserPopLayout popLayout;
    private boolean isAddressBarHidden;
    private String currentUrl;
    private int selectedChannelIndex;
    private boolean isDownloadTipShowing;
    private boolean isOverlayVisible;
    private NightModeLayout nightModeLayout;
    DownloadCompleteNotifyLayout downloadNotifyLayout;
    private boolean isDownloadBallShown;
    DownloadVideoTipsView downloadVideoTipsView;
    private ChannelState currentTabItem;
    private boolean homeVisible;
    private String pendingTitle;
    private NewsAdLoader newsAdLoader;
    NewsAdData newsAdData;
    private float touchDownX;
    private float touchDownY;
    private SearchBarController suggestionPopup;
    private long operationCount;
    private int bottomAdCheckLimit;
    private long lastAdRequestTime;
    private long topAdShowTime;
    private long bottomAdIntervalMs;
    private long animStartTimeA;
    private long animStartTimeB;
    private long animStartTimeC;
    private long bottomAdShownTime;
    private boolean bottomAdEnabled;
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
    private int adElementIndex;
    private DisplayMetrics displayMetrics;
    private boolean isDownloadTipShown;
    private boolean isTabManageShowing;
    private HomePageAdapter homePageAdapter;
    MainBrowserController browserController;
    private boolean isLoadingHomeAd;
    private int contentOffsetX;
    private int contentOffsetY;
    private boolean hasPendingUrl;
    private long lastRefreshTime;
    private boolean isFullscreenAnimating;
    private String lastUrl;
    private boolean isFinishing;
    private boolean isNightMode;
    private DialogManager dialogManager;
    private boolean isAdLoaded;
    private boolean bottomAdAnimationDisabled;
    private boolean isVideoTipShowing;
    private String pendingUrl;
    private String pendingKeyword;
    private List<ChannelState> channelStates;
    private int adVisibleCount;
    public Handler uiHandler;
    private boolean isNightModeOn;
    private boolean suggestionPopupShowing;
    private int savedTopMargin;
    private int savedBottomMargin;
    boolean isPageLoading;
    AnimatorSet mainAnimatorSet;
    private DownloadBall downloadBall;
    private boolean isBottomAdLarge;
    private int bottomAdType;
    private NewsAdConfig newsAdConfig;
    private AdLoader.AdLoadListener topAdListener;
    private AdLoader.AdLoadListener bottomAdListener;
    private AdRequestThrottle topAdThrottle;
    private AdRequestThrottle bottomAdThrottle;
    /**
     * Final, so it is assigned once per instance and one receiver object serves this controller
     * for its whole life.
     */
    private final BroadcastReceiver networkReceiver;
    Activity activity;
    public Context context;
    BrowserUiHost uiHost;
    TabController tabController;
    private boolean isHomeShowing;
    private ImageView logoImage;
    View blankView;
    /**
     * A ViewStub can be inflated only once, because inflate() removes the stub from its parent.
     * The view it produces has to be kept, as in the matching view fields, since calling inflate()
     * again on the same stub throws.
     */
    private ViewStub homeStub;
    private FrameLayout contentContainer;
    private ImageView closeButton;
    private View homeContent;
    private FrameLayout.LayoutParams customViewLayoutParams;
    private View shadowView;
    private ViewStub networkErrorStub;
    private ViewStub searchInPageStub;
    private BrowserAddressBar addressBar;
    private BrowserProgressBar progressBar;
    private ViewStub guideStub;
    private ConfirmCountryView confirmCountryView;
    private ChannelHorizontalListView channelListView;
    private View channelBarDivider;
    private NewsListAdapter channelAdapter;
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
    private ViewStub nightModeStub;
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
}
