package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import com.selvivo.browser.ad.WebTopAdTip;
import com.selvivo.browser.authorization.ConfirmCountryView;
import com.selvivo.browser.bookmark.WebSuggestionView;
import com.selvivo.browser.homepage.HomeScrollView;
import com.selvivo.browser.recommendwebsites.InputBarRecommendView;
import com.selvivo.browser.webview.SuperBrowserWebView;
import com.selvivo.browser.widgets.AdjustNightModeBrightnessLayout;
import com.selvivo.browser.widgets.BrowserPopLayout;
import com.selvivo.browser.widgets.DownloadBall;
import com.selvivo.browser.widgets.SearchInPageView;
import com.selvivo.browser.widgets.ShortcutMenuBar;
import com.selvivo.browser.widgets.addressbar.AddressSuggestionView;
import com.selvivo.browser.widgets.addressbar.BrowserAddressBar;
import com.selvivo.browser.widgets.tab.TabManageScreen;
import java.lang.reflect.Method;
import java.util.List;

public final class BrowserHomeController implements View.OnClickListener, View.OnTouchListener, BrowserTabView, AddressBarMenu.OnSearchListener, BrowserUiCallback, SearchInPageView.Callback, BrowserAddressBar.AddressBarCallback {
    /**
     * These static fields are shared by every instance. pageFlingThreshold is the thumbnail width
     * checked in showTabSwitchAnimation.
     */
    public static int pageFlingThreshold;
    public static int thumbnailHeight;
    public static int screenHeight;
    public static int screenWidth;
    public static int statusBarHeight;
    public static int bottomBarHeight;
    private SearchInPageView searchInPageView;
    private InputBarRecommendView inputBarRecommendView;
    private AddressSuggestionView addressSuggestionView;
    private int downloadBallX;
    private int downloadBallY;
    private TabManageScreen tabManageScreen;
    private WebSuggestionView webSuggestionView;
    private int mWindowMode;
    private BrowserPopLayout browserPopLayout;
    private AddressBarMenu suggestionPopup;
    public AdjustNightModeBrightnessLayout brightnessLayout;
    private int screenOrientation;
    private DisplayMetrics displayMetrics;
    private boolean keyboardShowing;
    private BrowserViewHelper viewHelper;
    BrowserTab currentTab;
    private boolean homeVisible;
    private boolean isNightMode;
    private boolean fullScreenMode;
    private BrowserTabPresenter tabPresenter;
    public Handler uiHandler;
    private boolean isFocusLocked;
    private int mMatchNumber;
    private int mCurrentIndex;
    boolean isLandscape;
    AnimatorSet mainAnimatorSet;
    private DownloadBall downloadBall;
    private boolean incognito;
    Activity activity;
    public Context context;
    MainBrowserController browserTabs;
    TabManager tabManager;
    private ImageView logoImage;
    View blurOverlayView;
    private FrameLayout contentContainer2;
    private ImageView closeButton;
    private View coverView;
    private View headerView;
    private ViewStub addressStub2;
    private BrowserAddressBar addressBar;
    private ConfirmCountryView confirmCountryView;
    private FrameLayout contentContainer;
    private HomeScrollView homeScrollView;
    private View placeholderView;
    private ShortcutMenuBar shortcutMenuBar;
    private ViewStub suggestionStub;
    private ViewStub recommendStub;
    private ViewStub popLayoutStub;
    public ViewStub brightnessStub;
    private View rootView;
    WebTopAdTip topAdTip;

