package unnamed;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.garralia.newscenter.NewsCenterView;
import com.selvivo.browser.ad.WebTopAdTip;
import com.selvivo.browser.ad.WebTopAdView;
import com.selvivo.browser.bookmark.CopyPasteView;
import com.selvivo.browser.bookmark.WebSuggestionView;
import com.selvivo.browser.download.DownloadCompleteNotifyLayout;
import com.selvivo.browser.download.DownloadVideoTipsView;
import com.selvivo.browser.homepage.HomeHotSiteView;
import com.selvivo.browser.homepage.HomeMostVisitView;
import com.selvivo.browser.homepage.HomeScrollView;
import com.selvivo.browser.homepage.navigation.NavigationEditModeView;
import com.selvivo.browser.newsfeed.twitterfeed.ui.HomePageView;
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
import com.selvivo.browser.widgets.tab.TabManageScreen;
import com.selvivo.widgets.NetworkLinkErrorView;
import java.util.List;

import org.ellalor.credit.core.CreditDynamicReceiver;

/**
 * Home screen controller for the browser UI. Many of its views are built lazily from ViewStubs on
 * first use, so every field backed by a stub may be null until its show method has run once.
 */
public final class BrowserHomeController
        implements View.OnClickListener, View.OnTouchListener, BrowserTabView,
        AddressBarMenu.ToggleListener, BrowserUiCallback, SearchInPageView.Callback,
        BrowserAddressBar.AddressBarCallback {
    /**
     * These are static, so every instance shares them. updateScreenMetrics overwrites them and the
     * last writer wins.
     */
    public static int pageFlingThreshold;
    public static int bottomBarHeight;
    public static int screenHeight;
    public static int screenWidth;
    public static int statusBarHeight;
    public static int colorMode;
    private SearchInPageView searchInPageView;
    private AddressSuggestionView addressSuggestionView;
    private TabManageScreen tabManageScreen;
    private boolean isForceZoom;
    private BrowserMenuFragment bottomSheet;
    private NetworkLinkErrorView networkErrorView;
    private PopupWindow menuPopupWindow;
    private WebSuggestionView webSuggestionView;
    private boolean isAnimatorPlaying;
    private ValueAnimator growAnimator;
    private int lastContentHeight;
    private int lastRootGap;
    private NavigationEditModeView navigationEditView;
    private AdLoader2 topAdLoader;
    private ValueAnimator fadeInAnimator;
    private ValueAnimator slideInAnimator;
    private ValueAnimator bottomAdEnterAnimator;
    private ValueAnimator bottomAdAnimator;
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private BrowserPopLayout popLayout;
    private boolean supportInputSuggestion;
    private String pendingUrl;
    private int adElementIndex;
    private boolean fullScreenMode;
    private boolean isLandscape;
    private NightModeLayout nightModeLayout;
    DownloadCompleteNotifyLayout downloadNotifyLayout;
    private boolean isDownloadTipShowing;
    DownloadVideoTipsView downloadVideoTipsView;
    private ChannelState currentTabItem;
    private AdSession lockerNewsAd;
    AdCallbackHolder themeCallback;
    private AddressBarMenu addressBarMenu;
    private WebTopAdView webTopAdView;
    private BrowserCommonGuidePopView guidePopView;
    private CopyPasteView copyPasteView;
    public AdjustNightModeBrightnessLayout brightnessLayout;
    private int windowMode;
    private DisplayMetrics displayMetrics;
    private MenuPopup menuPopup;
    Tab currentTab;
    private int contentOffsetX;
    private int contentOffsetY;
    private boolean isPaused;
    private long pendingResetTime;
    private boolean isNightMode;
    private String currentQuery;
    private boolean isKeyCodeBackDown;
    private boolean isFullscreen;
    private GuideManager guideManager;
    private boolean isResumed;
    private String pendingTitle;
    private String pendingSource;
    private List<ChannelState> channelList;
    public Handler uiHandler;
    boolean isGoHomeForLockerView;
    AnimatorSet mainAnimatorSet;
    private DownloadBall downloadBall;
    private final BroadcastReceiver networkReceiver;
    Activity activity;
    public Context context;
    UiController uiController;
    TabManager tabManager;
    private boolean isDesktopMode;
    private ImageView backgroundImage;
    private FrameLayout homeContentView;
    private View dividerView;
    private View overlayView;
    private ViewStub networkErrorViewStub;
    private ViewStub searchInPageStub;
    private BrowserAddressBar addressBar;
    private BrowserProgressBar progressBar;
    private ChannelAdapter channelAdapter;
    private HomeScrollView homeScrollView;
    private View rootView;
    private ShortcutMenuBar shortcutMenuBar;
    private ViewStub webSuggestionStub;
    private ViewStub popLayoutStub;
    private ViewStub downloadNotifyStub;
    public ViewStub lazyStub;
    private ViewStub nightModeStub;
    WebTopAdTip topAdTip;
    private ViewStub copyPasteStub;
    ImageView millionaireIcon;
    private ImageView downloadVideoIcon;
    private ViewStub downloadVideoTipsViewStub;

    /**
     * Black full-size layer that swallows all touch input.
     */
    static final class TouchBlockLayout extends FrameLayout {
        private Context context;

        public TouchBlockLayout(Context context) {
            super(context);
            this.context = context;
            setBackgroundColor(
                    context.getResources().getColor(android.R.color.black));
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public final boolean onTouchEvent(MotionEvent motionEvent) {
            // Consumes every touch, so views beneath this layer never receive one.
            return true;
        }
    }

    public static enum PageViewType {
        HOME_PAGE_VIEW,ERROR_PAGE_VIEW;
    }

    /**
     * 0 is View.VISIBLE.
     */
    private boolean isNightLayoutVisible() {
        return this.brightnessLayout != null && this.brightnessLayout.getVisibility() == 0;
    }

    private void inflateBrowserPopLayout() {
        if (this.popLayout == null) {
            // Inflated once. Night mode is applied only at creation, not on later calls.
            this.popLayout = (BrowserPopLayout) this.popLayoutStub.inflate();
            this.popLayout.setNightMode(this.isNightMode);
        }
    }

    private boolean isSuggestionShowing() {
        // 0 is View.VISIBLE, and a suggestion view that was never inflated counts as not showing.
        return this.webSuggestionView != null && this.webSuggestionView.getVisibility() == 0;
    }

    @Override
    public final void setPageActive(boolean z) {
        setCurrentPageActive(z);
    }

    @Override
    public final String getChannelTitle(int i) {
        // Falls back to "Web" when there is no address bar, and to a string resource when no
        // provider is set.
        if (this.addressBar != null) {
            BrowserAddressBar u = this.addressBar;
            if (u.seInfoProvider == null) {
                return u.context.getString(2131165878);
            }
            return u.seInfoProvider.getTitle(i);
        }
        return "Web";
    }

    @Override
    public final void onChannelsChanged(int i) {
        this.channelList.clear();
        boolean z;
        // App and game channels are left out of the channel list
        for (int i2 = 0; i2 < i; i2++) {
            BrowserAddressBar u = this.addressBar;
            SearchChannelManager e;
            String channelKey;
            // A channel counts as app or game only when the provider, its list and the index all
            // check out and the key matches ignoring case. Any failed check keeps the channel.
            // Example: keys web, APP, game, video with i = 4 keep indices 0 and 3.
            if (u.seInfoProvider != null && (e = u.seInfoProvider).channels != null && i2 >= 0 && i2 < e.channels.size() && (channelKey = e.channels.get(i2).channelKey) != null && TextUtils.equals(channelKey.toLowerCase(), "app")) {
                z = true;
            } else {
                z = false;
            }
            if (!z) {
                BrowserAddressBar u2 = this.addressBar;
                SearchChannelManager e2;
                String channelKey2;
                if (u2.seInfoProvider != null && (e2 = u2.seInfoProvider).channels != null && i2 >= 0 && i2 < e2.channels.size() && (channelKey2 = e2.channels.get(i2).channelKey) != null && TextUtils.equals(channelKey2.toLowerCase(), "game")) {
                    z = true;
                } else {
                    z = false;
                }
                if (!z) {
                    this.channelList.add(new ChannelState(i2));
                }
            }
        }
        // The first kept channel becomes selected and current. If every channel was filtered out,
        // currentTabItem keeps its previous value.
        for (int i3 = 0; i3 < this.channelList.size(); i3++) {
            if (i3 == 0) {
                this.channelList.get(i3).selected = true;
                this.currentTabItem = this.channelList.get(i3);
            } else {
                this.channelList.get(i3).selected = false;
            }
        }
        this.channelAdapter.setItems(this.channelList);
    }

    private void updateStatusBar() {
        if (this.isFullscreen) {
            statusBarHeight = 0;
            return;
        }
        // Zero doubles as "not measured yet", so the height is measured once and then cached.
        // Fullscreen resets it to 0, which forces a fresh measurement after leaving fullscreen.
        if (statusBarHeight == 0) {
            statusBarHeight = ToastUtils.getStatusBarHeight(this.activity);
        }
    }

    private void updateScreenMetrics() {
        this.activity.getWindowManager().getDefaultDisplay().getMetrics(this.displayMetrics);
        screenWidth = this.displayMetrics.widthPixels;
        screenHeight = this.displayMetrics.heightPixels;
        // Integer math with the multiply done first: a width of 1080 gives 648, and 720 gives 432.
        pageFlingThreshold = (screenWidth * 3) / 5;
        updateStatusBar();
    }

    private void updateMillionaireIcon(boolean z) {
        // Does nothing unless the download tip is showing. The show event is logged only on a
        // change from GONE, so repeated calls log once.
        if (this.millionaireIcon != null && this.isDownloadTipShowing) {
            if (z && this.currentTab != null && isHomeVisible() && this.currentTab.isBlankPage()) {
                if (this.millionaireIcon.getVisibility() == 8) {
                    Analytics.getTracker("default").logEvent("icon_millionare_show");
                }
                this.millionaireIcon.setVisibility(0);
                return;
            }
            this.millionaireIcon.setVisibility(8);
        }
    }

    @Override
    public final void showCopyPasteView() {
        // Built once. The view and the address bar keep references to each other.
        if (this.copyPasteView == null) {
            this.copyPasteView = (CopyPasteView) this.copyPasteStub.inflate();
            this.copyPasteView.setBrowserAddressBar(this.addressBar);
            this.addressBar.setCopyPasteView(this.copyPasteView);
        }
        this.copyPasteView.setVisibility(0);
        CopyPasteView pasteView = this.copyPasteView;
        // Colours are reapplied on every show, so a night mode change since the last show is
        // picked up.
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
        pasteView.clipText = pasteView.getClipContent();
        // TextUtils.isEmpty also covers null, so a missing clip hides both paste buttons.
        if (TextUtils.isEmpty(pasteView.clipText)) {
            pasteView.pasteSearchButton.setVisibility(8);
            pasteView.pasteButton.setVisibility(8);
            return;
        }
        pasteView.pasteSearchButton.setVisibility(0);
        pasteView.pasteButton.setVisibility(0);
    }

    @Override
    public final void showDownloadVideos(List<SuggestedPage> list, boolean toShowResultPage) {
        this.downloadVideoIcon.setVisibility(View.VISIBLE);
        Analytics.getTracker("default").logEvent("button_download_video_show");
        // The guide keeps showing until the preference is written. That happens the first time the
        // tips view goes from hidden to visible. Until then the guide event is logged on every
        // call, including that one.
        if (!PrefsHelper.getBoolean(this.context, "is_download_video_tips_view_showed", false)) {
            if (this.downloadVideoTipsView == null) {
                this.downloadVideoTipsView = (DownloadVideoTipsView) this.downloadVideoTipsViewStub.inflate();
            }
            this.downloadVideoTipsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setVisibility(View.GONE);
                }
            });
            DownloadVideoTipsView tipsView = this.downloadVideoTipsView;
            if (tipsView.getVisibility() == View.GONE || tipsView.getVisibility() == View.INVISIBLE) {
                tipsView.setVisibility(View.VISIBLE);
                PrefsHelper.putBoolean(tipsView.context, "is_download_video_tips_view_showed", true);
            }
            Analytics.getTracker("default").logEvent("button_guide_download_video_show");
        }
        if (toShowResultPage) {
            // A null or empty list shows a toast instead of the result page.
            if (list != null && list.size() != 0) {
                ToastUtils.show(new SuggestedPageTask(this.activity, list));
            } else {
                ToastUtils.show(this.context, (CharSequence) this.context.getString(2131165619));
            }
        }
    }

    @Override
    public final void onBackPressed() {
        // 4 is KEYCODE_BACK. When the UI controller does not consume it, the activity finishes.
        if (!this.uiController.onKeyDown(4)) {
            this.activity.finish();
        }
    }

    private void initNetworkLinkErrorView() {
        if (this.networkErrorView == null) {
            this.networkErrorView = (NetworkLinkErrorView) this.networkErrorViewStub.inflate();
            this.networkErrorView.setRefreshBtnClickListener(new NetworkLinkErrorView.RefreshListener() {
                @Override
                public final void onRefresh() {
                    // The current tab is read at click time, not at inflate time. With no tab the
                    // refresh does nothing.
                    Tab browserTab = BrowserHomeController.this.tabManager.currentTab;
                    if (browserTab != null) {
                        browserTab.reload();
                    }
                }
            });
        }
    }

    private void showWebSuggestion() {
        // First call only: the stub is inflated and wired to the UI controller and to this class
        // as callback. A ViewStub can be inflated just once, which is why every lazily built view
        // here sits behind a null check.
        if (this.webSuggestionView == null) {
            this.webSuggestionView = (WebSuggestionView) this.webSuggestionStub.inflate();
            WebSuggestionView view = this.webSuggestionView;
            view.uiController = this.uiController;
            view.callback = this;
            view.suggestionListView.setUiController(view.uiController);
            this.webSuggestionView.setMainController(this.uiController);
        }
        hideInputOverlays();
        // The ad load, header refresh, clipboard read and "input_nav" event run only on the change
        // from GONE to VISIBLE. Calling this again while shown requests no second ad, and a view
        // left INVISIBLE never takes this path.
        if (this.webSuggestionView.getVisibility() == View.GONE) {
            this.webSuggestionView.setVisibility(View.VISIBLE);
            WebSuggestionView webSuggestionView = this.webSuggestionView;
            boolean z = true;
            webSuggestionView.isShowing = true;
            if (webSuggestionView.adLoader != null) {
                AdLoader2 adLoader2 = webSuggestionView.adLoader;
                int adEnable = CloudConfig.getInstance(webSuggestionView.context).getInt("web.suggestion.ad.enable", 1);
                // Values outside 0..1 count as 1, so only an exact 0 turns the suggestion ad off.
                boolean z1 = (adEnable < 0 || adEnable > 1 ? 1 : adEnable) == 1;
                long bestWait = CloudConfig.getInstance(webSuggestionView.context).getLong("web.suggestion.ad.best.wait.sec", 5L);
                long settingsLong = bestWait < 0L ? 5000L : bestWait;
                long timeOut = CloudConfig.getInstance(webSuggestionView.context).getLong("web.suggestion.ad.time.out.sec", 20L);
                long settingsLong2 = timeOut < 0L ? 20000L : timeOut;
                boolean z2 = CloudConfig.getInstance(webSuggestionView.context).getInt("web.suggestion.ad.fb.check", 1) == 1;
                // Only a configured value of exactly 1 enables the request type. Any other value
                // leaves it off.
                boolean z3 = CloudConfig.getInstance(webSuggestionView.context).getInt("web.suggestion.ad.request.type", 0) != 1 ? false : z;
                String parseStrategy = AdStrategyParser.parseStrategy(CloudConfig.getInstance(webSuggestionView.context), "web.suggestion.ad.strategy",
                        "an:YOUR_FACEBOOK_PLACEMENT_ID,ab:YOUR_ADMOB_AD_UNIT_ID");
                String settingsString = CloudConfig.getInstance(webSuggestionView.context).getString("ad.expire.time.strategy", "");
                AdLoader2.AdRequest2 adRequest2 = new AdLoader2.AdRequest2("MillionBr-InputPage-Notype-Native-0003", z1, parseStrategy);
                adRequest2.bestWaitTime = settingsLong;
                adRequest2.fbCheck = z2;
                adRequest2.requestTypeEnabled = z3;
                adRequest2.timeout = settingsLong2;
                adRequest2.expireTimeStrategy = settingsString;
                adLoader2.loadAd(adRequest2, false, webSuggestionView.adListener);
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
        updateMillionaireIcon(false);
    }

    private void hideWebSuggestion() {
        // In full screen mode the suggestions are left as they are. isShowing is cleared together
        // with the visibility.
        if (this.webSuggestionView != null && !this.fullScreenMode && this.webSuggestionView.getVisibility() == View.VISIBLE) {
            this.webSuggestionView.setVisibility(View.GONE);
            this.webSuggestionView.isShowing = false;
        }
    }

    private void hideAddressSuggestion() {
        // Left visible in full screen mode, the same rule as the web suggestions follow.
        if (this.addressSuggestionView != null && !this.fullScreenMode) {
            this.addressSuggestionView.setVisibility(View.GONE);
        }
    }

    private void hideSuggestions() {
        hideWebSuggestion();
        hideAddressSuggestion();
    }

    @Override
    public final void scrollNewsToTop() {
        NewsCenterView newsCenterView = this.homeScrollView.homePageView.mainBookingView.newsCenterView;
        if (newsCenterView.adapter != null) {
            ViewCache viewCache = newsCenterView.adapter;
            int i = newsCenterView.currentPosition;
            // Index guard: with currentPosition 2 the cache must hold at least 3 views.
            if (viewCache.views != null && viewCache.views.size() >= i + 1) {
                CachedView cachedView = viewCache.views.get(i);
                if (cachedView != null) {
                    cachedView.recyclerView.scrollToPosition(0);
                    // Beyond scrolling to the top, nothing happens while a load is running or
                    // after an error.
                    if (!cachedView.isLoading && !cachedView.hasError) {
                        // A null or empty item list shows the empty view and reloads.
                        if (cachedView.newsItems == null || cachedView.newsItems.size() == 0) {
                            cachedView.emptyView.setVisibility(View.VISIBLE);
                            cachedView.reload();
                        } else {
                            cachedView.emptyView.setVisibility(View.GONE);
                            // The placeholder item (type 6) is created once per cached view and
                            // reused. It is added ahead of the reload whenever items already
                            // exist.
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
                                int i = newsCenterView.currentPosition;
                                if (viewCache.views != null && viewCache.views.size() >= i + 1) {
                                    viewCache.views.get(i);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onHomeVisible() {
        if (this.homeScrollView != null) {
            this.homeScrollView.resetScrollFlags();
        }
        resetViewOffsets();
    }

    @Override
    public final void onResume() {
        this.isResumed = true;
        this.isPaused = false;
        this.supportInputSuggestion = BrowserSettings.getInstance().supportInputSuggestion;
        if (this.homeScrollView != null) {
            this.homeScrollView.resetNewsCenter();
            this.homeScrollView.setHotWordsEnabled(false);
        }
        if (!BrowserSettings.getInstance().startDownload) {
            if (this.shortcutMenuBar != null) {
                this.shortcutMenuBar.setOverlayVisible(false);
            }
        } else if (this.shortcutMenuBar != null) {
            this.shortcutMenuBar.setOverlayVisible(true);
        }
        refreshBottomLayout();
        if (this.tabManager != null) {
            Tab tab = this.tabManager.currentTab;
            if (tab != null) {
                int i = tab.progress;
                // Only a partial load (1 to 99) that is still loading and not stopped brings the
                // bar back. At 0 or 100 the bar stays hidden, as onPause left it.
                if (this.progressBar != null && i < 100 && i > 0 && tab.loadingPage && !tab.stopped) {
                    this.progressBar.setProgressBarVisible(true);
                    this.progressBar.updateProgress(i);
                }
            }
        }
        // The cached flag turns this into a no-op unless the setting changed since the last
        // resume. When it did change, every normal and incognito tab gets the new value.
        if (this.isForceZoom != BrowserSettings.getInstance().forceZoom) {
            boolean z = BrowserSettings.getInstance().forceZoom;
            if (this.isForceZoom != z) {
                this.isForceZoom = z;
                TabManager tabManager = this.tabManager;
                if (tabManager.normalTabs != null) {
                    for (Tab tab2 : tabManager.normalTabs) {
                        tab2.setDesktopMode(z);
                    }
                }
                if (tabManager.incognitoTabs != null) {
                    for (Tab tab3 : tabManager.incognitoTabs) {
                        tab3.setDesktopMode(z);
                    }
                }
            }
        }
        // Reapplied only when the setting differs from the cached desktop mode.
        if (this.isDesktopMode != BrowserSettings.getInstance().desktopModeEnabled) {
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
    }

    @Override
    public final void onPause() {
        this.isResumed = false;
        if (isTabManageVisible() && this.tabManager != null) {
            this.tabManager.switchTab(this.tabManager.currentTab, false, null);
        }
        // Removing and resending turns a pending message 3, even a delayed one, into an immediate
        // one, so its work runs now rather than while paused. When nothing is queued, nothing is
        // sent.
        if (this.uiHandler != null && this.uiHandler.hasMessages(3)) {
            this.uiHandler.removeMessages(3);
            this.uiHandler.sendEmptyMessage(3);
        }
        // Same collapse for message 5: a queued message runs at once, and nothing is sent if none
        // was queued.
        if (this.uiHandler != null && this.uiHandler.hasMessages(5)) {
            this.uiHandler.removeMessages(5);
            this.uiHandler.sendEmptyMessage(5);
        }
        if (hasCustomView()) {
            hideCustomView();
        }
        if (this.bottomSheet != null && this.bottomSheet.isVisible()) {
            // Reached only while the sheet is visible. handleBackKey makes the same call to leave
            // the sheet.
            showMenuFragment();
        }
        // This is set only after the custom view and the menu sheet have been handled, so those
        // calls still run with isPaused false.
        this.isPaused = true;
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
                        homeHotSiteView.adapter.reset();
                    }
                }
                if (homePageView.mostVisitView != null) {
                    HomeMostVisitView homeMostVisitView = homePageView.mostVisitView;
                    if (homeMostVisitView.adapter != null) {
                        homeMostVisitView.adapter.reset();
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
            this.addressBarMenu.dismiss();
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
    }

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
        // Queued messages and callbacks are dropped before the views they touch are released, so
        // no queued work runs after destroy.
        if (this.uiHandler != null) {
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
            // Clears the static GuideManager instance together with its activity and popup
            // references, so the static field no longer holds this activity.
            GuideManager.instance = null;
            guideManager.pendingPopup = null;
            guideManager.activity = null;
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
            // The handler is emptied before being set to null, so nothing already queued on it
            // still runs.
            if (guidePopView.handler != null) {
                guidePopView.handler.removeCallbacksAndMessages(null);
                guidePopView.handler = null;
            }
        }
        if (this.addressBar != null) {
            BrowserAddressBar addressBar = this.addressBar;
            if (addressBar.handler != null) {
                addressBar.handler.removeCallbacksAndMessages(null);
                addressBar.handler = null;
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
        CreditDynamicReceiver.d(this.activity, receiverHolder.receiver);
    }

    @Override
    public final boolean handleBack() {
        return handleBackNavigation();
    }

    @Override
    public final void onFocusChanged(boolean focused) {
        if (focused && this.homeScrollView != null && isHomeVisible()) {
            if (this.tabManager != null && this.tabManager.currentTab != null && this.tabManager.currentTab.newsMode == 1) {
                this.homeScrollView.scrollToLast();
            }
            // Guides show only while this app is not the default browser and windowMode is 0, and
            // only when focus returns to a visible home.
            if (!BrowserUtils.isDefaultBrowser(this.activity) && this.windowMode == 0) {
                GuideManager.getInstance(this.activity).showGuides();
            }
        }
    }

    @Override
    public final boolean handleBackKey() {
        // Order matters: each check that consumes the key stops the chain, so earlier overlays
        // take priority over later ones. The copy-paste view is hidden without consuming the key.
        // dismissTransientViews runs on every press that gets past the navigation edit check.
        if (handleBackNavigation()) {
            return true;
        }
        if (this.copyPasteView != null && this.copyPasteView.getVisibility() == View.VISIBLE) {
            this.copyPasteView.setVisibility(View.GONE);
        }
        if (this.webTopAdView != null && this.webTopAdView.getVisibility() == View.VISIBLE) {
            this.webTopAdView.setVisibility(View.GONE);
            // -1 is SCREEN_ORIENTATION_UNSPECIFIED, which releases any orientation lock.
            this.activity.setRequestedOrientation(-1);
            return true;
        }
        if (this.navigationEditView != null && this.navigationEditView.getVisibility() == View.VISIBLE) {
            this.navigationEditView.exitEditMode();
            return true;
        }
        dismissTransientViews();
        if (this.addressBarMenu != null && this.addressBarMenu.isShowing()) {
            this.addressBarMenu.dismiss();
            return true;
        }
        if (this.searchInPageView != null && this.searchInPageView.getVisibility() == View.VISIBLE) {
            hideSearchInPage();
            return true;
        }
        if (isNightLayoutVisible()) {
            // 0 is LAYER_TYPE_NONE, so the hardware layer is dropped before the view is hidden.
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
            // When the home content is hidden it is restored. A tab with a page gets the home page
            // shown and is resumed, and a blank tab only gets onHomeShown. The key counts as
            // consumed even with no current tab.
            if (this.homeContentView.getVisibility() != View.VISIBLE) {
                this.homeContentView.setVisibility(View.VISIBLE);
                hideTabManageScreen();
                Tab currentTab = this.tabManager.currentTab;
                if (currentTab != null) {
                    if (!currentTab.isBlankPage()) {
                        showHomePage(true);
                        currentTab.resumeTab();
                    } else {
                        onHomeShown();
                    }
                }
                return true;
            } else if (isSuggestionVisible() || isSuggestionShowing()) {
                this.addressBar.defocusAddressBar(false);
                resetToPage();
                hideChannelViews();
                if (this.homeScrollView != null) {
                    this.homeScrollView.setHotWordsEnabled(false);
                }
                return true;
            } else {
                Tab currentTab2 = this.tabManager.currentTab;
                if (currentTab2 != null) {
                    // The result of goBack is returned as is, so false reports the key as
                    // unhandled. The pending click flag is set either way, and the stats event is
                    // sent only when going back succeeded.
                    boolean goBack = currentTab2.goBack();
                    ClickState.getInstance().pending = true;
                    if (goBack) {
                        Bundle bundle = new Bundle();
                        bundle.putString("name_s", "back");
                        bundle.putString("from_source_s", "back_key");
                        StatsReporter.sendEvent(67262581, bundle);
                    }
                    return goBack;
                }
                return false;
            }
        }
    }
}
