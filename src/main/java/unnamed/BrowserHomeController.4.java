package unnamed;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import com.selvivo.browser.ad.BrowserAdView;
import com.selvivo.browser.ad.WebTopAdTip;
import com.selvivo.browser.authorization.ConfirmCountryView;
import com.selvivo.browser.bookmark.WebSuggestionView;
import com.selvivo.browser.download.DownloadCompleteNotifyLayout;
import com.selvivo.browser.download.DownloadVideoTipsView;
import com.selvivo.browser.homepage.HomeScrollView;
import com.selvivo.browser.recommendwebsites.InputBarRecommendView;
import com.selvivo.browser.widgets.AdjustNightModeBrightnessLayout;
import com.selvivo.browser.widgets.BrowserCommonGuidePopView;
import com.selvivo.browser.widgets.BrowserPopLayout;
import com.selvivo.browser.widgets.BrowserProgressBar;
import com.selvivo.browser.widgets.NightModeLayout;
import com.selvivo.browser.widgets.SearchInPageView;
import com.selvivo.browser.widgets.ShortcutMenuBar;
import com.selvivo.browser.widgets.addressbar.AddressSuggestionView;
import com.selvivo.browser.widgets.addressbar.BrowserAddressBar;
import com.selvivo.browser.widgets.addressbar.FastIncognitoBar;
import com.selvivo.widgets.NetworkLinkErrorView;