    /**
     * Consumes every touch, so nothing beneath this black layer receives input while it is shown.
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
        public final boolean onTouchEvent(MotionEvent event) {
            return true;
        }
    }

    public enum PageViewType {
        // 首页界面
        HOME_PAGE_VIEW,
        // 错误页面
        ERROR_PAGE_VIEW
    }

    @Override
    public final void updateAddressText(String url) {
        // With no address bar, nothing happens, and the URL is not recorded in search history
        // either.
        if (addressBar != null) {
            SearchHistoryStore store = SearchHistoryStore.getInstance();
            if (!TextUtils.isEmpty(url)) {
                String keyword = url.trim();
                // The trimmed keyword is added only if it is not already stored, so the history
                // holds no duplicates.
                if (store.keywords.size() <= 0 || !store.keywords.contains(keyword)) {
                    store.keywords.add(keyword);
                }
            }

            if (!isAddressInputFocused()) {
                // 当前输入框是否聚焦，决定是否更新地址栏
                BrowserAddressBar addressBar = this.addressBar;
                // The status icon and ad popup are refreshed only when the URL differs from the
                // last one shown. Repeating the same URL skips the check.
                if (!TextUtils.equals(url, addressBar.lastHintText)) {
                    SiteSecurityState state = addressBar.getUrlCheckResult(url);
                    addressBar.updateStatusIcon(state);
                    if (addressBar.adPopup != null && addressBar.adPopup.isShowing()) {
                        addressBar.adPopup.updateSiteState(state, url, false);
                    }
                    addressBar.lastHintText = url;
                }
            }
        }
    }

    @Override
    public final void onPrevClick() {
        hideSearchInPage();
    }

    @Override
    public final void onNextClick() {
        if (currentTab == null || currentTab.webView == null) {
            return;
        }
        currentTab.webView.findNext(true);
        // From API 16 on, the FindListener set in onQueryChanged reports the position, so the
        // manual counter below runs only on older versions.
        if (Build.VERSION.SDK_INT > 15) {
            return;
        }

        // Wraps forward: with 5 matches, position 5 steps to 1. With no matches the view shows
        // "0/0".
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
    public final void onCloseClick() {
        if (currentTab == null || currentTab.webView == null) {
            return;
        }
        currentTab.webView.findNext(false);
        if (Build.VERSION.SDK_INT > 15) {
            return;
        }

        // Steps backward through matches, wrapping 1 back to mMatchNumber; with 3 matches, 1
        // becomes 3.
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
        try {
            // setFindIsUp is looked up by name through reflection and invoked with true. If no
            // declared method has that name, the loop ends without a call. Any failure is only
            // logged, and the search still runs.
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
            webView.setFindListener(new WebView.FindListener() {
                @Override
                public final void onFindResultReceived(int activeMatchOrdinal, int numberOfMatches, boolean isDoneCounting) {
                    // activeMatchOrdinal is zero-based, so ordinal 0 of 3 matches shows as "1/3".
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

        mMatchNumber = webView.findAll(keyword);
        // The counter restarts at 0 but is shown one-based, so the first result reads "1/n".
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
        // Returns without doing anything when there is no tab or a search view is already showing.
        if (currentTab == null || isAnySearchViewVisible()) {
            return;
        }
        if (addressBar != null) {
            addressBar.setVisibility(View.GONE);
        }

        // The stub is inflated only on first use, because a ViewStub can be inflated just once.
        if (searchInPageView == null) {
            searchInPageView = (SearchInPageView) addressStub2.inflate();
            searchInPageView.setCallback(this);
        }

        TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0f);
        ta.setDuration(500);
        searchInPageView.startAnimation(ta);
        searchInPageView.setVisibility(View.VISIBLE);

        final SearchInPageView searchInPageView = this.searchInPageView;
        searchInPageView.searchInput.setFocusableInTouchMode(true);
        searchInPageView.searchInput.requestFocus();
        try {
            searchInPageView.inputMethodManager.showSoftInput(searchInPageView.searchInput, 0);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    // 隐藏页内搜索
    @Override
    public final void hideSearchInPage() {
        if (searchInPageView != null) {
            // The slide-out plays only if the view was visible. The query, match text and page
            // highlights are cleared in either case.
            if (searchInPageView.getVisibility() == View.VISIBLE) {
                TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
                ta.setDuration(500);
                searchInPageView.startAnimation(ta);
            }
            searchInPageView.setVisibility(View.GONE);
            searchInPageView.hideKeyboard();
            SearchInPageView view = this.searchInPageView;
            view.searchInput.setText("");
            view.matchResultView.setVisibility(View.GONE);

            // The address bar comes back only when the home page is not showing.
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

    /**
     * Focus is locked exactly when full-screen mode is on.
     */
    private void refreshBottomLayout() {
        if (BrowserSettings.getInstance().fullscreenMode) {
            isFocusLocked = true;
        } else {
            isFocusLocked = false;
        }
    }

    @Override
    public final void removeHomeSite(HotSizeItem item) {
        // The bookmark is removed and the list reloaded only when the home page's most-visited
        // view exists.
        if (homeScrollView != null && homeScrollView.homePageView != null && homeScrollView.homePageView.mostVisitView != null) {
            BookmarkManager.getInstance().removeBookmark(item.d);
            // 刷新最近浏览数据
            homeScrollView.homePageView.mostVisitView.loadData();
        }
    }

