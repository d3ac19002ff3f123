/*
 * Hosts the game's web page inside a browser activity. It shows a coin-drop splash while the page
 * loads, links page JavaScript to native sharing, reminders, language and check-in, and controls
 * how the user leaves. startWithSource builds the launch intent. createContentView wires up the
 * web view and derives returnToBrowser from from_source, and onCreate registers three JavaScript
 * interfaces and the share receiver. MillionaireWebViewCallback uses the shared pageLoaded and
 * loadProgress fields to fade out the splash, update progress bars and show the exit dialog on
 * errors. Share results go back to the page through the function named in jsCallbackMethod.
 */
package com.selvivo.millionaire;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.selvivo.browser.R;
import com.selvivo.browser.guide.DropCoinView;
import com.selvivo.browser.main.SuperBrowserActivity;
import com.selvivo.browser.signin.SignInActivity;
import com.selvivo.launcher.snsshare.SnsShareDialogActivity;
import com.selvivo.millionaire.view.NativeHomePageView;

import org.json.JSONException;
import org.json.JSONObject;
import org.ellalor.activity.BaseBrowser;
import org.ellalor.activity.EllalorBrowserView;
import org.tercel.libexportedwebview.webview.TercelWebView;

import java.util.List;

import unnamed.StatsReporter;
import unnamed.WebUrls;
import unnamed.BaseDialog;
import unnamed.CalendarReminderDialog;
import unnamed.ExitConfirmDialog;
import unnamed.HomePageClickListener;
import unnamed.LocalBroadcaster;
import unnamed.MillionaireHelper;
import unnamed.MillionaireReminder;
import unnamed.PageLoadHelper;
import unnamed.PrefsHelper;
import unnamed.PrefsUtil;
import unnamed.ReminderConfig;
import unnamed.ResourcePreloader;
import unnamed.ShareCallback;
import unnamed.ShareDialog;
import unnamed.SimpleAnimatorListener;
import unnamed.SettingsCache;
import unnamed.ToastUtils;
import unnamed.CommonUtils;

public class MillionAireActivity extends BaseBrowser implements View.OnClickListener, DownloadListener, HomePageClickListener, NativeHomePageView.RequestCallback {
    /**
     * Both fields hold this activity. hostActivity is set in onCreate and contentActivity in
     * createContentView.
     */
    Activity hostActivity;
    Activity contentActivity;
    private NativeHomePageView homePageView;
    DropCoinView dropCoinView;
    private TercelWebView webView;
    private WebSettings webSettings;
    private ExitConfirmDialog exitDialog;
    private CalendarReminderDialog guideDialog;
    /**
     * True while the error exit dialog is up. While it is set, later page-finished events skip
     * PageLoadHelper.
     */
    boolean exitDialogShown = false;

    private long pageStartTime;
    private long pageFinishTime;
    private String fromSource;

    private int shareSource = 7;
    private int defaultSource = 0;

    private ActivityManager activityManager;
    /**
     * Chooses how finish behaves. When false, the user must tap twice to exit. When true, the
     * activity finishes and SuperBrowserActivity is started.
     */
    boolean returnToBrowser;
    /**
     * Set for the length of the splash fade, so a second page-finished event does not start
     * another fade on top of it.
     */
    boolean dropCoinAnimating;
    /**
     * Last progress reported by the web view. A duration is logged only when this is 100, and load
     * errors are ignored once it has reached 100.
     */
    private int loadProgress = 0;
    /**
     * Separates the first page-finished event, which switches the UI away from the splash, from
     * later ones, which only log statistics.
     */
    private boolean pageLoaded = false;
    private boolean loadFailed = false;
    /**
     * 页面浏览开始时间
     */
    private long startTime = 0L;

