package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import com.selvivo.browser.ad.BrowserAdView;
import com.selvivo.browser.ad.HomeBigAdView;
import com.selvivo.browser.ad.HomeBigPageAdView;
import com.selvivo.browser.ad.WebTopAdTip;
import com.selvivo.browser.ad.WebTopAdView;
import com.selvivo.browser.download.DownloadCompleteNotifyLayout;
import com.selvivo.browser.homepage.HomeScrollView;
import com.selvivo.browser.homepage.navigation.NavigationEditModeView;
import com.selvivo.browser.newsfeed.twitterfeed.ui.HomePageView;
import com.selvivo.browser.widgets.BrowserProgressBar;
import com.selvivo.browser.widgets.NightModeLayout;
import com.selvivo.browser.widgets.SearchInPageView;
import com.selvivo.browser.widgets.ShortcutMenuBar;
import com.selvivo.browser.widgets.addressbar.BrowserAddressBar;
import com.selvivo.browser.widgets.optionmenu.OptionMenuGuideView;
import com.selvivo.browser.widgets.tab.TabManageScreen;
import com.selvivo.widgets.NetworkLinkErrorView;
import java.util.List;
import org.tercel.searchprotocol.lib.SEInfo;

/**
 * Coordinates the browser chrome around the current tab. It swaps WebViews on tab change, slides
 * the address and shortcut bars on swipes, collapses the ad views, and restores layouts on resume.
 */