    @Override
    public final void animateTabIntoButton(final float x, final float y) {
        final FrameLayout emptyContainer = shortcutMenuBar.getTabBtn();
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

        final float screenX = x;
        // Adds half the tab button height to the given y.
        final float screenY = y + emptyContainer.getHeight() / 2;

        closeButton.setX(screenX);
        closeButton.setY(screenY);
        closeButton.setRotation(0f);
        closeButton.setScaleY(1f);
        closeButton.setScaleX(1f);

        ObjectAnimator revertShortcutMenu = null;
        float currentOffset = shortcutMenuBar.getTranslationY();
        // A positive offset means the shortcut bar is shifted down. It is brought fully into view
        // at once and moved back to the same offset after the sequence.
        if (currentOffset > 0) {
            ObjectAnimator.ofFloat(shortcutMenuBar, "translationY", 0f).start();

            revertShortcutMenu = ObjectAnimator.ofFloat(shortcutMenuBar, "translationY", currentOffset);
        }
        // The target x lies 30% across the tab button in landscape and 40% in portrait. With a
        // width of 100 that is 30 or 40 px past its x, using integer division.
        float toScreenX = isLandscape ? emptyContainer.getX() + emptyContainer.getWidth() * 3 / 10 : emptyContainer.getX() + emptyContainer.getWidth() * 2 / 5;
        ObjectAnimator toTabButtonAnimationX = ObjectAnimator.ofFloat(closeButton, "x", toScreenX);
        toTabButtonAnimationX.setDuration(800);

        // The target y is the visible frame height minus the button height plus a fifth of it. A
        // 1800 px frame and a 150 px button give 1680.
        ObjectAnimator toTabButtonAnimationY = ObjectAnimator.ofFloat(closeButton, "y", rect.height() - emptyContainer.getHeight() + emptyContainer.getHeight() / 5);
        toTabButtonAnimationY.setDuration(800);

        final ObjectAnimator rotateAnimator = ObjectAnimator.ofFloat(closeButton, "rotation", 360f);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
        rotateAnimator.setRepeatCount(20);
        rotateAnimator.setDuration(100);

        final ObjectAnimator scaleAnimatorX = ObjectAnimator.ofFloat(closeButton, "scaleX", 0.5f);
        ObjectAnimator scaleAnimatorY = ObjectAnimator.ofFloat(closeButton, "scaleY", 0.5f);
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
                // The rotation repeats 20 times at 100 ms, about 2100 ms in all. It is cancelled
                // here, when the 800 ms vertical move ends, and the button is hidden.
                rotateAnimator.cancel();
                closeButton.setVisibility(View.GONE);
            }
        });
        // Timeline: x, y and rotation start together. scaleX waits 500 ms. The tab button grows
        // from 1x to 2x at 550–700 ms, then shrinks back to 1x over 150 ms. The shortcut bar
        // returns to its offset last.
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

    @Override
    public final void showDownloadBall() {
        // A reused ball is detached first, so the addView at the end never gets a view that still
        // has a parent. The finish callback detaches it again.
        if (downloadBall != null) {
            contentContainer2.removeView(downloadBall);
        } else {
            downloadBall = new DownloadBall(activity);
            downloadBall.setAnimatorCallback(new DownloadBall.AnimatorCallback() {
                @Override
                public final void onFinished() {
                    contentContainer2.removeView(downloadBall);
                }
            });
        }
        Analytics.logNameEvent("button_download_animation");
        FrameLayout emptyContainer = shortcutMenuBar.getTabBtn();
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        int screenWidth = size.x;
        int screenHeight = size.y;
        DownloadBall ball = downloadBall;
        int hideHeight = emptyContainer.getHeight() * 2;

        // The ball starts at the horizontal centre, two tab-button heights above the bottom of the
        // display.
        ball.startPoint.set(screenWidth / 2, screenHeight - hideHeight);
        ball.endPoint.set(screenWidth / 2, screenHeight - hideHeight + ball.radius * 3.0f);
        downloadBall.setRadius(DisplayUtils.dpToPx(context, 15.0f));
        downloadBall.setVisibility(View.VISIBLE);

        // 重置下载球的状态，并从当前记录的位置开始飞行
        DownloadBall movingBall = downloadBall;
        float targetX = downloadBallX;
        float targetY = downloadBallY;
        // Resets the ball, then gives it fresh paints and motion flags, so every call starts a new
        // flight toward downloadBallX/downloadBallY.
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

        contentContainer2.addView(downloadBall);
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

        // Each call builds a new menu for the current tab, and the top ad tip is hidden once the
        // menu is shown.
        suggestionPopup = new AddressBarMenu(context, isNightMode, browserTabs, incognito, tab);
        suggestionPopup.listener = this;
        suggestionPopup.show(addressBar, tab.getUrl2(), tab.getTitle2());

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
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Only a RESULT_OK for request 4113 acts here: it adds the current tab as a home site and
        // removes its bookmark. All other request codes have no effect.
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
            BrowserTab tab = addressBar.controller.getTabManager().currentTab;
            if (tab != null && addressBar.controller != null) {
                addressBar.controller.addHomeSite(tab.getUrl2(), tab.getTitle2(), tab.getFavicon());
            }
            BookmarkManager.getInstance().removeBookmark(currentTab.getUrl2());
        }
    }

    @Override
    public final void showTabSwitchAnimation(Bitmap bitmap, final int index, final boolean isNormal) {
        // The animation needs a thumbnail exactly pageFlingThreshold wide. With no bitmap or
        // another width, the tab is selected directly.
        if (bitmap == null || bitmap.getWidth() != pageFlingThreshold) {
            tabManager.selectTab(index, isNormal);
            return;
        }
        //记录当前tab
        BrowserTab tab = null;

        TabManager tabMgr = tabManager;
        // An out-of-range index leaves tab null and returns without selecting anything.
        if (isNormal && index < tabMgr.normalTabs.size() && index >= 0) {
            tab = tabMgr.normalTabs.get(index);
        } else if (!isNormal && index < tabMgr.incognitoTabs.size() && index >= 0) {
            tab = tabMgr.incognitoTabs.get(index);
        }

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
            // The top margin is 162 dp in portrait and 122 dp in landscape. The status bar height
            // is added only when the network is available and full-screen mode is off.
            top = DisplayUtils.dpToPx(context, 162.0f);
        } else {
            top = DisplayUtils.dpToPx(context, 122.0f);
        }
        if (NetworkHelper.isNetworkAvailable() && !fullScreenMode) {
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
        // Scales the bitmap height by screenWidth / pageFlingThreshold. A 960 px high bitmap at
        // ratio 0.5 gives 1920.
        final int screentHeight = (int) (nowHeight / ((pageFlingThreshold * 1.0f) / screenWidth));

        // Runs from 1 to 0. At 1 the image has the thumbnail's width, left margin nowLeft and top
        // margin nowtop. At 0 it is full screen width, screentHeight high, left margin 0 and top
        // margin startHeight.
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

            // The tab is switched only once the animation ends, after the image has reached full
            // size.
            @Override
            public final void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                tabManager.selectTab(index, isNormal);
                homeScrollView.nudgeScroll();
                launchDarkThemeService();
            }
        });
        animator.start();

        // Applied as soon as the animation starts, not after it ends.
        ThemeHelper.getInstance(context).applyTabManagerLayout(activity, tabManageScreen, false);
    }

    @Override
    public final TabManager getTabList() {
        return tabManager;
    }

    @Override
    public final void animateShowHome(final boolean isNormal) {
        logoImage.setVisibility(View.VISIBLE);
        shortcutMenuBar.setVisibility(View.VISIBLE);

        // 展示渐变背景光
        updateBlurBackground();
        blurOverlayView.setVisibility(View.VISIBLE);

        // With no home thumbnail, a plain black or white background stands in, depending on night
        // mode.
        Bitmap homeBitmap = getPageThumbnail(PageViewType.HOME_PAGE_VIEW, isNormal);
        if (homeBitmap != null) {
            logoImage.setImageBitmap(homeBitmap);
        } else {
            logoImage.setImageBitmap(null);
            if (isNightMode) {
                logoImage.setBackgroundColor(0xFF000000);
            } else {
                logoImage.setBackgroundColor(0xFFFFFFFF);
            }
        }

        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) logoImage.getLayoutParams();
        // Bottom-aligned just above the shortcut bar, so the image grows upward from there.
        params.gravity = Gravity.BOTTOM;

        params.bottomMargin = shortcutMenuBar.getHeight();
        logoImage.setLayoutParams(params);

        // Grows from 0 to full size. At 0.5 on a 1080 px screen the image is 540 wide with a left
        // margin of 270, so it stays centred. The blur overlay slides up from its own height to 0.
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animation) {
                Float val = (Float) animation.getAnimatedValue();

                params.width = (int) (screenWidth * val);
                params.height = (int) (((screenHeight - statusBarHeight) - shortcutMenuBar.getHeight()) * val);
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
                // On cancel, message 19 is sent at once with isNormal as its object; on a normal
                // end it follows after 50 ms.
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
    public final void addSuggestion(NativeAd2 ad2) {
        // Nothing is added without both an ad and the suggestion view's ad view.
        if (addressSuggestionView != null && ad2 != null) {
            AddressSuggestionView view = addressSuggestionView;
            if (ad2 != null && view.adView != null) {
                view.adView.addAd(ad2, 7);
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
}