    @Override
    protected final View createContentView() {
        contentActivity = this;
        View contentView = LayoutInflater.from(this).inflate(R.layout.match_main_sp, null);
        contentView.setFitsSystemWindows(true);

        // full screen
        CommonUtils.setFullScreen(getWindow(), true);

        // webview
        browserView = (EllalorBrowserView) contentView.findViewById(R.id.humansearch_page_webview);
        // Kept so onDownloadStart and loadUrl can reach the page directly.
        webView = browserView.getWebView();

        webSettings = webView.getSettings();
        webView.setBrowserCallback(new MillionaireWebViewCallback());
        webView.setDownloadListener(this);

        dropCoinView = (DropCoinView) contentView.findViewById(R.id.drop_coin_view);
        dropCoinView.setActivity(this);
        dropCoinView.startRotation();
        dropCoinView.setSupportProgress(true);

        fromSource = getIntent().getStringExtra("from_source");
        // A launch from the icon or the guide screen leads to double-tap exit. Any other source,
        // including a missing extra, returns to SuperBrowserActivity on finish.
        if (TextUtils.equals(fromSource, "launch_icon") || TextUtils.equals(fromSource, "guide_activity")) {
            returnToBrowser = false;
        } else {
            returnToBrowser = true;
        }
        return contentView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hostActivity = this;

        //邀请的jsbridge
        addJavascriptInterface(new InviteJsInterface(this), "ellalorInvite");
        // The page reaches these objects as ellalorInvite, ellalorSetReminder and ellalorCommon.
        addJavascriptInterface(new ReminderJsInterface(this), "ellalorSetReminder");
        addJavascriptInterface(new CommonJsInterface(this), "ellalorCommon");

        SettingsCache state = SettingsCache.getInstance();
        //记录进入了比赛activity的标记位
        state.enteredMillionaire = true;
        // The entry is recorded both in the shared in-memory state and in persistent preferences.
        PrefsHelper.putTrue(state.appContext, "is_enter_millionaire_activity");

        // Keeps the screen on for as long as this window is shown.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //添加分享的广播
        IntentFilter intentFilter = new IntentFilter("action_share");
        try {
            // Failures are swallowed, and onDestroy unregisters under the same guard, so a failed
            // registration does not break startup or teardown.
            LocalBroadcaster.getInstance(this).registerReceiver(shareReceiver, intentFilter);
        } catch (Exception e) {
        }
        activityManager = (ActivityManager) hostActivity.getSystemService(Context.ACTIVITY_SERVICE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Only a closed span is reopened, and onStop sets it back to 0, so each start/stop pair
        // measures one visible period.
        if (startTime == 0L) {
            startTime = System.currentTimeMillis();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        //页面浏览时长
        long end = System.currentTimeMillis();
        if (startTime > 0) {
            long duration = end - startTime;
            // 604800000 ms is 7 × 24 × 3600 × 1000, or seven days. Negative spans, for example
            // after a clock change, and spans longer than seven days are dropped without being
            // reported.
            if (duration >= 0L && duration <= 604800000L) {
                Bundle pageParam = new Bundle();
                pageParam.putString("name_s", "millionair_page_duration");
                pageParam.putLong("duration_l", duration);
                pageParam.putLong("interval_l", 0L);

                StatsReporter.sendEvent(67240565, pageParam);
            }
            // Reset whether or not the span was reported, so the next onStart begins a fresh
            // measurement.
            startTime = 0L;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //调用js通知本地的前台页面
        if (browserView != null) {
            try {
                // Tells the page it is in the foreground. Script errors are ignored so that
                // resuming is never interrupted.
                browserView.getWebView().loadJavascript("javascript:ellalorCallback.onResume()");
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onPause() {
        //调用js通知本地的页面onpause
        if (browserView != null) {
            try {
                // Runs before super.onPause, while the activity is still fully in the foreground.
                browserView.getWebView().loadJavascript("javascript:ellalorCallback.onPause()");
            } catch (Exception e) {
            }
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dropCoinView != null) {
            dropCoinView.stop();
        }
        if (messageHandler != null) {
            // Drops share-result and title-fade messages that are still pending, so they do not
            // touch views after destruction.
            messageHandler.removeCallbacksAndMessages(null);
        }

        try {
            LocalBroadcaster.getInstance(this).unregisterReceiver(shareReceiver);
        } catch (Exception e) {
        }
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // A download request from the page is not downloaded. The web view goes back to the home
        // page URL instead.
        webView.loadUrl(WebUrls.homepageUrl);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.drop_coin_view:
                // The splash only gets this click listener through message 2. A tap switches to
                // double-tap exit mode, so this first tap only shows the toast.
                returnToBrowser = false;
                finish();
                break;
        }
    }

    @Override
    public void finish() {
        if (!returnToBrowser) {
            long nowTime = System.currentTimeMillis();
            // A second call within 3000 ms of the previous one really finishes. For example, taps
            // at 0 and 2500 ms exit. Taps at 0 and 3500 ms show the toast twice, but a third tap
            // at 4000 ms exits, because the time is updated on every call.
            if (lastBackPressTime != 0L && nowTime - lastBackPressTime <= 3000L) {
                super.finish();
            } else {
                ToastUtils.show(hostActivity, hostActivity.getText(R.string.second_tap_to_exit), 0);
            }
            lastBackPressTime = nowTime;
        } else {
            // getRunningTasks(1) returns at most the top task. mainAlive becomes true when that
            // task's base activity is SuperBrowserActivity.
            boolean mainAlive = false;
            try {
                if (activityManager != null) {
                    List<ActivityManager.RunningTaskInfo> taskInfoList = activityManager.getRunningTasks(1);
                    for (ActivityManager.RunningTaskInfo taskInfo : taskInfoList) {
                        String clsName = taskInfo.baseActivity.getClassName();
                        if (TextUtils.equals(clsName, SuperBrowserActivity.class.getName())) {
                            mainAlive = true;
                        }
                    }
                }
            } catch (Exception e) {
            } finally {
                // In finally, so the activity finishes and the browser is started even if the task
                // query throws. In that case mainAlive stays false.
                super.finish();
                startSuperBrowser(mainAlive);
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    final class MillionaireWebViewCallback extends unnamed.WebViewCallback {
        @Override
        public WebResourceResponse shouldInterceptUrl(WebView view, String url) {
            // Preloaded content is served only when the URL is in the preloader's map and the
            // config value, default 1, equals 1. Otherwise the base callback decides.
            if (ResourcePreloader.getInstance().resourceMap.containsKey(url)
                    && ReminderConfig.getInstance().getInt("millionaire.replace.web.resource", 1) == 1) {
                return ResourcePreloader.getInstance().interceptRequest(hostActivity, url);
            }
            return super.shouldInterceptUrl(view, url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // The request-based overload is routed into the URL-based one, so both paths use the
            // same preload rule.
            return shouldInterceptUrl(view, request.getUrl().toString());
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (dropCoinView != null) {
                // The same progress drives the splash bar and the home view's loading bar. The
                // latter is hidden when progress reaches 100.
                if (dropCoinView.supportProgress && dropCoinView.progressBar != null) {
                    dropCoinView.progressBar.setProgress(newProgress);
                }
            }
            if (homePageView != null) {
                if (homePageView.loadingBar != null) {
                    homePageView.loadingBar.setProgress(newProgress);
                    if (newProgress == 100) {
                        homePageView.loadingBar.setVisibility(View.GONE);
                    }
                }
            }
            loadProgress = newProgress;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap bitmap) {
            super.onPageStarted(view, url, bitmap);
            pageStartTime = System.currentTimeMillis();
            pageLoaded = false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            pageFinishTime = System.currentTimeMillis();
            long costTime = pageFinishTime - pageStartTime;

            // Every finish after the first takes this branch. It logs the load time only for a
            // full load and calls PageLoadHelper unless the exit dialog is showing.
            if (pageLoaded) {
                //如果页面已经正常加载，再次的loadFinish需要统计加载时间
                if (loadProgress == 100) {
                    StatsReporter.logDuration("millionaire_homepage_load_duration", costTime);
                }

                //弹窗没有显示时
                if (!exitDialogShown) {
                    PageLoadHelper.onPageLoaded(contentActivity);
                }

                return;
            }

            // if pageLoad == false
            //首次进入页面的ui的切换逻辑
            if (dropCoinView != null && dropCoinView.getVisibility() == View.VISIBLE && !dropCoinAnimating) {
                ObjectAnimator animator = ObjectAnimator.ofFloat(dropCoinView, "alpha", 1, 0).setDuration(200);
                animator.addListener(new SimpleAnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        dropCoinAnimating = true;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        dropCoinAnimating = false;
                        dropCoinView.stop();
                        dropCoinView.setVisibility(View.GONE);
                        CommonUtils.setFullScreen(hostActivity.getWindow(), false);
                    }
                });
                animator.start();
            }

            if (homePageView != null) {
                homePageView.delayedClicks = true;
                homePageView.bannerImage.setOnClickListener(homePageView);
                homePageView.overlayLayout.setVisibility(View.VISIBLE);
                // Asks the home view's own handler to process message 4 after 500 ms.
                homePageView.handler.sendEmptyMessageDelayed(4, 500L);
            }

            // Set last, so the next page-finished event takes the early branch above.
            pageLoaded = true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            loadFailed = true;
            // Errors reported after progress has reached 100 leave the page as it is. Errors
            // reported earlier stop the splash and replace any open dialog with the exit dialog.
            if (loadProgress == 100) {
                return;
            }
            dropCoinView.stop();
            if (BaseDialog.isDialogShowing()) {
                BaseDialog.dismissCurrent();
            }

            // Created once and reused. Confirm and cancel behave the same way: both clear the
            // shown flag and finish back to the browser.
            if (exitDialog == null) {
                exitDialog = new ExitConfirmDialog(contentActivity);
                exitDialog.listener = new ExitConfirmDialog.ExitConfirmListener() {
                    @Override
                    public void onConfirm() {
                        exitDialogShown = false;
                        returnToBrowser = true;
                        contentActivity.finish();
                    }

                    @Override
                    public void onCancel() {
                        exitDialogShown = false;
                        returnToBrowser = true;
                        contentActivity.finish();
                    }
                };
            }
            exitDialog.show();
            exitDialogShown = true;
        }
    }

    private void startSuperBrowser(boolean isMainAlive) {
        Intent intent = new Intent(this, SuperBrowserActivity.class);
        // Tells SuperBrowserActivity whether it was already the base of the top task.
        intent.putExtra("is_from_millionaire", isMainAlive);
        startActivity(intent);
        // Passing 0 and 0 switches to the browser with no transition animation.
        overridePendingTransition(0, 0);
    }

    @Override
    public void loadUrl(String url) {
        // Null web views and empty URLs are ignored without any error.
        if (webView != null && !TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    public static void start(Context context, String source) {
        startWithSource(context, null, source);
    }

    /**
     * The launch is logged with the URL when one is given. If the reminder feature is unsupported,
     * SuperBrowserActivity opens in a new task instead. An empty URL falls back to the home page
     * URL. If the context is null at that point, nothing is started.
     */
    public static void startWithSource(Context context, String url, String source) {
        if (TextUtils.isEmpty(url)) {
            StatsReporter.logFlagEvent("millionair_activity", source, "");
        } else {
            StatsReporter.logFlagEvent("millionair_activity", source, url);
        }

        if (!MillionaireReminder.isSupported()) {
            Intent intent = new Intent(context, SuperBrowserActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return;
        }

        if (TextUtils.isEmpty(url)) {
            url = WebUrls.homepageUrl;
        }

        //url为空或者context为空时，不进行跳转
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }

        Intent intent = new Intent(context, MillionAireActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("from_source", source);

        //如果不是在activity中，则打开的activity会用新的栈单独存在
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
        // Runs only after a successful startActivity call.
        MillionaireHelper.cancelNotification(context);
    }

    private long lastBackPressTime;

    /**
     * Name of the page function passed by the last share call. Both result paths call it with a
     * boolean success flag and the quoted package name.
     */
    public String jsCallbackMethod = "";

    private BroadcastReceiver shareReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            if ("action_share".equals(intent.getAction())) {
                boolean hasShared = intent.getBooleanExtra("extra_is_success", false);
                String packageName = intent.getStringExtra("extra_package_name");
                if (browserView != null) {
                    // JSONObject.quote escapes the package name into a JavaScript string literal.
                    // String.valueOf turns a missing extra into the text null.
                    browserView.getWebView().loadJavascript("javascript:" + jsCallbackMethod + "(" + hasShared + "," + JSONObject.quote(String.valueOf(packageName)) + ")");
                }
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (browserView != null) {
                        boolean hasShared = msg.arg1 == 1;
                        browserView.getWebView().loadJavascript("javascript:" + jsCallbackMethod + "(" + hasShared + "," + JSONObject.quote(String.valueOf((String) msg.obj)) + ")");
                    }
                    break;
                case 2:
                    if (dropCoinView != null) {
                        //渐显标题
                        if (dropCoinView.supportProgress) {
                            // The title is set to fully transparent before being made visible, so
                            // it fades in over 500 ms instead of appearing suddenly.
                            dropCoinView.titleText.setAlpha(0.0F);
                            dropCoinView.titleText.setVisibility(View.VISIBLE);
                            ObjectAnimator animator = ObjectAnimator.ofFloat(dropCoinView.titleText, "alpha", 0.0F, 1.0F);
                            animator.setDuration(500L);
                            animator.start();
                        }
                        dropCoinView.setOnClickListener(MillionAireActivity.this);
                    }
                    break;
            }
        }
    };

    final class CommonJsInterface {
        Context context;

        public CommonJsInterface(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void changeLanguage(String language) {
            // The language is saved before the home view is updated, so the choice is kept even
            // when no home view exists.
            PrefsUtil.putString(context, "sp_key_millionaire_language", language);
            if (homePageView != null) {
                homePageView.setLanguage(language);
            }
        }

        @JavascriptInterface
        public void playAudio(String url, boolean No_Fade_Out) {
        }

        @JavascriptInterface
        public void matchStart() {
            // When the page reports that the match has started, the native home view is hidden if
            // it is showing.
            if (homePageView != null && homePageView.getVisibility() == View.VISIBLE) {
                homePageView.setVisibility(View.GONE);
            }
        }

        @JavascriptInterface
        public void openCheckIn() {
            SignInActivity.launch(context, "millionaire_activity");
        }

        @JavascriptInterface
        public boolean hasSetReminder() {
            // Returns false until the stored flag has been set.
            return PrefsUtil.getBoolean(context, "has_set_calendar_reminder", false);
        }
    }

    final class ReminderJsInterface {
        Context context;

        public ReminderJsInterface(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void setReminder(String data) {
            // Created on the first call and reused afterwards. Every call reloads the reminder.
            if (guideDialog == null) {
                guideDialog = new CalendarReminderDialog(MillionAireActivity.this);
            }
            guideDialog.loadReminder();
        }
    }

    final class InviteJsInterface {
        Context context;

        public InviteJsInterface(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void share(String shareData) {
            try {
                // optString returns an empty string for missing keys. Malformed JSON is logged,
                // and nothing is shared or opened.
                JSONObject object = new JSONObject(shareData);
                final String sharePackage = object.optString("sharePackage");
                String shareTitle = object.optString("shareTitle");
                String shareContent = object.optString("shareContent");
                String shareLink = object.optString("shareLink");
                // Stored before branching, so the callback name is replaced even when the
                // share-sheet path is taken.
                jsCallbackMethod = object.optString("callbackMethod");

                if (!TextUtils.isEmpty(sharePackage)) {
                    ShareDialog.ShareDialogBuilder builder = ShareDialog.builder(context);
                    builder.packageName = sharePackage;
                    builder.title = shareTitle;
                    builder.content = shareContent;
                    builder.link = shareLink;
                    // The dialog callbacks post message 1 with arg1 set to 1 or 0, which moves the
                    // result onto the handler's thread before it is passed to the page.
                    builder.callback = new ShareCallback() {
                        @Override
                        public void onSuccess(String sharedComponent) {
                            Message message = messageHandler.obtainMessage(1);
                            message.obj = sharePackage;
                            message.arg1 = 1;
                            messageHandler.sendMessage(message);
                        }

                        @Override
                        public void onFailed(String failedComponent) {
                            Message message = messageHandler.obtainMessage(1);
                            message.obj = sharePackage;
                            message.arg1 = 0;
                            messageHandler.sendMessage(message);
                        }
                    };
                    ShareDialog.show(builder);
                    // For every package except the two listed here, success is reported to the
                    // page right after the dialog is shown. For those two packages, only the
                    // dialog callback reports the result.
                    if (!(TextUtils.equals(sharePackage, "com.facebook.orca") || TextUtils.equals(sharePackage, "com.facebook.katana"))) {
                        Message message = messageHandler.obtainMessage(1);
                        message.obj = sharePackage;
                        message.arg1 = 1;
                        messageHandler.sendMessage(message);
                    }
                    StatsReporter.logPageNavigation("millionaire", sharePackage, shareLink);
                } else {
                    // With no package given, a general share screen opens with subject, message
                    // and link, and the source extra set to 7.
                    Intent intent = new Intent(context, SnsShareDialogActivity.class);
                    intent.putExtra("extra_sns_subject", shareTitle);
                    intent.putExtra("extra_sns_message", shareContent);
                    intent.putExtra("extra_web_url", shareLink);
                    intent.putExtra("extra_from", 7);
                    context.startActivity(intent);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