public final class BrowserHomeController implements View.OnClickListener, View.OnTouchListener,
        BrowserCallback, SearchBarController.OnSearchListener, TabViewCallback,
        SearchInPageView.Callback, BrowserAddressBar.AddressBarCallback {
    /**
     * Static, so every instance shares the most recent screen size.
     */
    public static int screenWidth;
    public static int screenHeight;
    private int statusBarHeight;
    private TabManageScreen tabManageScreen;
    private BrowserMenuFragment bottomSheet;
    private NetworkLinkErrorView networkErrorView;
    private ValueAnimator addressBarShowAnimator;
    private ValueAnimator addressBarHideAnimator;
    private NavigationEditModeView navigationEditView;
    private boolean bottomAdAnimationDisabled;
    private ValueAnimator topAdAnimator;
    private ValueAnimator bottomAdAnimator;
    boolean topAdClosed;
    boolean bottomAdClosed;
    private View customView;
    private String pendingUrl;
    private NightModeLayout nightModeLayout;
    DownloadCompleteNotifyLayout downloadNotifyLayout;
    private boolean addressBarAnimating;
    private float touchDownX;
    private float touchDownY;
    private WebTopAdView webTopAdView;
    private OptionMenuGuideView optionMenuGuideView;
    private int mWindowMode;
    private DisplayMetrics displayMetrics;
    private boolean isShortcutBarPinned;
    private boolean isShortcutBarHidden;
    private SearchSuggestionController searchSuggestionController;
    TabPage currentTab;
    private int doubleTapStatus;
    private boolean isAddressBarFocused;
    private long lastAdRequestTime;
    private boolean isNightMode;
    private boolean isDownloadBallShown;
    private boolean autoHideAddressBar;
    private boolean topAdAnimationDisabled;
    public Handler uiHandler;
    private boolean hideShortcutBarOnScroll;
    boolean isDrawerOpen;
    AnimatorSet mainAnimatorSet;
    Activity activity;
    public Context context;
    NavigationController tabManager;
    private ImageView logoImage;
    private FrameLayout contentContainer2;
    private View addressBarContainer;
    private BrowserAddressBar addressBar;
    private BrowserProgressBar progressBar;
    private HomeScrollView homeScrollView;
    private ShortcutMenuBar shortcutMenuBar;
    private ViewStub lazyStub;
    public ViewStub contentStub;
    private View blankView;
    private ViewStub extraStub;
    WebTopAdTip topAdTip;
    BrowserAdView bottomAdView;

    public enum PageViewType {
        HOME_PAGE_VIEW,
        ERROR_PAGE_VIEW
    }

    @Override
    public void onTabChanged(TabPage tabPage, boolean preloadedTab) {
        boolean isFirstTab;
        // With no previous tab there is no old WebView to swap out, so only the new one is
        // attached.
        if (currentTab == null) {
            replaceWebView(null, tabPage.webView);
            isFirstTab = true;
        } else {
            // Reselecting the same tab keeps its WebView in place.
            if (currentTab != tabPage) {
                replaceWebView(currentTab.webView, tabPage.webView);
            }
            isFirstTab = false;
        }
        // Assigned after the swap so replaceWebView still sees the outgoing tab's view.
        this.currentTab = tabPage;
        if (addressBar != null) {
            addressBar.applyUrlText(tabPage.getTitle2(), false, tabPage.isBlankPage());
        }
        // A preloaded tab skips the page, offset, progress and error-view resets below. Only the
        // theme updates after this block apply to it.
        if (!preloadedTab) {
            TabPage tab = this.currentTab;
            resetToPage();
            resetViewOffsets();
            if (tab.isBlankPage()) {
                onHomeShown();
            } else {
                showHomePage(true);
            }
            // The bar shows only while loading, with nonzero progress and the home page hidden. A
            // stopped tab or one at 100 always hides it.
            if (tab.progress < 100 && !tab.stopped) {
                if (progressBar != null) {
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
            // The error view is created lazily, so it is initialised before being shown. Hiding it
            // only needs an existing instance.
            if (tab.sameUrlReload) {
                initNetworkLinkErrorView();
                networkErrorView.setErrorVisible(true, isNightMode);
            } else if (networkErrorView != null) {
                networkErrorView.setErrorVisible(false, isNightMode);
            }

            // Switching from an existing tab closes the tab manager screen and makes the content
            // visible again. The very first tab leaves both as they are.
            if (!isFirstTab && tabManageScreen != null) {
                contentContainer2.setVisibility(View.VISIBLE);
                hideTabManageScreen();
            }
        }
        boolean incognito = tabPage.incognito;
        if (shortcutMenuBar != null) {
            shortcutMenuBar.updateTheme(incognito, isNightMode);
        }
        if (addressBar != null) {
            addressBar.applyNightMode(isNightMode);
        }
        if (homeScrollView != null) {
            homeScrollView.setIncognitoMode(incognito);
        }
    }

    private void resetViewOffsets() {
        // Offsets are left alone while a custom view is shown.
        if (customView != null)
            return;
        if (blankView != null && blankView.getTranslationY() != 0) {
            blankView.setTranslationY(0f);
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)
                addressBarContainer.getLayoutParams();
        // A top margin of zero or less means the address bar was slid away. It is restored to the
        // bar's full height.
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
        searchSuggestionController = new SearchSuggestionController(context, isNightMode);
        if (!searchSuggestionController.isShowing()) {
            SearchSuggestionController controller = searchSuggestionController;
            BrowserAddressBar anchor = addressBar;
            List<SEInfo> seInfoList = addressBar.getSEInfoList();
            // The suggestion list opens only when the address bar has at least one search engine
            // to list.
            if (seInfoList != null && seInfoList.size() > 0) {
                controller.engineList.clear();
                controller.engineList.addAll(seInfoList);
                controller.defaultEngine = SearchEngineManager.getInstance().defaultEngine;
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
            if (homeScrollView != null) {
                HomeScrollView view = homeScrollView;
                // Only the active home page, news feed or navigation, is told it was shown,
                // together with the shared page state.
                if (view.newsFeedMode) {
                    if (view.newsFeedPage != null) {
                        view.newsFeedPage.onPageShown(view.pageState);
                    }
                } else if (view.navigationPage != null) {
                    view.navigationPage.onPageShown(view.pageState);
                }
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
        // Returns null when the requested view was never created.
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
    public void onWebViewTouch(MotionEvent event) {
        if (currentTab == null) {
            return;
        }
        if (currentTab.isBlankPage() || isTabManageVisible() || isSuggestionViewShown()) {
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
                    // A new gesture cancels any pending message 17 before the swipe is measured.
                    uiHandler.removeMessages(17);
                }
                touchDownX = event.getX();
                touchDownY = event.getY();
                return;
            case MotionEvent.ACTION_UP:
                // Only a mostly vertical gesture counts. A tie is treated as horizontal and
                // ignored: a release 30 px right and 30 px up of the touch-down does nothing.
                if (Math.abs(event.getY() - touchDownY) <= Math.abs(event.getX() - touchDownX)) {
                    return;
                }
                TabPage tab = tabManager.activeTab;
                if (tab == null || tab.isBlankPage()) {
                    return;
                }
                final ViewGroup.MarginLayoutParams params =
                        (ViewGroup.MarginLayoutParams) addressBarContainer.getLayoutParams();
                // Screen Y grows downward, so a release below the touch-down point is a downward
                // swipe.
                if (event.getY() > touchDownY) {
                    // Swipe down: bring the address bar back.
                    if (blankView.getTranslationY() != 0.0F) {
                        params.bottomMargin = 0;
                        addressBarAnimating = true;
                        if (addressBarShowAnimator == null) {
                            // Built on first use and reused after that. The listeners capture this
                            // params object, and later swipes only reset the 1 to 0 range before
                            // starting.
                            addressBarShowAnimator = ValueAnimator.ofFloat(1.0F, 0.0F);
                            addressBarShowAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    Float animatedValue = (Float) animation.getAnimatedValue();
                                    // At value v the blank view sits v bar-heights above its rest
                                    // position while the top margin grows to (1 - v) bar-heights.
                                    // For a 56 px bar at v = 0.5, that is a translation of -28 and
                                    // a margin of 28.
                                    blankView.setTranslationY(-animatedValue * addressBar.getHeight());
                                    if (hideShortcutBarOnScroll && !isShortcutBarPinned) {
                                        shortcutMenuBar.setTranslationY(animatedValue * shortcutMenuBar.getHeight());
                                    }
                                    isShortcutBarHidden = false;
                                    params.topMargin = (int) ((1.0F - animatedValue) * addressBar.getHeight());
                                    addressBarContainer.setLayoutParams(params);
                                }
                            });
                            addressBarShowAnimator.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    // Sets the exact bar height at the end, because the int cast
                                    // in the update steps can leave the last frame a pixel short.
                                    params.topMargin = addressBar.getHeight();
                                    addressBarContainer.setLayoutParams(params);
                                    BrowserHomeController.finishAddressBarAnimation(BrowserHomeController.this);
                                    // If a suggestion list, the tab manager or the home page came
                                    // up during the slide, the blank view is snapped back so those
                                    // screens are not drawn offset.
                                    if (isSuggestionViewShown() || isTabManageVisible() || isHomeVisible()) {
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
                    // Starts the ad animation only when the ad is visible and not already at its
                    // fully collapsed margin of minus its height, so a repeat swipe does not
                    // replay it.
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
                        addressBarAnimating = true;
                        // When the shortcut bar stays put on scroll, the bottom margin keeps room
                        // for it under the content.
                        params.bottomMargin = !hideShortcutBarOnScroll ? shortcutMenuBar.getHeight() : 0;
                        if (addressBarHideAnimator == null) {
                            // Runs 0 to 1, the mirror of the show animator, so the top margin
                            // shrinks from the bar height to 0.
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
                                    // Ends at exactly 0 rather than at a truncated last step.
                                    params.topMargin = 0;
                                    addressBarContainer.setLayoutParams(params);
                                    if (isSuggestionViewShown() || isTabManageVisible() || isHomeVisible()) {
                                        blankView.setTranslationY(0.0F);
                                    }
                                    // If the home page is showing when the slide ends, the
                                    // shortcut bar is put back in place.
                                    if (hideShortcutBarOnScroll && !isShortcutBarPinned && shortcutMenuBar != null
                                            && homeScrollView != null && homeScrollView.getVisibility() == View.VISIBLE) {
                                        shortcutMenuBar.setTranslationY(0.0F);
                                    }
                                    if (addressBar != null) {
                                        addressBar.onBarHidden();
                                    }
                                }

                                @Override
                                public void onAnimationStart(Animator animation) {
                                    super.onAnimationStart(animation);
                                    // The bar must not take clicks while sliding away. The end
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
                    // Ads collapse only after the page has scrolled further than the top ad is
                    // tall, not on every upward swipe.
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

    @Override
    public void setToolbarEnabled(boolean isAddressBarFocused) {
        if (addressBar != null) {
            if (isAddressBarFocused) {
                // Focus is dropped first, so the refresh below sees the unfocused state.
                addressBar.defocusAddressBar(false);
            }

            addressBar.refreshFocusState(false);
        }
    }

    @Override
    public void onResumeState(boolean isDrawerOpen) {
        this.isDrawerOpen = isDrawerOpen;
        // Screen metrics are refreshed before offsets and layouts are recomputed from them.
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
                    // The big ad is resized only when isDrawerOpen is true.
                    if (isDrawerOpen) {
                        pageAdView.resizeLayout();
                    }
                }
            }
            if (newsView.feedView != null) {
                newsView.feedView.relayout();
            }
        }
        // Picture-theme images are shown only for a picture theme outside incognito mode.
        if (view.themeImageTop != null && view.themeImageBottom != null
                && NightModeHelper.getInstance(view.context).theme != null
                && NightModeHelper.getInstance(view.context).theme.isPictureTheme
                && !view.incognitoMode) {
            view.themeImageTop.setVisibility(View.VISIBLE);
            view.themeImageBottom.setVisibility(View.VISIBLE);
            NightModeHelper.getInstance(view.context).applyPictureBackgroundPair(
                    view.themeImageTop, view.themeImageBottom, view.context);
        }
        if (navigationEditView != null) {
            if (navigationEditView.getVisibility() == View.VISIBLE) {
                // The grid's top margin is changed only while the edit view is visible. It takes
                // editMode when isDrawerOpen is true and 0 otherwise.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) navigationEditView.gridView.getLayoutParams();
                if (isDrawerOpen) {
                    layoutParams.topMargin = navigationEditView.editMode;
                } else {
                    layoutParams.topMargin = 0;
                }
            }
        }
        if (bottomSheet != null && bottomSheet.controller != null)
            bottomSheet.controller.onResumeState(isDrawerOpen);
        if (optionMenuGuideView != null) {
            // The guide is always hidden when isDrawerOpen is false. When it is true, the guide is
            // shown only if it still wants to be.
            if (!isDrawerOpen) {
                optionMenuGuideView.setVisibility(View.GONE);
            } else if (isDrawerOpen && optionMenuGuideView.shouldShow) {
                optionMenuGuideView.setVisibility(View.VISIBLE);
            }
        }

        if (uiHandler != null) {
            // Message 23 is posted 200 ms after the layout work above.
            uiHandler.sendEmptyMessageDelayed(23, 200L);
        }
    }

    @Override
    public void onDownloadRequested() {
        shareUrl(null);
    }

    private void shareUrl(String backupUrl) {
        TabPage tab = tabManager.activeTab;
        if (tab == null) {
            return;
        }
        // A period is appended to the message text.
        String msg = activity.getString(2131165739) + ".";
        int type = 1;
        String url;
        String realshareurl = backupUrl;
        // A non-empty backupUrl takes precedence over the tab's URL. Null and empty both fall
        // through to the tab.
        if (realshareurl != null && !realshareurl.isEmpty()) {
            url = activity.getString(2131165738);
        } else if (tab.isBlankPage()) {
            type = 0;
            url = activity.getString(2131165735);
        } else {
            url = activity.getString(2131165738);
            realshareurl = tab.getUrl2();
        }
        ShareUtils.shareToSns(activity, msg, type, url, realshareurl);
    }

    /**
     * A black layer that swallows every touch, so views beneath it receive none.
     */
    static final class TouchBlockLayout extends FrameLayout {
        private Context context;

        public TouchBlockLayout(Context context) {
            super(context);
            this.context = context;
            setBackgroundColor(context.getResources().getColor(android.R.color.black));
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Returning true consumes every event, including ACTION_DOWN, so no touch reaches the
            // views underneath.
            return true;
        }
    }
}
