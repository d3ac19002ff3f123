package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.garralia.newscenter.NewsCenterView;
import com.selvivo.browser.ad.WebTopAdView;
import com.selvivo.browser.app.SuperBrowserApplication;
import com.selvivo.browser.download.DownloadCompleteNotifyLayout;
import com.selvivo.browser.download.DownloadVideoTipsView;
import com.selvivo.browser.download_v2.DownloadController;
import com.selvivo.browser.homepage.HomeScrollView;
import com.selvivo.browser.newsfeed.twitterfeed.ui.HomePageView;
import com.selvivo.browser.widgets.AdjustNightModeBrightnessLayout;
import com.selvivo.browser.widgets.BrowserProgressBar;
import com.selvivo.browser.widgets.SearchInPageView;
import com.selvivo.browser.widgets.ShortcutMenuBar;
import com.selvivo.browser.widgets.addressbar.BrowserAddressBar;
import com.selvivo.browser.widgets.tab.TabManageScreen;
import com.selvivo.millionaire.MillionAireActivity;

import java.io.File;
import java.util.Iterator;

public final class BrowserHomeController implements View.OnClickListener, View.OnTouchListener, BrowserTabView,
        AddressBarMenu.ToggleListener, BrowserUiCallback, SearchInPageView.SearchListener,
        BrowserAddressBar.AddressBarCallback {
    // Full-screen holder for custom (video) views; swallows all touches.
    static final class TouchBlockLayout extends FrameLayout {
        private Context context;

        public TouchBlockLayout(Context context) {
            super(context);
            this.context = context;
            setBackgroundColor(this.context.getResources().getColor(android.R.color.black));
        }

        @SuppressLint({"ClickableViewAccessibility"})
        @Override
        public final boolean onTouchEvent(MotionEvent event) {
            return true;
        }
    }

    public enum PageViewType {
        HOME_PAGE_VIEW,
        ERROR_PAGE_VIEW
    }

    private WebTopAdView webTopAdView;
    private NativeAd2 adDataSource;
    private FrameLayout contentContainer;
    DownloadCompleteNotifyLayout downloadNotifyLayout;
    private FrameLayout bottomContainer;
    private HomeScrollView homeScrollView;
    private BrowserProgressBar progressBar;
    private BrowserAddressBar addressBar;
    private View addressBarContainer;
    private ShortcutMenuBar shortcutMenuBar;
    private View homeOverlay;
    private FrameLayout contentContainer2;
    private View customView;
    private View blankView;
    private int customViewOriginalOrientation;
    private int adElementIndex;
    private int ballStartY;

    protected static final FrameLayout.LayoutParams CENTER_LAYOUT_PARAMS = new FrameLayout.LayoutParams(-1, -1, 17);
    public static int pageFlingThreshold;
    private View adContainerView;
    private String pendingUrl2;
    private boolean isAddressBarFocused;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private boolean isDownloadNotifyBlocked;
    private int ballStartX;
    public static int screenWidth;

    private String pendingUrl;
    private boolean hasPendingUrl;

    public Context context;
    public static int colorMode;
    private boolean fullScreenMode;
    public ViewStub lazyStub;

    private int lastRootGap;
    private int lastContentHeight;
    public static int screenHeight;
    MainBrowserController browserTabs;
    TabManager tabManager;
    private boolean isAtBottom;
    private DisplayMetrics displayMetrics;
    private boolean homeVisible;
    private ValueAnimator bottomAdFadeAnimator;
    private boolean isNightMode;
    Activity activity;
    private boolean isFullscreen;
    private PopupWindow menuPopup;
    private ViewStub adStub2;
    private ViewStub homeStub;
    private boolean isFinishing;
    DownloadVideoTipsView downloadVideoTipsView;
    public AdjustNightModeBrightnessLayout brightnessLayout;
    private ImageView logoImage;
    private TabManageScreen tabManageScreen;

    @Override
    public final void onClick(View view) {
        if (view == null) {
            return;
        }
        int id = view.getId();

        switch (id) {
            case 2131296327:
                MillionAireActivity.start(context, "home_toolbar_icon");
                return;
            case 2131296465:
                onMenuDismissed();
                return;
            case 2131296742:
                // Copy the link to the clipboard
                this.menuPopup.dismiss();
                ((ClipboardManager) this.activity.getSystemService("clipboard")).setPrimaryClip(ClipData.newPlainText("url", this.pendingUrl));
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
                    currentWebView.loadUrl("javascript:removeAdElementAndSaveInfo(\"" + this.pendingUrl + "\"," + this.adElementIndex + "," + (this.ballStartX + currentWebView.getScrollY()) + ");" + adScriptLoader.markAdScript);
                }
                return;
            case 2131297559:
                menuPopup.dismiss();
                if (this.tabManager != null && tabManager.getCurrentScroll() < tabManager.pageFlingThreshold) {
                    animateTabIntoButton((float) ballStartX, (float) ballStartY);
                }
                if (hasPendingUrl && pendingUrl2 != null) {
                    browserTabs.loadUrl(pendingUrl2, browserTabs.isIncognito(), true, false);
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
                if (hasPendingUrl && pendingUrl2 != null) {
                    browserTabs.loadUrl(pendingUrl2, false, false, false);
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
                if (hasPendingUrl && pendingUrl2 != null) {
                    browserTabs.loadUrl(pendingUrl2, true, false, false);
                } else {
                    browserTabs.loadUrl(pendingUrl, true, false, false);
                }
                Bundle bundle2 = new Bundle();
                bundle2.putString("name_s", "new_inc_tab");
                bundle2.putString("from_source_s", "menu");
                StatsReporter.sendEvent(67262581, bundle2);
                return;
            case 2131297763:
                // Save the pressed image
                menuPopup.dismiss();
                String downloadPath = AssetReader.getDownloadPath(context);
                String targetPath = PrefsHelper.getBoolean3(context, "sp_key_is_download_path_external", false) && !StorageHelper.isExternalStorageReady(context)
                        ? AssetReader.getExternalDownloadPath() : downloadPath;
                if (StorageChecker.hasEnoughSpace(activity, targetPath, 10485760L)) {
                    // Inline data URL: decode and write the bytes directly
                    if (pendingUrl.startsWith("data:") && pendingUrl.length() > 22) {
                        int indexOf = pendingUrl.indexOf(";");
                        String extensionForMime = AssetReader.getExtensionForMime(pendingUrl.substring(5, indexOf));
                        String str2 = System.currentTimeMillis() + "." + extensionForMime;
                        String str3 = AssetReader.getDownloadPath(context) + File.separator + str2;
                        if (AssetReader.saveBytes(AssetReader.decodeBase64(pendingUrl.substring(22)), str3)) {
                            showDownloadNotify(AssetReader.getDownloadPath(context), str2, 1, 200);
                            DownloadManagerHelper.getInstance().scanFile(new File(str3));
                            return;
                        }
                        ToastUtils.show(context, context.getText(2131165287), Toast.LENGTH_SHORT);
                        return;
                    }
                    String guessFileName = URLUtil.guessFileName(pendingUrl, "", "");
                    String mimeType = null;
                    if (guessFileName != null && AssetReader.isImageFile(guessFileName)) {
                        mimeType = AssetReader.getMimeType(guessFileName);
                    }
                    if (mimeType == null) {
                        mimeType = "image/jpeg";
                    }
                    DownloadTask downloadTask = new DownloadTask(context, pendingUrl, mimeType, UserAgentProvider.getUserAgent(), null, guessFileName, 0L, targetPath, pendingUrl);
                    downloadTask.priority = -1;
                    DownloadController downloadController = new DownloadController(context);
                    downloadController.listener = this;
                    downloadController.startDownload(downloadTask, true);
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
                if (this.webTopAdView == null) {
                    this.webTopAdView = (WebTopAdView) adStub2.inflate();
                }
                WebTopAdView webTopAdView = this.webTopAdView;
                NativeAd2 nativeAd = this.adDataSource;
                webTopAdView.adInfo = nativeAd;
                if (nativeAd != null) {
                    if (webTopAdView.iconView != null) {
                        webTopAdView.iconView.setImageResource(2131361980);
                    }
                    webTopAdView.setBannerSize(webTopAdView.mediaView);
                    AdContent content = nativeAd.getContent();
                    if (content != null) {
                        NativeImage nativeImage = content.image;
                        if (nativeImage != null) {
                            String str = nativeImage.url;
                            if (str != null) {
                                ImageLoader.display(SuperBrowserApplication.appContext, str, 2131361980, webTopAdView.iconView);
                            }
                        }
                        webTopAdView.titleView.setText(content.title);
                        webTopAdView.bodyView.setText(content.body);
                        webTopAdView.actionView.setText(content.callToAction);
                        webTopAdView.hidden = true;
                    }
                }
                WebTopAdView webTopAdView2 = this.webTopAdView;
                if (webTopAdView2.hidden) {
                    webTopAdView2.hidden = false;
                    if (webTopAdView2.adInfo != null) {
                        AdViewBinder.Builder builder = new AdViewBinder.Builder(webTopAdView2.adContainer);
                        builder.titleId = 2131296355;
                        builder.bodyId = 2131296352;
                        builder.iconViewId = 2131296335;
                        builder.mediaViewId = 2131296343;
                        builder.callToActionId = 2131296603;
                        builder.adLabelId = 2131296338;
                        AdViewBinder binder = builder.build();
                        webTopAdView2.adInfo.bindView(binder);
                    }
                }
                webTopAdView2.setVisibility(View.VISIBLE);
                boolean nightMode = BrowserSettings.getInstance().nightMode;
                if (nightMode) {
                    webTopAdView2.titleView.setTextColor(-10131086);
                    webTopAdView2.bodyView.setTextColor(-2137940311);
                    webTopAdView2.contentView.setBackgroundColor(-15591654);
                    webTopAdView2.closeButton.setColorFilter(-11512998);
                    webTopAdView2.closeButton.setBackgroundResource(2130838588);
                    webTopAdView2.adLabelView.setBackgroundResource(2130838591);
                } else {
                    webTopAdView2.titleView.setTextColor(-14540254);
                    webTopAdView2.bodyView.setTextColor(2132943394);
                    webTopAdView2.contentView.setBackgroundColor(-1);
                    webTopAdView2.closeButton.setColorFilter(-1);
                    webTopAdView2.closeButton.setBackgroundResource(2130837639);
                    webTopAdView2.adLabelView.setBackgroundResource(2130838589);
                }
                ViewAlphaHelper.getInstance(SuperBrowserApplication.appContext);
                ViewAlphaHelper.setDimView(webTopAdView2.actionView, nightMode);
                ViewAlphaHelper.getInstance(SuperBrowserApplication.appContext);
                ViewAlphaHelper.setDimView(webTopAdView2.mediaView, nightMode);
                ViewAlphaHelper.getInstance(SuperBrowserApplication.appContext);
                ViewAlphaHelper.setDimView(webTopAdView2.iconView, nightMode);
                ViewAlphaHelper.getInstance(SuperBrowserApplication.appContext);
                ViewAlphaHelper.setDimView(webTopAdView2.adLabelView, nightMode);
                ViewAlphaHelper.getInstance(SuperBrowserApplication.appContext);
                ViewAlphaHelper.setDimView(webTopAdView2.mediaContainer, nightMode);
                ThemeHelper.getInstance(SuperBrowserApplication.appContext);
                ThemeHelper.applyBackgroundByMode(webTopAdView2.adLabelView, nightMode);
                return;
            default:
                return;
        }
    }

    @Override
    public final void onDismissInput() {
        BrowserAddressBar browserAddressBar = this.addressBar;
        if (browserAddressBar != null) {
            browserAddressBar.dismissInput();
        }
    }

    @Override
    public final void showCustomView(View view, WebChromeClient.CustomViewCallback customViewCallback) {
        if (view == null) {
            return;
        }
        if (this.customView != null && customViewCallback != null) {
            customViewCallback.onCustomViewHidden();
            return;
        }
        this.customViewOriginalOrientation = this.activity.getRequestedOrientation();
        FrameLayout frameLayout = (FrameLayout) this.activity.getWindow().getDecorView();
        this.contentContainer = new TouchBlockLayout(this.activity);
        this.customView = view;
        try {
            ViewGroup viewGroup = (ViewGroup) this.customView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(this.customView);
            }
            this.contentContainer.addView(this.customView, CENTER_LAYOUT_PARAMS);
            frameLayout.addView(this.contentContainer, CENTER_LAYOUT_PARAMS);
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
        if (this.customView != null) {
            WebChromeClient.CustomViewCallback customViewCallback = this.customViewCallback;
            if (customViewCallback != null) {
                CommonUtils.setFullScreen(this.activity.getWindow(), false);
                try {
                    FrameLayout frameLayout = (FrameLayout) this.activity.getWindow().getDecorView();
                    if (frameLayout != null) {
                        FrameLayout frameLayout2 = this.contentContainer;
                        if (frameLayout2 != null) {
                            frameLayout2.removeAllViews();
                            frameLayout.removeView(this.contentContainer);
                        }
                    }
                } catch (Exception unused) {
                }
                customViewCallback.onCustomViewHidden();
                this.contentContainer = null;
                this.customView = null;
                this.activity.setRequestedOrientation(2);
            }
        }
    }

    @Override
    public final View getPlaceholderView() {
        if (this.adContainerView == null) {
            this.adContainerView = LayoutInflater.from(this.activity).inflate(2130968863, null);
        }
        return this.adContainerView;
    }

    @Override
    public final void scrollToTab(int i) {
        TabManageScreen tabManageScreen = this.tabManageScreen;
        if (tabManageScreen != null) {
            if (tabManageScreen.isIncognito) {
                tabManageScreen.incognitoPage.scrollToTab(i);
            } else {
                tabManageScreen.normalPage.scrollToTab(i);
            }
        }
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        dismissTransientViews();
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
        this.ballStartX = (int) motionEvent.getX();
        this.ballStartY = (int) motionEvent.getY();
        return false;
    }

    @Override
    public final void setTabsNightMode(boolean z) {
        Iterator it = this.tabManager.normalTabs.iterator();
        while (it.hasNext()) {
            ((BrowserTab) it.next()).setLoadImages(z);
        }
        Iterator it2 = this.tabManager.incognitoTabs.iterator();
        while (it2.hasNext()) {
            ((BrowserTab) it2.next()).setLoadImages(z);
        }
    }

    @Override
    public final void onNightModeChanged(boolean nightMode) {
        ThemeHelper.getInstance(this.context).applyStatusBar(this.activity);
        CommonUtils.setFullScreen(this.activity.getWindow(), nightMode);
        if (this.homeScrollView != null) {
            HomeScrollView homeScrollView = this.homeScrollView;
            homeScrollView.computeTitleOffset();
            homeScrollView.updateLayoutForDisplay(nightMode);
            homeScrollView.syncWithController();
        }
        this.fullScreenMode = nightMode;
        updateStatusBar();
        refreshBottomLayout();
    }

    @Override
    public final boolean isCurrentPageLoaded() {
        if (this.tabManager != null) {
            BrowserTab browserTab = this.tabManager.currentTab;
            if (browserTab != null) {
                return browserTab.isBlankPage();
            }
        }
        return false;
    }

    @Override
    public final boolean isCurrentPageHome() {
        TabManager tabManager = this.tabManager;
        boolean z = false;
        if (tabManager != null) {
            BrowserTab browserTab = this.tabManager.currentTab;
            if (browserTab != null && browserTab.newsMode == 1) {
                z = true;
            }
        }
        return z;
    }

    @Override
    public final void recordVisit(HotSizeItem hotSizeItem) {
        if (this.homeScrollView != null) {
            HomeScrollView homeScrollView = this.homeScrollView;
            if (homeScrollView.homePageView != null) {
                HomePageView homePageView = homeScrollView.homePageView;
                HotSiteHelper.getInstance(homePageView.context).updateRecord(hotSizeItem.title, hotSizeItem.url, "",
                        hotSizeItem.iconPath, hotSizeItem.thumbPath, hotSizeItem.id, hotSizeItem.lastVisit);
                if (homePageView.browserController != null && homePageView.browserController.getTabManager() != null
                        && homePageView.browserController.getTabManager().currentTab != null
                        && homePageView.browserController.getTabManager().currentTab.newsMode == 1) {
                    homePageView.handler.sendEmptyMessageDelayed(4100, 50L);
                }
            }
        }
    }

    @Override
    public final void updateRecordUrl(String str, String str2) {
        if (this.homeScrollView != null) {
            HomeScrollView homeScrollView = this.homeScrollView;
            if (homeScrollView.homePageView != null) {
                HotSiteHelper instance = HotSiteHelper.getInstance(homeScrollView.homePageView.context);
                if (instance.items != null && instance.items.size() != 0) {
                    boolean z = false;
                    HotSizeItem hotSizeItem = null;
                    // Fill in the title of the first untitled record whose url the given url contains
                    for (HotSizeItem hotSizeItem2 : instance.items) {
                        if (TextUtils.isEmpty(hotSizeItem2.title) && !hotSizeItem2.deleted
                                && (!TextUtils.isEmpty(hotSizeItem2.title) || !TextUtils.isEmpty(hotSizeItem2.url) || TextUtils.isEmpty(hotSizeItem2.tag))
                                && !TextUtils.isEmpty(str) && str.contains(hotSizeItem2.url)) {
                            hotSizeItem2.title = str2;
                            z = true;
                            hotSizeItem = hotSizeItem2;
                            break;
                        }
                    }
                    if (z && hotSizeItem != null) {
                        instance.refresh();
                        if (instance.handler != null) {
                            Message obtain = Message.obtain(instance.handler);
                            obtain.what = 1001;
                            obtain.obj = hotSizeItem;
                            obtain.sendToTarget();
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
    public final void setTabSwitchingEnabled(boolean z) {
        this.browserTabs.blockNetworkImages = z;
    }

    private void setCurrentPageActive(boolean z) {
        this.isFinishing = z;
        TabManager tabManager = this.tabManager;
        BrowserTab browserTab = tabManager.currentTab;
        if (browserTab != null) {
            if (z) {
                browserTab.reloadUrl();
                return;
            }
            Iterator it = tabManager.normalTabs.iterator();
            while (it.hasNext()) {
                ((BrowserTab) it.next()).refreshUserAgent();
            }
            Iterator it2 = tabManager.incognitoTabs.iterator();
            while (it2.hasNext()) {
                ((BrowserTab) it2.next()).refreshUserAgent();
            }
            browserTab.reload();
        }
    }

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
                    NewsCenterView newsCenterView = homePageView.mainBookingView.newsCenter;
                    if (newsCenterView.viewPager != null) {
                        newsCenterView.viewPager.setCurrentItem(0, false);
                    }
                    if (newsCenterView.adapter != null) {
                        ViewCache viewCache = newsCenterView.adapter;
                        if (viewCache.views != null && viewCache.views.size() != 0) {
                            Iterator it = viewCache.views.keySet().iterator();
                            while (it.hasNext()) {
                                CachedView cachedView = (CachedView) viewCache.views.get((Integer) it.next());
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
        this.isAddressBarFocused = false;
        if (this.shortcutMenuBar != null) {
            ShortcutMenuBar shortcutMenuBar = this.shortcutMenuBar;
            shortcutMenuBar.normalBar.setVisibility(View.VISIBLE);
            shortcutMenuBar.backgroundView.setVisibility(View.VISIBLE);
            shortcutMenuBar.speedModeBar.setVisibility(View.GONE);
        }
        ObjectAnimator ofFloat = ObjectAnimator.ofFloat(this.homeOverlay, View.ALPHA, 1.0f, 0.0f);
        ofFloat.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                BrowserHomeController.this.homeOverlay.setVisibility(View.GONE);
                BrowserHomeController.this.homeOverlay.setAlpha(1.0f);
                BrowserHomeController.this.homeOverlay.setLayerType(0, null);
            }
        });
        ofFloat.setDuration(195);
        ofFloat.start();
    }

    private void showToolbar() {
        this.isAddressBarFocused = true;
        if (this.shortcutMenuBar != null) {
            this.shortcutMenuBar.setTranslationY(0.0f);
            this.shortcutMenuBar.showSpeedMode();
        }
    }

    @Override
    public final void showDownloadNotify(String str, String str2, int i, int i2) {
        DownloadSettings.DownloadSettingsEntry downloadSettingsEntry = null;

        if (!downloadSettingsEntry.isAllowed(i2)) {
            return;
        }

        if (this.downloadNotifyLayout == null) {
            this.downloadNotifyLayout = (DownloadCompleteNotifyLayout) this.homeStub.inflate();
            this.downloadNotifyLayout.setClickListener(new DownloadNotifyViewClickListener(this));
            this.downloadNotifyLayout.setDownloadNotifyClickCallback(new DownloadNotifyClickCallback(this));
            this.downloadNotifyLayout.applyTheme(this.isNightMode);
        }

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
                this.downloadNotifyLayout.notifyView.show(str, str2, i);
                this.downloadNotifyLayout.setVisibility(View.VISIBLE);
                this.downloadNotifyLayout.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                ObjectAnimator ofFloat = ObjectAnimator.ofFloat(this.downloadNotifyLayout, View.ALPHA, 0.0f, 1.0f);
                ofFloat.setDuration(400);
                ofFloat.start();
            }
        }
    }

}