public final class BrowserHomeController
        implements View.OnClickListener, View.OnTouchListener, BrowserTabView, AddressBarMenu.ToggleListener, BrowserUiCallback, SearchInPageView.Callback, BrowserAddressBar.AddressBarCallback {
    public static int screenWidth;
    public static int screenHeight;
    public static int statusBarHeight;
    private InputBarRecommendView inputBarRecommendView;
    private AddressSuggestionView addressSuggestionView;
    private BrowserMenuFragment bottomSheet;
    private NetworkLinkErrorView networkErrorView;
    private WebSuggestionView webSuggestionView;
    private ValueAnimator bottomAdFadeAnimator;
    private ValueAnimator fadeInAnimator;
    private int contentOffsetY;
    private AdLoader2 topAdLoader;
    private AdLoader2 bottomAdLoader;
    private boolean bottomAdPending;
    private long lastClickTime;
    private int clickCount;
    private long lastDownloadTime;
    private FrameLayout contentContainer;
    private BrowserPopLayout popLayout;
    private boolean incognitoMode;
    private String currentQuery;
    private int lastContentHeight;
    private boolean isFullscreen;
    private boolean isLandscape;
    private NightModeLayout nightModeLayout;
    DownloadCompleteNotifyLayout downloadNotifyLayout;
    DownloadVideoTipsView downloadVideoTipsView;
    private AdLoader3 lockerNewsAd;
    private int bottomAdCheckLimit;
    private long animStartTimeA;
    private long animStartTimeB;
    private long animStartTimeC;
    private long topAdShowTime;
    private long animStartTimeF;
    private long bottomAdShownTime;
    private boolean bottomAdEnabled;
    boolean isOverlayVisible;
    private boolean isNightModeOn;
    private BrowserCommonGuidePopView guidePopView;
    public AdjustNightModeBrightnessLayout brightnessLayout;
    private int mWindowMode;
    private DisplayMetrics displayMetrics;
    private boolean isAddressBarFocused;
    private boolean homeVisible;
    private int adElementIndex;
    private boolean fullScreenMode;
    private long mStartTime;
    private boolean isNightMode;
    private String pendingUrl;
    private boolean isDownloadBallShown;
    private boolean isDownloadTipShown;
    private boolean isAdLoaded;
    private String orientationName;
    public Handler uiHandler;
    boolean isDrawerOpen;
    AnimatorSet mainAnimatorSet;
    private boolean incognito;
    private AdLoader2.AdLoadListener topAdListener;
    Activity activity;
    public Context context;
    MainBrowserController browserTabs;
    TabManager tabManager;
    private ImageView logoImage;
    private FrameLayout.LayoutParams contentLayoutParams;
    private View addressBarContainer;
    private BrowserAddressBar addressBar;
    private BrowserProgressBar progressBar;
    private ConfirmCountryView confirmCountryView;
    private HomeScrollView homeScrollView;
    private View menuView;
    private ShortcutMenuBar shortcutMenuBar;
    private ViewStub bookmarkStub;
    private ViewStub homeStub;
    public ViewStub lazyStub;
    private ViewStub addressStub;
    private View addressBarTouchInterceptor;
    WebTopAdTip topAdTip;
    BrowserAdView bottomAdView;
    private ImageView downloadVideoIcon;

    /**
     * An opaque black layer that consumes every touch, so views beneath it receive none.
     */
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
            return true;
        }
    }

    public enum PageViewType {
        HOME_PAGE_VIEW,
        ERROR_PAGE_VIEW
    }

    @Override
    public void onInputTextChanged(String text) {
        // Empty text switches to web suggestions (window mode 3) unless they already show.
        // Non-empty text switches to mode 2 unless address suggestions are visible.
        if (TextUtils.isEmpty(text)) {
            if (!isSuggestionShowing()) {
                showWebSuggestion();
                webSuggestionView.reset();
                if (addressSuggestionView != null) {
                    addressSuggestionView.reset();
                }
                mWindowMode = 3;
                updateLayoutForMode();
            }
        } else if (!isSuggestionVisible()) {
            mWindowMode = 2;
            updateLayoutForMode();
        }
        if (addressSuggestionView != null) {
            addressSuggestionView.reset();
            AddressSuggestionView view = addressSuggestionView;
            view.incognitoMode = incognitoMode;
            if (view.suggestionFilter != null) {
                view.suggestionFilter.filter(text, new AddressSuggestionView.SuggestionFilterListener(view));
            }
            if (view.historyFilter != null) {
                view.historyFilter.filter(text, new AddressSuggestionView.HistoryFilterListener(view));
            }
            if (text != null && view.handler != null) {
                // Removing the pending message first means only the last change within 150 ms is
                // delivered.
                view.handler.removeMessages(1);
                view.handler.sendMessageDelayed(view.handler.obtainMessage(1, text), 150L);
            }
            // The bar is shown only for non-empty text outside incognito, when the user has not
            // closed it, and when the cloud flag is 1 (1 when unset).
            boolean showIncognitoBar = !TextUtils.isEmpty(text) && view.uiController != null
                    && !view.uiController.isIncognito()
                    && !PreferenceUtils.getBoolean(view.context, "is_fast_incognito_close_clicked", false)
                    && (int) CloudConfig.getLong("EaYjTH8", 1L) == 1;
            if (showIncognitoBar) {
                // Inflation is skipped when the context is a finishing activity.
                if (view.context != null && (!(view.context instanceof Activity) || !((Activity) view.context).isFinishing())) {
                    if (view.fastIncognitoBar == null) {
                        // The bar is inflated once and kept; later calls only change its
                        // visibility.
                        view.fastIncognitoBar = (FastIncognitoBar) view.incognitoBarStub.inflate();
                        view.fastIncognitoBar.setUiController(view.uiController);
                    }
                    view.fastIncognitoBar.setVisibility(View.VISIBLE);
                    // Logged once per showing. Hiding the bar resets the flag, so the next showing
                    // logs again.
                    if (!view.incognitoBarShown) {
                        view.incognitoBarShown = true;
                        Bundle bundle = new Bundle();
                        bundle.putString("name_s", "fast_incognito_bar_showed");
                        Analytics.getInstance("default").log(67240565, bundle);
                    }
                    FastIncognitoBar incognitoBar = view.fastIncognitoBar;
                    if (incognitoBar.inputText != null) {
                        incognitoBar.inputText.setText(text);
                    }
                }
                // Returning here skips the hide branch below.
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
        if (addressBarContainer != null) {
            addressBarContainer.setVisibility(View.VISIBLE);
        }
        if (isSuggestionVisible()) {
            hideAddressSuggestion();
            addressSuggestionView.reset();
        }
        if (isSuggestionShowing()) {
            hideWebSuggestion();
        }
        if (progressBar != null) {
            progressBar.setProgressBarVisible(true);
        }
        if (addressBar != null) {
            addressBar.defocusAddressBar(false);
            addressBar.hideKeyboard();
        }
        hideChannelViews();
    }

    @Override
    public void onProgressChanged(BrowserTab tab, int progress) {
        // At 80 or above, or when the tab is stopped, the bar is hidden even in fullscreen. Below
        // 80 it is shown only while the home view is visible and fullscreen is off.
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

    private void updateInputBarRecommend(boolean showInputBar) {
        if (!showInputBar) {
            // A view that was never inflated is not inflated just to hide it.
            if (inputBarRecommendView == null) return;
        }

        BrowserSettings prefs = BrowserSettings.getInstance();
        // With input association off, nothing changes, and a visible view stays visible.
        if (!prefs.showInputAssociation) return;

        // A ViewStub inflates only once, so it is inflated only while the view is still null.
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

    @Override
    public void onInputAppended(String input) {
        if (addressBar == null) return;

        boolean atEnd = false;
        if (addressBar != null) {
            final EditText addressEdit = addressBar.addressEdit;
            // True when the selection covers the whole text, including an empty field with the
            // cursor at 0. The input then replaces the text instead of being inserted at the
            // cursor.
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
            // Separators are inserted as typed, without trimming any overlap with the text before
            // the cursor.
            if (input.equals("/") || input.equals(".")) {
                bar.insertSuggestion(input, selectionStart);
                return;
            }
            if (input.equals("www.")) {
                for (int length = input.length(); length >= 0; length--) {
                    if (beforeCursor.endsWith(input.substring(0, length))) {
                        bar.insertSuggestion(input.substring(length), selectionStart);
                        return;
                    }
                }
            }
            // append only the part of the input not already typed before the cursor
            for (int i = 1; i <= input.length(); i++) {
                if (beforeCursor.endsWith(input.substring(0, i))) {
                    bar.insertSuggestion(input.substring(i), selectionStart);
                    return;
                }
            }
            bar.insertSuggestion(input, selectionStart);
        }
    }

    @Override
    public void onCursorMoved(int move) {
        if (addressBar != null) {
            BrowserAddressBar bar = addressBar;
            if (bar.addressEdit != null) {
                int selectionStart = bar.addressEdit.getSelectionStart();
                int selectionEnd = bar.addressEdit.getSelectionEnd();
                int target = move + selectionStart;
                int length = bar.addressEdit.getText().length();
                // Only a collapsed cursor is moved, and targets outside 0..length are ignored.
                // Example: a cursor at 2 with move -3 gives -1, and nothing happens.
                if (selectionStart == selectionEnd && target >= 0 && target <= length) {
                    bar.addressEdit.setSelection(target);
                }
            }
        }
    }

    @Override
    public void onSearchSubmitted(String search) {
        if (!isSuggestionShowing()) {
            showWebSuggestion();
            webSuggestionView.reset();
            WebSuggestionView view = webSuggestionView;
            boolean nightMode = this.isNightMode;
            if (view.suggestionAdapter != null) {
                view.suggestionAdapter.setNightMode(nightMode);
            }
            if (nightMode) {
                view.setBackgroundColor(-15591654);
            } else {
                ThemeHelper.getInstance(view.context).applyBackground(view, view.context);
            }
            if (nightMode) {
                view.suggestionList.setTopDividerVisiable(true);
            } else {
                view.suggestionList.setTopDividerVisiable(false);
            }
            if (view.suggestionList != null && view.suggestionList.getVisibility() == 0) {
                view.suggestionList.setNightMode(nightMode);
                view.suggestionList.setEmptyViewColor(nightMode);
            }
        }

        isDownloadBallShown = true;

        if (addressBar != null) {
            BrowserTab tab = tabManager.currentTab;
            if (tab != null) {
                addressBar.updateUrl(search, true, tab.isBlankPage());
            }
        }

        mWindowMode = 3;
        updateLayoutForMode();
    }

    @Override
    public void onTabStateChanged(BrowserTab tab, boolean isDesktop, boolean fullscreen, boolean canNavigate, int menuVisibility, boolean isLoading) {
        if (shortcutMenuBar != null) {
            shortcutMenuBar.updateToolbar(isDesktop, fullscreen, canNavigate, menuVisibility, tab == null ? false : tab.stopped);
        }

        // View offsets are reset only while the tab is loading.
        if (isLoading) {
            resetViewOffsets();
        }

        updateMillionaireIcon(true);
    }

    @Override
    public void onPageTitleReceived(String title, boolean isForceLoad) {
        // Leaving fullscreen also drops any queued message 16, so it cannot act after the exit.
        if (isFullscreen) {
            isFullscreen = false;
            hideSuggestions();
            if (uiHandler != null) {
                uiHandler.removeMessages(16);
            }
        }

        BrowserTab currentTab = tabManager.currentTab;
        // The address bar text is not replaced while either suggestion list is open, so typed
        // input stays.
        if (addressBar != null && (!isSuggestionVisible() && !isSuggestionShowing())) {
            if (currentTab != null) {
                addressBar.updateUrl(title, false, currentTab.isBlankPage() && TextUtils.isEmpty(currentTab.originalUrl));
            }
            setToolbarEnabled(false);
        }
        // A forced load only updates the address bar. Stats, ad counters and bottomAdPending are
        // left untouched.
        if (isForceLoad) return;
        StatsReporter.reportEvent("receive_web_title", orientationName);

        // Here animStartTimeC is used as a count, not a time. Zero means no count is running, and
        // each received title adds one.
        if (animStartTimeC > 0) {
            animStartTimeC = animStartTimeC + 1;
        }

        // animStartTimeF is also a title count. It returns to zero once it exceeds
        // bottomAdCheckLimit + 1. Example: with a limit of 3 it runs from 1 to 4, and the fifth
        // title sets it to 0.
        if (animStartTimeF > 0) {
            animStartTimeF = animStartTimeF + 1;
            if (animStartTimeF > bottomAdCheckLimit + 1) {
                animStartTimeF = 0;
            }
        }

        // When neither loader exists, bottomAdEnabled keeps its previous value.
        if (topAdLoader != null || bottomAdLoader != null) {
            String url;
            if (currentTab == null) {
                url = null;
            } else {
                url = currentTab.getUrl2();
            }
            boolean enabled;
            // Ads are disabled for an empty URL, for URLs containing google.com or youtube.com,
            // and for URLs containing the stored h5.video.url. An empty h5.video.url adds no
            // exclusion.
            if (!TextUtils.isEmpty(url) && !url.contains("google.com") && !url.contains("youtube.com")) {
                String videoUrl = BrowserCommonPrefs.getInstance(context).get("h5.video.url");
                enabled = TextUtils.isEmpty(videoUrl) || !url.contains(videoUrl);
            } else {
                enabled = false;
            }
            bottomAdEnabled = enabled;
        }

        if (topAdLoader != null || bottomAdLoader != null) {
            // Both ads are hidden by default, so when bottomAdEnabled is false neither one is
            // kept.
            boolean hideTopAd = true, hideBottomAd = true;
            if (bottomAdEnabled) {
                final long now = System.currentTimeMillis();
                if (topAdLoader != null) {
                    long prevTopRequestTime = topAdShowTime;
                    final long diff = now - prevTopRequestTime;
                    // The top ad stays if it has no recorded show time or was shown less than
                    // lastDownloadTime ms ago. A negative difference counts as expired.
                    if (prevTopRequestTime == 0 || diff >= 0 && diff < lastDownloadTime) {
                        hideTopAd = false;
                    }
                }
                if (bottomAdLoader != null) {
                    long prevBottomRequestTime = bottomAdShownTime;
                    final long diff = now - prevBottomRequestTime;
                    // Same rule for the bottom ad, with animStartTimeA as the window.
                    if (prevBottomRequestTime == 0 || diff >= 0 && diff < animStartTimeA) {
                        hideBottomAd = false;
                    }
                }
            }

            if (hideTopAd && topAdLoader != null && topAdTip != null && topAdTip.getVisibility() == View.VISIBLE) {
                topAdTip.cancel();
                topAdTip.setVisibility(View.GONE);
                // A zero show time makes the keep check pass on the next title.
                topAdShowTime = 0;
            }
            if (hideBottomAd && bottomAdLoader != null && bottomAdView != null && bottomAdView.getVisibility() == BrowserAdView.VISIBLE) {
                bottomAdView.setVisibility(BrowserAdView.GONE);
                bottomAdShownTime = 0;
            }
        }

        if (topAdLoader != null && bottomAdEnabled) {
            // While the count runs, no top ad is requested. Once it exceeds clickCount it returns
            // to zero, so a later title may request again if the time window allows.
            if (animStartTimeC != 0) {
                if (animStartTimeC > (long) clickCount) {
                    animStartTimeC = 0;
                }
            } else {
                final long diff = System.currentTimeMillis() - animStartTimeB;
                // A new request needs at least lastClickTime ms since animStartTimeB. A negative
                // difference, as after the clock is set back, also allows one, so a backwards
                // clock cannot block requests.
                if (diff < 0 || diff >= lastClickTime) {
                    AdLoader2 adLoader = topAdLoader;
                    boolean enable = WebTopAdConfig.getInstance(context).isEnabled();
                    long bestWait = WebTopAdConfig.getInstance(context).getTimeMillis("web.top.ad.best.wait.sec", 5L);
                    // Negative configured values fall back to a 5000 ms wait and a 20000 ms
                    // timeout.
                    if (bestWait < 0) {
                        bestWait = 5000L;
                    }
                    long timeOutMs = WebTopAdConfig.getInstance(context).getTimeMillis("web.top.ad.time.out.sec", 20L);
                    if (timeOutMs < 0) {
                        timeOutMs = 20000L;
                    }
                    boolean check = WebTopAdConfig.getInstance(context).getInt("web.top.ad.fb.check", 1) == 1;
                    boolean singleStrategy = WebTopAdConfig.getInstance(context).getInt("web.top.ad.request.type", 0) == 1;
                    String strategy = AdStrategyParser.getStrategy(WebTopAdConfig.getInstance(context), "web.top.ad.strategy",
                            "an:YOUR_PLACEMENT_ID,ab:ca-app-pub-0000000000000000/0000000000");
                    AdLoader2.AdRequest2 request = new AdLoader2.AdRequest2("MillionBr-PageTop-Native-0008", enable, strategy);
                    request.waitMs = bestWait;
                    request.facebookCheck = check;
                    request.singleRequest = singleStrategy;
                    request.timeoutMs = timeOutMs;
                    adLoader.loadAd(request, isNightModeOn, topAdListener);
                    // Starting the count at 1 blocks further requests until it passes clickCount.
                    animStartTimeC = 1;
                    animStartTimeB = System.currentTimeMillis();
                }
            }
        }
        bottomAdPending = true;
    }

    @Override
    public void onPageLoadFinishedUi() {
        // addressBar and uiHandler are used without checks and must be set before a page finishes.
        addressBar.defocusAddressBar(true);
        uiHandler.sendEmptyMessageDelayed(18, 250L);
        if (homeScrollView != null) {
            homeScrollView.setHotWordsEnabled(false);
        }
    }

    private void resetToPage() {
        if (addressBar != null) {
            BrowserTab tab = tabManager.currentTab;
            if (tab != null) {
                String newTitle = tab.getTitle2();
                String title = newTitle;
                // A missing, empty or "blank.html" title falls back to the tab URL.
                if (title == null || (title != null && title.isEmpty()) || "blank.html".equals(title)) {
                    title = tab.getUrl2();
                }
                addressBar.updateUrl(title, false, tab.isBlankPage());
                // Blank tabs use window mode 0 and loaded pages use mode 1.
                if (tab.isBlankPage()) {
                    mWindowMode = 0;
                    HomeScrollView view = homeScrollView;
                } else {
                    mWindowMode = 1;
                }
                updateLayoutForMode();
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
    public void onPageStartedWithUrl(BrowserTab tab, String url) {
        // dataLoaded is cleared before any check. Only the first page start after it is set can
        // trigger the locker news interstitial, even if the checks below fail.
        if (MainBrowserController.dataLoaded) {
            MainBrowserController.dataLoaded = false;
            boolean enableCheck = LockerClickNewsInterstitialConfig.getInstance(context).getInt("enable", 0) == 1;
            if (enableCheck && (lockerNewsAd == null || !lockerNewsAd.loading) && !hasPendingNavigation()) {
                long last = LogicPrefs.getLong(context, "sp_key_show_click_locker_news_ad_time");
                // The minimum gap between loads is configured in minutes. Example: the default 20
                // gives 20 * 60 * 1000 = 1,200,000 ms.
                if (System.currentTimeMillis() - last >= LockerClickNewsInterstitialConfig
                        .getInstance(context).getInt("interval", 20) * 60 * 1000) {
                    final String config = AdStrategyParser.getStrategy(LockerClickNewsInterstitialConfig
                            .getInstance(context), "strategy", "ab1:ca-app-pub-0000000000000000/0000000000");
                    // Configured in seconds; the default 20 gives 20000 ms.
                    int timeout = LockerClickNewsInterstitialConfig.getInstance(context).getInt("timeout.sec", 20) * 1000;
                    AdConfig.AdRequestBuilder requestBuilder = new AdConfig.AdRequestBuilder().strategy(config, timeout);
                    AdCacheLoader.AdOptionsBuilder optionsBuilder = new AdCacheLoader.AdOptionsBuilder();
                    optionsBuilder.preloadEnabled = false;
                    requestBuilder.options = optionsBuilder.add(0, "an").build();
                    AdConfig adConfig = requestBuilder.build();
                    lockerNewsAd = new AdLoader3(context.getApplicationContext(), adConfig, "Abrowser-LockerNews-Inter-0018");
                    lockerNewsAd.adListener = new AdListener() {
                        @Override
                        public void onAdLoaded() {
                        }

                        @Override
                        public void onAdFailToLoad(int error) {
                        }

                        @Override
                        public void onAdStartLineItem(String placementId, String provider, String format) {
                        }
                    };
                    lockerNewsAd.load(null);
                    // The time is saved when the load starts, whether or not the ad later loads,
                    // so the interval counts from the request.
                    long now = System.currentTimeMillis();
                    SharedPreferences.Editor editor = LogicPrefs.getPreferences(context).edit();
                    editor.putLong("sp_key_show_click_locker_news_ad_time", now);
                    editor.apply();
                }
            }
        }
        isOverlayVisible = false;
        // downloadVideoIcon is used without a check and must exist before the first page starts.
        if (downloadVideoIcon.getVisibility() == View.VISIBLE) {
            downloadVideoIcon.setVisibility(View.GONE);
        }
        if (downloadVideoTipsView != null && downloadVideoTipsView.getVisibility() == View.VISIBLE) {
            downloadVideoTipsView.setVisibility(View.GONE);
        }

        if (networkErrorView != null) {
            networkErrorView.showError(false, isNightMode);
        }
        // The bundled blank page stands for the home page, so no progress bar is started for it.
        if ("file:///android_asset/blank.html".equals(url)) {
            onHomeShown();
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
        // This flag is cleared on every page start and set again only by onPageErrorState.
        incognito = false;
        isAdLoaded = true;
        if (addressBar != null) {
            BrowserAddressBar bar = addressBar;
            // Ad popup state from the previous page is cleared so it is not offered on the new
            // one.
            bar.adPopupState = 0;
            bar.adPopupUrl = "";
            bar.adPopupTitle = "";
            if (bar.adPopup != null && bar.adPopup.isShowing()) {
                bar.adPopup.dismiss();
            }
        }

        hideChannelViews();
    }

    @Override
    public void onPageErrorState(BrowserTab tab) {
        // Only a reload of the same URL shows the error view, which is created on demand first.
        // Other errors only hide an already created one.
        if (tab.sameUrlReload) {
            initNetworkLinkErrorView();
            networkErrorView.showError(true, isNightMode);
        } else if (networkErrorView != null) {
            networkErrorView.showError(false, isNightMode);
        }

        setToolbarEnabled(false);

        // The next page start clears this again.
        incognito = true;
        if (progressBar != null) {
            progressBar.setProgressBarVisible(false);
        }
    }

    @Override
    public void onAddressBarActivated() {
        // The sheet is visible here, so showMenuFragment takes its dismiss branch and closes the
        // menu.
        if (bottomSheet != null && bottomSheet.isVisible()) {
            showMenuFragment();
        }
    }

    @Override
    public void animateMenu(boolean show) {
        if (show) {
            homeVisible = true;
            // Other overlays are closed before the menu appears so they are not drawn over it.
            boolean pop = popLayout != null && popLayout.getVisibility() == View.VISIBLE;
            if (pop) {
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
            // A hardware layer backs the 225 ms alpha fade. It stays until the menu is hidden,
            // which resets it.
            menuView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            ObjectAnimator zoomAnimator = ObjectAnimator
                    .ofFloat(menuView, View.ALPHA, new float[]{0.0F, 1.0F});
            zoomAnimator.setDuration(225);
            zoomAnimator.start();

            if (addressBar != null) {
                addressBar.dismissAdPopup();
            }
            Analytics.getInstance("default").logScreen("menu");
            return;
        }
        homeVisible = false;
        menuView.setVisibility(View.GONE);
        menuView.setLayerType(View.LAYER_TYPE_NONE, null);
    }

    @Override
    public boolean showMenuFragment() {
        // Always returns false, whichever branch runs.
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

        FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
        // Works as a toggle. The first call creates and adds the sheet. Later calls show it when
        // hidden and dismiss it when shown.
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

            // Zero animation resources make the transaction run without animation.
            if (!BrowserAnimationUtils.isAnimationDisabled()) {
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
                if (!BrowserAnimationUtils.isAnimationDisabled()) {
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
                boolean[] conditions1 = states;
                conditions1[3] = isLoading;
                BrowserMenuFragment bottomSheet = this.bottomSheet;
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

        // commit() throws once the activity state has been saved. The exception is swallowed and
        // the transaction dropped.
        try {
            transaction.commit();
        } catch (Exception ex) {
            // a failed commit is ignored
        }

        // confirmCountryView is hidden on every call, including the dismiss branch, and must not
        // be null.
        confirmCountryView.setVisibility(View.GONE);

        return false;
    }

    @Override
    public void onMenuDismissed() {
        dismissTransientViews();
        hideHomeOverlay();
        if (bottomSheet != null) {
            bottomSheet.dismissMenu();
        }
        updateMillionaireIcon(true);
    }

    @Override
    public void onMenuHidden() {
        if (bottomSheet != null) {
            if (shortcutMenuBar != null) {
                // Restores the shortcut bar to its normal row: menu at full alpha, menu and
                // toolbar visible, and edit row gone.
                ShortcutMenuBar bar = shortcutMenuBar;
                bar.menuLayout.setAlpha(1.0F);
                bar.menuLayout.setVisibility(View.VISIBLE);
                bar.toolbarLayout.setVisibility(View.VISIBLE);
                bar.editLayout.setVisibility(View.GONE);
            }
            if (activity != null && !activity.isFinishing()) {
                FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
                transaction.hide(bottomSheet);
                // Unlike showMenuFragment, this hide is committed allowing state loss, so hiding
                // after state has been saved does not throw.
                transaction.commitAllowingStateLoss();
            }
        }
        setMenuState(false);
        isAddressBarFocused = false;
        updateMillionaireIcon(true);
    }
}
