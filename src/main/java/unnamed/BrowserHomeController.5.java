package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.selvivo.browser.R;
import com.selvivo.browser.ad.WebTopAdTip;
import com.selvivo.browser.app.SuperBrowserApplication;
import com.selvivo.browser.homepage.HomeHotSiteView;
import com.selvivo.browser.homepage.HomeScrollView;
import com.selvivo.browser.homepage.navigation.DynamicGridView;
import com.selvivo.browser.homepage.navigation.NavigationEditModeView;
import com.selvivo.browser.main.SuperBrowserActivity;
import com.selvivo.browser.newsfeed.twitterfeed.ui.HomePageView;
import com.selvivo.browser.recommendwebsites.InputBarRecommendView;
import com.selvivo.browser.webview.SuperBrowserWebView;
import com.selvivo.browser.widgets.BrowserProgressBar;
import com.selvivo.browser.widgets.NightModeLayout;
import com.selvivo.browser.widgets.SearchInPageView;
import com.selvivo.browser.widgets.addressbar.BrowserAddressBar;
import com.selvivo.browser.widgets.tab.TabManageScreen;
import java.util.ArrayList;
import java.util.List;

public final class BrowserHomeController
        implements View.OnClickListener, View.OnTouchListener, BrowserTabView, ToggleController.ToggleListener, BrowserUiCallback, SearchInPageView.Callback, BrowserAddressBar.AddressBarCallback {

    AnimatorSet mainAnimatorSet;
    boolean isDrawerOpen;
    private BrowserAddressBar addressBar;
    private HomeScrollView homeScrollView;
    private FrameLayout bottomContainer;
    private FrameLayout webViewContainer;
    private FrameLayout.LayoutParams contentLayoutParams;
    private BrowserProgressBar progressBar;
    private int contentOffsetY = 0;
    TabManager tabManager;
    private int mWindowMode;
    private View dimView;

    private long lastResumeTime = 0;
    private long lastPauseTime = 0;

    private boolean hasPendingUrl = false;
    private String pendingUrl2 = null;
    private String pendingUrl = null;
    private int adElementIndex = 0;

    private ImageView logoImage;
    private ViewStub tabManageStub;
    ResultCallback3 themeCallback;
    View blurOverlayView;
    private TabManageScreen tabManageScreen;
    private long lastAdRequestTime;
    private NightModeLayout nightModeLayout;
    private boolean isFullscreenAnimating;
    private ViewStub navigationEditStub;
    private NavigationEditModeView navigationEditView;
    private GuideManager dismissHelper;
    private NewsItem currentTabItem;
    private String orientationName;
    private InputBarRecommendView inputBarRecommendView;
    private View blankView;
    private ValueAnimator fadeInAnimator;
    private boolean isNightMode;
    private boolean fullScreenMode;
    private PopupWindow menuPopup;
    BrowserTab currentTab;
    public Context context;
    Activity activity;
    private boolean isDownloadBallShown;
    public Handler uiHandler;

    public static int screenHeight;
    public static int screenWidth;
    public static int pageFlingThreshold;
    public static int colorMode;
    private DisplayMetrics displayMetrics;
    MainBrowserController browserTabs;
    public static int bottomBarHeight;
    public static int statusBarHeight;
    public ViewStub lazyStub;
    WebTopAdTip topAdTip;

    public enum PageViewType {
        HOME_PAGE_VIEW,
        ERROR_PAGE_VIEW
    }

    /**
     * Full-screen black layer that consumes every touch so views underneath never receive taps or
     * scrolls while it is shown.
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
        public final boolean onTouchEvent(MotionEvent motionEvent) {
            // Returning true claims the whole gesture, including ACTION_DOWN, so no sibling or
            // parent view below gets the events.
            return true;
        }
    }

    @Override
    public final boolean showLinkContextMenu(View view, WebView.HitTestResult hitTestResult) {
        int type = hitTestResult.getType();
        String extra = hitTestResult.getExtra();
        // Pending link state is reset on every long press so a value from an earlier menu cannot
        // leak into this one.
        hasPendingUrl = false;
        pendingUrl2 = null;
        int accentColor = context.getResources().getColor(R.color.accent_color);
        ColorStateList colorStateList = new ColorStateList(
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

        ColorStateList colorStateList2 = new ColorStateList(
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
            openTab.setTextColor(colorStateList);
            openDefault.setTextColor(colorStateList);
            openIncognito.setTextColor(colorStateList);
            copyLink.setTextColor(colorStateList);
            shareLink.setTextColor(colorStateList);
            sendLead.setTextColor(colorStateList);
            openAd.setTextColor(colorStateList);
            editAd.setTextColor(colorStateList);
            downloadLink.setTextColor(colorStateList);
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
            openTab.setTextColor(colorStateList2);
            openDefault.setTextColor(colorStateList2);
            openIncognito.setTextColor(colorStateList2);
            copyLink.setTextColor(colorStateList2);
            shareLink.setTextColor(colorStateList2);
            sendLead.setTextColor(colorStateList2);
            openAd.setTextColor(colorStateList2);
            editAd.setTextColor(colorStateList2);
            downloadLink.setTextColor(colorStateList2);
        }

        switch (type) {
            case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
            case WebView.HitTestResult.IMAGE_TYPE:
                hasPendingUrl = true;
                // requestFocusNodeHref fills this message with the focused node's href data and
                // sends it to uiHandler. The handler tells this reply apart by what == 10. Without
                // a handler no request is made.
                if (uiHandler != null) {
                    Message message = uiHandler.obtainMessage();
                    message.what = 10;
                    ((WebView) view).requestFocusNodeHref(message);
                }
                pendingUrl = extra;
                // Image hits use adElementIndex 1 and plain links use 0. The menu click handlers
                // read this together with pendingUrl.
                adElementIndex = 1;
                popupLayout.findViewById(R.id.menu_send_lead).setOnClickListener(this);
                popupLayout.findViewById(R.id.menu_open_tab).setOnClickListener(this);
                popupLayout.findViewById(R.id.menu_open_default).setOnClickListener(this);
                popupLayout.findViewById(R.id.menu_open_incognito).setOnClickListener(this);
                popupLayout.findViewById(R.id.menu_open_ad).setOnClickListener(this);
                popupLayout.findViewById(R.id.menu_edit_ad).setOnClickListener(this);
                popupLayout.findViewById(R.id.menu_download_link).setOnClickListener(this);
                // 0 is View.VISIBLE and 8 is View.GONE. Image hits show the send, open-ad and
                // edit-ad entries and hide copy and share.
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
            // Plain anchors get the inverse set of entries: copy and share are shown, and the
            // image-only entries are hidden.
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
            // Any other hit type returns false before a popup is built, so no menu, overlay or
            // pending URL change happens beyond the reset above.
            default:
                return false;
        }
        menuPopup = new PopupWindow(popupLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        menuPopup.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.menu_bg));
        // The dim view must be hidden when the menu closes, whether by outside touch, back, or
        // item click. Otherwise it would stay over the page.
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
            // measure(0, 0) passes UNSPECIFIED specs, so the measured height is the menu's natural
            // height. That height is needed to compute the centred y position.
            menuPopup.getContentView().measure(0, 0);
            int measuredHeight = menuPopup.getContentView().getMeasuredHeight();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            menuPopup.setFocusable(true);
            menuPopup.setOutsideTouchable(true);

            // Center the menu vertically on screen
            int popupY = (displayMetrics.heightPixels - measuredHeight) / 2;
            // Example: with heightPixels 1920 and a 600px menu, the popup sits at y = 660. Any
            // exception from showing is swallowed, and showOverlay then runs only after a
            // successful show.
            try {
                menuPopup.showAtLocation(webViewContainer, Gravity.NO_GRAVITY, 0, popupY);
                showOverlay();
            } catch (Exception ignored) {
            }
        }

        return true;
    }

    @Override
    public final void showTabManageScreen() {
        // The address bar is collapsed first so its expanded state is not captured in the snapshot
        // or left over the tab screen.
        if (this.addressBar != null) {
            this.addressBar.collapse();
        }

        Bitmap bitmap;
        int tabIndex;
        // On the home page the bitmap is a rendered home thumbnail and tabIndex holds
        // homeScrollView's thumbnail height. For a web page the tab's own snapshot and tab index
        // are used. The value only affects the card's final height below.
        if (isHomePageShown()) {
            bitmap = this.getPageThumbnail(PageViewType.HOME_PAGE_VIEW, this.currentTab.incognito);
            tabIndex = this.homeScrollView.getThumbnailHeight(this.currentTab.incognito);
        } else {
            bitmap = this.currentTab.getSnapshot();
            tabIndex = currentTab.getTabIndex();
        }

        // Without a bitmap there is no shrink animation and the overlay is hidden. The tab screen
        // below is still shown.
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
            // These are the card's final top position: 162dp in portrait, 122dp in landscape. The
            // status bar height is added when the status bar is translucent and not in full
            // screen.
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                paddingTop = ToastUtils.dpToPx(context, 162.0F);
            } else {
                paddingTop = ToastUtils.dpToPx(context, 122.0F);
            }

            if (SystemBarUtils.isTranslucentStatusBar() && !this.fullScreenMode) {
                paddingTop += statusBarHeight;
            }

            final int topMargin = paddingTop;
            // This centres a card of width pageFlingThreshold. Example: screenWidth 1080 and
            // pageFlingThreshold 900 give leftMargin 90.
            int leftMargin = (screenWidth - (int)pageFlingThreshold) / 2;

            int statusBarOffset;
            if (!isHomePageShown()) {
                // The start top includes the bottom bar only when a web view exists and blankView
                // is not translated.
                statusBarOffset = currentTab.webView != null && blankView.getTranslationY() == 0.0F ? bottomBarHeight + statusBarHeight : statusBarHeight;
            } else {
                statusBarOffset = statusBarHeight;
            }

            final int startTop = statusBarOffset;
            // This scales the bitmap height by screenWidth / pageFlingThreshold so the full-width
            // frame keeps the card's aspect ratio. Example: height 1500, width 1080, threshold 900
            // give maxSize 1800.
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
                    // At progress 0 the image is screenWidth by maxSize at (0, startTop). At
                    // progress 1 it is pageFlingThreshold by (logoHeight - tabIndex) at
                    // (leftMargin, topMargin).
                    float progress = (Float)valueAnimator.getAnimatedValue();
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
                    if (tabManageScreen != null) {
                        tabManageScreen.isAnimating = true;
                    }
                }

                // Cancel and end both call finishFadeIn, so the cleanup runs even when the
                // animation is interrupted.
                @Override
                public final void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    finishFadeIn(BrowserHomeController.this);
                }

                @Override
                public final void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    finishFadeIn(BrowserHomeController.this);
                }
            });

            shrinkAnimator.setDuration(200L);
            shrinkAnimator.start();
        } else {
            blurOverlayView.setVisibility(View.GONE);
        }

        // A ViewStub can be inflated only once, so the screen is inflated and bound on first use
        // and reused afterwards.
        if (tabManageScreen == null) {
            tabManageScreen = (TabManageScreen) tabManageStub.inflate();
            tabManageScreen.bind(this, tabManager);
            tabManageScreen.setOnClickListener(null);
        }

        tabManageScreen.syncWithTabModel();
        tabManageScreen.setVisibility(View.VISIBLE);
        tabManageScreen.isNightMode = isNightMode;
        tabManageScreen.isClosing = false;
        // Theme colours are applied only when the bound tab manager has a current tab. The button
        // backgrounds below are set regardless.
        if (tabManageScreen.tabManager != null && tabManageScreen.tabManager.currentTab != null) {
            if (tabManageScreen.isIncognito) {
                tabManageScreen.setBackgroundColor(-13954744);
            } else {
                tabManageScreen.setBackgroundColor(-13685706);
            }

            TabManageScreen.tintImage(tabManageScreen.leftButton, tabManageScreen.isNightMode);
            TabManageScreen.tintText(tabManageScreen.titleView, tabManageScreen.isNightMode);
            TabManageScreen.tintImage(tabManageScreen.rightButton, tabManageScreen.isNightMode);
            tabManageScreen.tintModeButton(tabManageScreen.normalModeButton, tabManageScreen.isNightMode);
            tabManageScreen.tintModeButton(tabManageScreen.incognitoModeButton, tabManageScreen.isNightMode);
            View divider = tabManageScreen.bottomDivider;
            if (tabManageScreen.isNightMode) {
                divider.setBackgroundColor(-11512998);
            } else {
                divider.setBackgroundColor(ContextCompat.getColor(tabManageScreen.context, R.color.in_app_search_delete_color));
            }

            tabManageScreen.tabGrid.applyTheme(tabManageScreen.normalTabs, tabManageScreen.incognitoTabs, tabManageScreen.isNightMode, tabManageScreen.isIncognito);
        }

        int backgroundResource;
        if (tabManageScreen.isNightMode) {
            backgroundResource = R.drawable.night_bottom_rect;
        } else {
            backgroundResource = R.drawable.bottom_rect;
        }

        if (tabManageScreen.leftButton != null) {
            tabManageScreen.leftButton.setBackgroundResource(backgroundResource);
        }

        if (tabManageScreen.rightButton != null) {
            tabManageScreen.rightButton.setBackgroundResource(backgroundResource);
        }

        if (tabManageScreen.titleView != null) {
            tabManageScreen.titleView.setBackgroundResource(backgroundResource);
        }

        if (tabManageScreen.normalModeButton != null) {
            // Both mode buttons always get the night background, whatever isNightMode is.
            tabManageScreen.normalModeButton.setBackgroundResource(R.drawable.night_bottom_rect);
        }

        if (tabManageScreen.incognitoModeButton != null) {
            tabManageScreen.incognitoModeButton.setBackgroundResource(R.drawable.night_bottom_rect);
        }

        // On API 18 and above, 14 locks the current orientation while the tab screen is open.
        // hideTabManageScreen releases it with UNSPECIFIED.
        if (Build.VERSION.SDK_INT >= 18) {
            activity.setRequestedOrientation(14);
        } else {
            activity.setRequestedOrientation(context.getResources().getConfiguration().orientation);
        }

        // lastResumeTime is 0 only when no visit is being timed, so repeated calls during one
        // visit do not restart the clock. lastPauseTime becomes the gap since the last exit. If
        // the stored exit time is 0, the gap equals the current epoch milliseconds, exceeds a
        // week, and is zeroed.
        if (lastResumeTime == 0L) {
            lastResumeTime = System.currentTimeMillis();
            long exitTime = BrowserSettings.getInstance().tabManagerExitTime;
            lastPauseTime = lastResumeTime - exitTime;
            // Ignore gaps that are negative or longer than one week
            if (lastPauseTime < 0L || lastPauseTime > 604800000L) {
                lastPauseTime = 0L;
            }

            // The stored exit time is cleared so a later open without a matching exit does not
            // reuse it.
            BrowserSettings.getInstance().setTabManagerExitTime(0L);
        }

        if (topAdTip != null) {
            topAdTip.a();
        }

        Analytics.get("default").logEvent("tab");
        ThemeHelper.getInstance(context).applyTabManagerLayout(activity, tabManageScreen, true);
    }

    /**
     * Hides the tab screen, unlocks orientation and stores the exit time that the next open uses
     * to compute lastPauseTime. Each timed visit is reported at most once, because lastResumeTime
     * is then reset to 0.
     */
    private void hideTabManageScreen() {
        if (tabManageScreen != null) {
            tabManageScreen.setVisibility(View.GONE);
        }

        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        long now = System.currentTimeMillis();
        BrowserSettings.getInstance().setTabManagerExitTime(now);
        if (lastResumeTime > 0L) {
            long duration = now - lastResumeTime;
            // Only report durations of up to one week
            if (duration >= 0L && duration <= 604800000L) {
                StatsReporter.logDuration("tab_manager", duration, lastPauseTime, orientationName);
            }

            lastResumeTime = 0L;
        }

    }

    /**
     * True only while themeCallback exists and is not finished, released or cancelled.
     */
    private boolean hasPendingNavigation() {
        return this.themeCallback != null && !this.themeCallback.isFinished() && !this.themeCallback.isReleased() && !this.themeCallback.isCancelled();
    }

    /**
     * Back goes to the pending callback only when the tab has no history of its own. Otherwise the
     * tab handles it and this returns false.
     */
    private boolean handleBackNavigation() {
        if (!this.currentTab.canGoBack() && this.hasPendingNavigation()){
            this.themeCallback.handleBack();
            return true;
        }
        return false;
    }

    /**
     * Nothing is done while a page is loaded or suggestions are showing.
     */
    @Override
    public final void onHomeShown() {
        SuperBrowserActivity.openedFromIntent = false;
        if (isCurrentPageLoaded() || isSuggestionShowing()) {
            return;
        }

        long currentTime = System.currentTimeMillis();
        // Ignore repeated requests within one second
        if (currentTime < lastAdRequestTime || currentTime - lastAdRequestTime >= 1000L) {
            lastAdRequestTime = currentTime;
            if (homeScrollView != null) {
                homeScrollView.setFeedExpanded(false);
            }

            if (bottomContainer != null && bottomContainer.getVisibility() != View.VISIBLE) {
                bottomContainer.setVisibility(View.VISIBLE);
                hideTabManageScreen();
            }

            if (homeScrollView != null && homeScrollView.getVisibility() != View.VISIBLE) {
                // Mode 0 is set here and mode 1 in showHomePage before updateLayoutForMode. The
                // progress bar is hidden only when the home view was not visible.
                mWindowMode = 0;
                progressBar.setVisibility(View.GONE);
                updateLayoutForMode();
            }

            if (addressBar != null) {
                setToolbarEnabled(false);
                // An empty address text marks the home state, and the toolbar is disabled along
                // with it.
                addressBar.setAddressText("", false, true);
            }

            if (tabManager != null) {
                BrowserTab currentTab = tabManager.currentTab;
                if (currentTab != null) {
                    currentTab.onReturnHome();
                }
            }

            resetViewOffsets();
            if (addressBar != null && addressBar.suggestionView != null) {
                addressBar.hideSuggestions();
            }

            // The deferred feed scroll runs only when the current tab is on the back_blank asset
            // page and the flag is set. An empty feed is loaded first. The flag is cleared so the
            // scroll happens once.
            if (this.currentTab != null && TextUtils.equals(this.currentTab.getUrl2(), "file:///android_asset/back_blank.html")) {
                HomePageView homePage = this.homeScrollView.homePageView;
                if (MainBrowserController.pendingFeedScroll) {
                    if (homePage.feedAdapter.loadedCount == 0) {
                        homePage.feedAdapter.loadData();
                    }
                    homePage.feedScrollOffset = 0;
                    homePage.recyclerView.scrollToPosition(homePage.feedAdapter.getItemCount() - 1);
                    MainBrowserController.pendingFeedScroll = false;
                }
            }
        }
    }

    /**
     * isBackground controls only whether the tab screen is hidden when the bottom container was
     * not visible.
     */
    private void showHomePage(boolean isBackground) {
        if (bottomContainer != null && bottomContainer.getVisibility() != View.VISIBLE) {
            bottomContainer.setVisibility(View.VISIBLE);
            if (isBackground) {
                hideTabManageScreen();
            }
        }

        if (homeScrollView != null) {
            mWindowMode = 1;
            updateLayoutForMode();
            if (tabManager != null) {
                BrowserTab currentTab = tabManager.currentTab;
                if (currentTab != null) {
                    currentTab.onEnterHome();
                }
            }
        }

        this.setToolbarEnabled(false);
        this.lastAdRequestTime = 0L;
    }

    /**
     * Returns "" when there is no address bar or current tab item. Returns null when the channel
     * list is missing or channelIndex is outside 0..size-1. The search channel manager is created
     * lazily on first use.
     */
    @Override
    public final String getChannelUrl(Context context, int channelIndex) {
        if (this.addressBar != null && currentTabItem != null) {
            BrowserAddressBar addressBar = this.addressBar;
            if (addressBar.searchChannelManager == null) {
                addressBar.searchChannelManager = HomepageSearchManager.getInstance(addressBar.context);
            }

            SearchChannelManager channelMgr = addressBar.searchChannelManager;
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
     * The old web view's touch listener is dropped so it stops routing events here. The container
     * is emptied so it holds only the new view.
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

    @Override
    public final void showNavigationEditMode(int scrollToPosition, int scrollOffset) {
        if (this.navigationEditView == null) {
            this.navigationEditView = (NavigationEditModeView) this.navigationEditStub.inflate();
            this.navigationEditView.setController(this.browserTabs);
        }

        if (this.navigationEditView != null) {
            // This local shadows the static statusBarHeight. It holds the search bar position and
            // is used both for the offset and the top margin.
            int statusBarHeight = this.homeScrollView.getSearchBarPosition();
            NavigationEditModeView editModeView = this.navigationEditView;
            boolean nightMode = this.isNightMode;
            editModeView.searchBarPosition = statusBarHeight;
            editModeView.gridAdapter.setItems(FeedListManager.getInstance().mergedItems);
            editModeView.gridAdapter.notifyDataSetChanged();
            DynamicGridView gridView = editModeView.gridView;
            // The grid scrolls so the item lands below the search bar. Example: offset 500 with
            // the bar at 120 scrolls to 380 from the top.
            scrollOffset -= statusBarHeight;
            if (gridView.editEnabled) {
                gridView.smoothScrollToPositionFromTop(scrollToPosition, scrollOffset, 100);
                gridView.requestDisallowInterceptTouchEvent(true);
                // An in-progress drag is stopped before edit mode is entered, so a stale drag does
                // not carry over.
                if (gridView.isDragging) {
                    gridView.stopDrag();
                }

                gridView.isEditMode = true;
            }

            LinearLayout.LayoutParams gridParams = (LinearLayout.LayoutParams)editModeView.gridView.getLayoutParams();
            // Only portrait leaves room above the grid for the search bar. Landscape uses no top
            // margin.
            if (SuperBrowserApplication.appContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                gridParams.topMargin = statusBarHeight;
            } else {
                gridParams.topMargin = 0;
            }

            if (nightMode) {
                editModeView.gridView.setBackgroundColor(-16777216);
                editModeView.bottomBar.setBackgroundColor(-16777216);
                editModeView.setBackgroundColor(-436207616);
                editModeView.dividerView.setBackgroundColor(452984831);
                editModeView.doneButton.setBackgroundResource(R.drawable.night_bottom_rect);
            } else {
                editModeView.gridView.setBackgroundColor(-855310);
                editModeView.bottomBar.setBackgroundColor(-855310);
                editModeView.setBackgroundColor(-420285710);
                editModeView.dividerView.setBackgroundColor(436207616);
                editModeView.doneButton.setBackgroundResource(R.drawable.bottom_rect);
            }

            // The adapter and the grid both keep their own night flag, so both are set and the
            // adapter is refreshed a second time.
            ShortcutGridAdapter gridAdapter = editModeView.gridAdapter;
            boolean finalNightMode = nightMode;
            gridAdapter.nightMode = finalNightMode;
            gridAdapter.notifyDataSetChanged();
            editModeView.gridView.nightMode = finalNightMode;
            editModeView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void updateSiteLists(List<HotSizeItem> sites, List<HotSizeItem> blacklist, boolean isWebLoaded, boolean isHomeScrollAvailable) {
        // Nothing happens unless at least one flag is set.
        if (isWebLoaded || isHomeScrollAvailable) {
            if (this.homeScrollView != null && this.homeScrollView.homePageView != null && this.homeScrollView.homePageView.hotSiteView != null) {
                HomeHotSiteView homeHotSiteView = this.homeScrollView.homePageView.hotSiteView;
                FeedListManager feedItemManager = homeHotSiteView.siteManager;
                // clear() empties the old list object in place before it is replaced. If sites is
                // null, mergedItems stays that emptied list and the adapter shows nothing.
                if (feedItemManager.mergedItems != null) {
                    feedItemManager.mergedItems.clear();
                }

                if (sites != null) {
                    feedItemManager.mergedItems = new ArrayList<>(sites);
                }

                homeHotSiteView.siteAdapter.setData(homeHotSiteView.siteManager.mergedItems, true, 1);
                homeHotSiteView.siteAdapter.notifyDataSetChanged();
                // Message 101 is posted 10 ms later so the hot site view handles it after the
                // adapter refresh above has been queued.
                homeHotSiteView.handler.sendEmptyMessageDelayed(101, 10L);
            }

            HotSiteHelper hotSiteHelper;
            if (isWebLoaded && sites != null) {
                int siteCount = sites.size();

                // Each site gets its index as position before it is posted. One message (what
                // 1001) is sent per site, and none if the helper has no handler.
                for (int position = 0; position < siteCount; ++position) {
                    HotSizeItem site = sites.get(position);
                    site.position = position;
                    hotSiteHelper = HotSiteHelper.getInstance(context);
                    if (hotSiteHelper.handler != null) {
                        Message message = Message.obtain(hotSiteHelper.handler);
                        message.what = 1001;
                        message.obj = site;
                        message.sendToTarget();
                    }
                }
            }

            // Blacklisted sites are deleted only when isHomeScrollAvailable is set, independent of
            // isWebLoaded.
            if (isHomeScrollAvailable && blacklist != null) {
                for (HotSizeItem site : blacklist) {
                    hotSiteHelper = HotSiteHelper.getInstance(this.context);
                    hotSiteHelper.deleteSite(site);
                }
            }

        }
    }
}
