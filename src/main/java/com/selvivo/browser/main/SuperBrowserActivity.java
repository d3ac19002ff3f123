/*
 * Main browser screen: onCreate builds a MainBrowserController, which holds the tabs, downloads
 * and session saver, and a BrowserHomeController that acts as its UI, links the two, and restores
 * tabs either from the persisted session or from a bundle. Each later lifecycle callback forwards
 * to those two objects, which are nulled in onDestroy; that is why nearly every method checks them
 * first. onStart and onStop time each visible stretch and report its duration, while onResume and
 * onPause reapply settings and pause or resume tabs, guarded by controller.isPaused. Launch and
 * new intents go first through handleIntent for notification and copied-link actions, and
 * onNewIntent then decides how to load the URL. The first window focus registers a home-key
 * watcher and posts message 5 to MainHandler, which runs deferred startup work such as importing
 * downloads and refreshing the ad-block host file.
 */
package com.selvivo.browser.main;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.selvivo.browser.app.ProcessBaseActivity;
import com.selvivo.browser.app.SuperBrowserApplication;
import com.selvivo.browser.download_v2.DownloadController;
import com.selvivo.browser.service.CoreService;
import com.selvivo.browser.settings.SettingsActivity;
import com.selvivo.millionaire.MillionAireActivity;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.neptune.extention.PlanetNeptune;
import org.ellalor.account.core.data.EllalorAccountReceiver;

import unnamed.AdBlockHostFileManager;
import unnamed.AdBlockHosts;
import unnamed.AppInitializer;
import unnamed.AssetReader;
import unnamed.BlankPageProvider;
import unnamed.BookmarkCallback;
import unnamed.BookmarkManager;
import unnamed.BrowserCommonPrefs;
import unnamed.BrowserHomeController;
import unnamed.BrowserMenuFragment;
import unnamed.BrowserSettings;
import unnamed.BrowserStateSaver;
import unnamed.BrowserTab;
import unnamed.BrowserTabView;
import unnamed.BrowserUtils;
import unnamed.CacheSizeTask;
import unnamed.CheckAddressDataManager;
import unnamed.CommonUtils;
import unnamed.CreditTaskHelper;
import unnamed.DownloadFileNameDialog;
import unnamed.DownloadManagerHelper;
import unnamed.EventLogger;
import unnamed.FeatureChecker;
import unnamed.FileChooserHelper;
import unnamed.HomeKeyWatcher;
import unnamed.HotSizeItem;
import unnamed.HttpAuthDialog;
import unnamed.HttpAuthRequestHandler;
import unnamed.LocalBroadcaster;
import unnamed.LockerNotificationGuide;
import unnamed.LockerParamProp;
import unnamed.MainBrowserController;
import unnamed.MillionaireFloatManager;
import unnamed.NotificationHelper;
import unnamed.NotificationListener;
import unnamed.PermissionConstants;
import unnamed.PermissionHelper;
import unnamed.PrefsHelper;
import unnamed.PrefsReader;
import unnamed.PromptDialog;
import unnamed.ReminderUtils;
import unnamed.SacController;
import unnamed.SearchEngineHelper;
import unnamed.SearchKeywordExtractor;
import unnamed.SearchNotifyManager;
import unnamed.SearchPrefs;
import unnamed.ServiceLocator;
import unnamed.StartupHelper;
import unnamed.StatsReporter;
import unnamed.StatsTracker;
import unnamed.StorageHelper;
import unnamed.TabManager;
import unnamed.TaskExecutor;
import unnamed.ToastUtils;

/**
 * Also the menu fragment callback target, though every MenuFragmentCallback method here is empty;
 * the real menu is shown through controller.browserUi in onMenuOpened.
 */
public class SuperBrowserActivity extends ProcessBaseActivity implements
        BrowserMenuFragment.MenuFragmentCallback {
    /**
     * Static, so it is shared by every instance: onCreate sets it when the launch intent carries a
     * non-empty action, and onNewIntent sets it unconditionally.
     */
    public static boolean launchedWithAction;
    public static int lastCode = -1;
    /**
     * Static flag that this class only ever sets to true, in onCreate.
     */
    public static boolean instanceFlag;
    public static boolean isVisible;
    /**
     * Owns the tab manager, download controller, session saver and HTTP auth state; created in
     * onCreate and set to null at the end of onDestroy, so delayed runnables check it before use.
     */
    private MainBrowserController controller;
    /**
     * The same object is installed as controller.browserUi, as tabManager.browserUi and as the
     * download listener, so UI calls reach it by both paths.
     */
    private BrowserHomeController toolbarPresenter;
    /**
     * Created on the first window focus; its listener raises pendingFinish, and onDestroy
     * unregisters its receiver.
     */
    private HomeKeyWatcher copyUrlReceiver;
    /**
     * Time of the latest onResume; onPause resets it to 0, so a non-zero value means the screen is
     * currently resumed.
     */
    private long resumeTime = 0L;
    /**
     * Lets onWindowFocusChanged run its one-time setup only on the first focus gain.
     */
    private boolean firstFocus = true;
    /**
     * Raised by the home or recent-apps key; onStop then starts the stop-statistic service and
     * clears it, and onResume clears it if the user returns first.
     */
    boolean pendingFinish = false;
    private long unusedTime = 0L;
    /**
     * 0 means no visible stretch is being timed; onStart stamps it and onStop reports and resets
     * it.
     */
    private long startTime;
    /**
     * Milliseconds between the last onStop and this onStart, clamped to 0 when negative or over
     * seven days, sent as interval_l in onStop.
     */
    private long intervalSinceLastUse;
    /**
     * Either "portrait" or "landscape"; sent as the stats flag and passed to the presenter
     * whenever it changes.
     */
    private String orientation = "portrait";
    /**
     * MainHandler keeps only a weak reference, so the delayed message 5 cannot keep a finished
     * activity alive.
     */
    private Handler handler = new MainHandler(this);
    /**
     * Application context set in onCreate; receivers, preferences and background tasks use it
     * instead of the activity.
     */
    Context appContext;
    /**
     * Built lazily in onNewIntent and reused on later intents, with millionaireListener as its
     * callback.
     */
    private PromptDialog millionaireDialog;

    /**
     * On confirm, the app settings screen is opened only when FeatureChecker reports the feature
     * disabled. The float-window preference is then stored as true and the core process started,
     * so the next onNewIntent takes its first branch instead of showing this dialog.
     */
    private PromptDialog.PromptListener millionaireListener = new PromptDialog.PromptListener() {
        @Override
        public void onConfirm() {
            if (!FeatureChecker.isMillionaireEnabled(appContext)) {
                ReminderUtils.openAppSettings(appContext);
            }
            PrefsReader.putBoolean(appContext, "browser_millionaire",
                    "sp_key_show_float_window", true);
            ReminderUtils.startCoreProcess(appContext);
        }
    };

    /**
     * The order matters: the controller and presenter are linked before handleIntent and
     * restoreState run, so tabs restored here and loads posted by handleIntent already see
     * browserUi.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getApplicationContext();

        // Cleared both in memory and in preferences, so only the very first entry sees the flag
        // set.
        if (BrowserSettings.getInstance().firstEnterMainActivity) {
            BrowserSettings settings = BrowserSettings.getInstance();
            settings.firstEnterMainActivity = false;
            PrefsHelper.putBoolean(settings.appContext, "sp_key_first_enter_main_activity", false);
        }
        boolean isInNightmode = BrowserSettings.getInstance()
                .nightMode;
        // A stored value of 0 means no timestamp yet. That run stamps the current time as the
        // install time for the home ad, persists it, and hides the most-visited card; later
        // launches skip this because the key is then non-zero.
        long time = PrefsHelper.getLong(appContext, "sp_key_last_update_time");
        if (time == 0) {
            time = System.currentTimeMillis();
            BrowserSettings.getInstance().setInstallTimeForHomeAd(time);
            PrefsHelper.putLong(appContext, "sp_key_last_update_time", time);
            BrowserSettings.getInstance().hideMostVisitCard();

        }
        // The counter stops at 2: a stored 0 becomes 1, 1 becomes 2, and from 2 on nothing is
        // written.
        int showTimes = PrefsHelper.getInt(appContext, "sp_homepage_showed_num", 0);
        if (showTimes <= 1) {
            PrefsHelper.putInt(appContext, "sp_homepage_showed_num", showTimes + 1);
        }
        // Passing savedInstanceState == null tells the controller whether this is a fresh start;
        // night mode is read once and handed to both objects so they start in the same theme.
        controller = new MainBrowserController(this, savedInstanceState == null,
                isInNightmode);
        toolbarPresenter = new BrowserHomeController(this, controller, isInNightmode);
        // The new screen's news center loads its channels at the first resume.
        instanceFlag = true;
        // Wires the presenter into the controller, the tab manager and the download listener; the
        // null checks let a controller without tabs or downloads still get its UI.
        MainBrowserController browserController = controller;
        BrowserTabView browserUi = toolbarPresenter;
        browserController.browserUi = browserUi;
        if (browserController.tabManager != null) {
            browserController.tabManager.browserUi = browserUi;
        }
        if (browserController.downloadController != null) {
            browserController.downloadController.listener = browserUi;
        }
        // Runs the notification and copied-link handling for the launch intent; its delayed
        // runnables find controller already set.
        handleIntent(getIntent());
        Bundle stateBundle = null;
        // Reading the extra can throw when the extras cannot be unparcelled; the exception is
        // swallowed and stateBundle stays null.
        try {
            stateBundle = getIntent().getBundleExtra("state");
        } catch (Exception e) {

        }

        // The "state" extra is used only when the system passed no saved state.
        if (stateBundle != null && savedInstanceState == null) {
            savedInstanceState = stateBundle;
        }

        Intent intent = getIntent();
        // A launch intent with an action marks the start as action-driven; a null intent resets
        // the flag.
        if (intent != null) {
            if (!TextUtils.isEmpty(intent.getAction())) {
                launchedWithAction = true;
            }
        } else {
            launchedWithAction = false;
        }

        MainBrowserController initController = controller;
        Intent launchIntent = getIntent();
        // Without a session saver there is nothing persisted to restore, so hasSavedState is
        // false.
        boolean hasSavedState = initController.sessionSaver == null ? false
                : initController.sessionSaver.hasSavedState();
        String launchUrl = initController.getUrlFromIntent(launchIntent);
        // Both static flags are re-read from every launch intent and default to false when the
        // extra is absent.
        MainBrowserController.openedFromPush =
                launchIntent.getBooleanExtra("extra_open_from_push_notify", false);
        MainBrowserController.dataLoaded =
                launchIntent.getBooleanExtra("extra_click_locker_news", false);
        MainBrowserController.logIntent(launchIntent);
        // The persisted session is restored only when a saver exists, it reports saved state, and
        // the restore-last-webpage setting is on; otherwise restoreState gets the possibly null
        // system or extra bundle.
        if (initController.sessionSaver != null && hasSavedState
                && BrowserSettings.getInstance().restoreLastWebpage) {
            BrowserStateSaver stateSaver = initController.sessionSaver;
            // Wait until a pending load of the saved state has finished
            synchronized (stateSaver) {
                // Blocks on the saver's monitor while stateRestored is true; an interrupt just
                // loops back to the check.
                while (stateSaver.stateRestored) {
                    try {
                        stateSaver.wait();
                    } catch (InterruptedException e) {
                    }
                }
            }
            // When no save was requested the state is read synchronously here; otherwise the
            // savedState already held by the saver is used.
            if (!stateSaver.stateSaveRequested) {
                stateSaver.savedState = stateSaver.readState();
            }
            initController.restoreState(stateSaver.savedState, launchIntent, launchUrl);
            // Dropped after use so the restored bundle is not kept in memory or applied twice.
            stateSaver.savedState = null;
        } else {
            initController.restoreState(savedInstanceState, launchIntent, launchUrl);
        }
        // Only landscape maps to "landscape"; every other orientation value counts as "portrait".
        orientation = getResources().getConfiguration().orientation == Configuration
                .ORIENTATION_LANDSCAPE ? "landscape" : "portrait";
        // Paired with the unregister in onDestroy; the receiver's callbacks reach controller and
        // toolbarPresenter.
        EllalorAccountReceiver.register(appContext, accountReceiver);
        if (toolbarPresenter != null) {
            toolbarPresenter.onScreenOrientationChanged(orientation);
        }
        LockerNotificationGuide guide = LockerNotificationGuide.getInstance(appContext);
        if (guide.context != null) {
            // With the notify guide disabled only a debug line is logged. Otherwise a screen
            // on/off receiver is registered on the guide's context. onDestroy tests the same
            // setting before unregistering, and failures on either side are only logged.
            if (!LockerParamProp.getInstance(guide.context).isNotifyGuideEnabled()) {
                Log.d("guide_log", "\u901a\u77e5\u680f\u5f15\u5bfc\u5f00\u5173\u5173\u95ed: ");
            } else {
                try {
                    Log.d("LockerNotificationGuide",
                            "[registerBroadcastReceiver] invoked: context = " + guide.context);
                    IntentFilter filter = new IntentFilter();
                    filter.addAction("android.intent.action.SCREEN_ON");
                    filter.addAction("android.intent.action.SCREEN_OFF");
                    guide.context.registerReceiver(guide.screenReceiver, filter);
                } catch (Exception e) {
                    Log.e("LockerNotificationGuide", "", e);
                }
            }
        }
        AppInitializer.init(appContext);

        // The window's fullscreen state follows the stored setting on every create.
        if (BrowserSettings.getInstance().fullscreenMode) {
            CommonUtils.setFullScreen(getWindow(), true);
        } else {
            CommonUtils.setFullScreen(getWindow(), false);
        }

        // The manager is created with the application context first, then given this activity
        // through both the static setter and attach.
        SearchNotifyManager.getInstance(appContext);
        SearchNotifyManager.setActivity(this);
        SearchNotifyManager.getInstance(appContext).attach(this);

        // The flag is cleared before the share code is checked, so the share activity can be
        // opened this way at most once per install.
        boolean firstLaunch = PrefsHelper.getBoolean(appContext, "is_first_launch_for_share", true);
        if (firstLaunch) {
            PrefsHelper.putBoolean(
                    appContext, "is_first_launch_for_share", false);

            String iCode = PrefsReader.getString(appContext, "service_process_sp", "sp_key_millionaire_share_icode", "");
            if (!TextUtils.isEmpty(iCode)) {
                MillionAireActivity.start(appContext, "direct_launch_by_share");
            }

        }
        // Starts the core process at launch when the float manager says the float window should
        // show.
        if (MillionaireFloatManager.getInstance().shouldShow()) {
            MillionaireFloatManager.getInstance();
            ReminderUtils.startCoreProcess(appContext);
        }
    }

    /**
     * Restarts the presenter, clears controller.stopped and resumes a restore already in progress,
     * then starts timing the visible stretch.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (toolbarPresenter != null) {
            this.toolbarPresenter.onHostStart();
        }
        if (this.controller != null) {
            MainBrowserController browserController = this.controller;
            browserController.stopped = false;
            if (browserController.sessionSaver != null && browserController.isRestored) {
                browserController.sessionSaver.resumeRestore();
            }
        }
        StatsReporter.logFlaggedName("show_browser_main_ui", this.orientation);
        // The zero check keeps a second onStart without an onStop from restarting the timer.
        // Example: last hide at t and start at t+300000 gives an interval of 300000 ms; a start
        // earlier than the hide, or more than 604800000 ms (seven days) later, gives 0.
        if (this.startTime == 0) {
            this.startTime = System.currentTimeMillis();
            long lastLeft = BrowserSettings.getInstance()
                    .mainActivityLastHideTime;
            this.intervalSinceLastUse = this.startTime - lastLeft;

            if (this.intervalSinceLastUse < 0 || this.intervalSinceLastUse > 604800000L) {
                this.intervalSinceLastUse = 0L;
            }
            // The stored hide time is consumed here and written again by the next onStop.
            BrowserSettings.getInstance().setMainActivityLastHideTime(0L);
        }
        PlanetNeptune.onMainScreenOpened();

        StartupHelper.init(this);


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to the screen cancels a home or recent-apps exit noted by the key watcher.
        if (this.pendingFinish) {
            this.pendingFinish = false;
        }

        resumeTime = System.currentTimeMillis();

        // The current tab is resumed on every onResume, but the settings below are reapplied only
        // after a matching onPause set isPaused.
        if (this.controller != null) {
            MainBrowserController browserController = this.controller;
            BrowserTab currentTab = browserController.tabManager.currentTab;
            if (currentTab != null) {
                currentTab.resumeTab();
            }
            if (browserController.isPaused) {
                browserController.isPaused = false;
                if (browserController.browserUi != null) {
                    browserController.browserUi.onResume();
                }
                // Image mode and font size, default 100, are re-read because they may have changed
                // in settings while paused; the size becomes the text zoom of every normal and
                // incognito tab.
                browserController.noImageMode = BrowserSettings.getInstance().noImageMode;
                browserController.fontSize = PrefsHelper.getInt(browserController.appContext,
                        "sp_key_new_font_size_setting", 100);
                TabManager tabManager = browserController.tabManager;
                int fontSize = browserController.fontSize;
                if (tabManager.tabs != null) {
                    for (BrowserTab tab : tabManager.tabs) {
                        tab.setTextZoom(fontSize);
                    }
                }
                if (tabManager.incognitoTabs != null) {
                    for (BrowserTab tab : tabManager.incognitoTabs) {
                        tab.setTextZoom(fontSize);
                    }
                }
                // Each tab reapplies its settings, incognito tabs first; null lists are skipped.
                TabManager settingsTabManager = browserController.tabManager;
                if (settingsTabManager.incognitoTabs != null) {
                    for (BrowserTab tab : settingsTabManager.incognitoTabs) {
                        tab.applySettings();
                    }
                }
                if (settingsTabManager.tabs != null) {
                    for (BrowserTab tab : settingsTabManager.tabs) {
                        tab.applySettings();
                    }
                }
                // Example: with the stored time 3 days and 1 ms ago, the difference exceeds
                // 259200000 and a CacheSizeTask is queued on the executor; at exactly 3 days
                // nothing runs.
                browserController.lastCacheClearTime = BrowserSettings.getInstance().clearWebviewCacheTime;
                // Refresh at most once every three days
                if (System.currentTimeMillis() - browserController.lastCacheClearTime > 259200000L) {
                    TaskExecutor.getInstance().execute(
                            new CacheSizeTask(browserController));
                }
                // File-name dialogs still showing are refreshed so their content matches any
                // change made while paused.
                if (browserController.downloadController != null) {
                    DownloadController downloadController = browserController.downloadController;
                    if (downloadController.taskList != null) {
                        for (DownloadFileNameDialog dialog : downloadController.taskList) {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.refreshContent();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Work runs only on the first onPause after a resume, because isPaused is set here and cleared
     * in onResume. A pending HTTP auth dialog is dismissed and every reference to it dropped,
     * popups are closed, then the current tab, the UI and any pause listener are paused in that
     * order.
     */
    @Override
    protected void onPause() {
        super.onPause();
        resumeTime = 0;
        if (this.controller != null) {
            MainBrowserController browserController = this.controller;
            if (!browserController.isPaused) {
                if (browserController.httpAuthDialog != null) {
                    HttpAuthRequestHandler authHandler = browserController.httpAuthDialog;
                    if (authHandler.authDialog != null) {
                        HttpAuthDialog authDialog = authHandler.authDialog;
                        ToastUtils.dismissDialog(authDialog.dialog);
                        authDialog.dialog = null;
                        authHandler.authDialog = null;
                    }
                    browserController.httpAuthDialog = null;
                }
                if (browserController.browserUi.isPopupShowing()) {
                    browserController.dismissPopups();
                }
                browserController.isPaused = true;
                BrowserTab currentTab = browserController.tabManager.currentTab;
                if (currentTab != null) {
                    currentTab.pauseTab();
                }
                if (browserController.browserUi != null) {
                    browserController.browserUi.onPause();
                }
                if (browserController.pauseListener != null) {
                    browserController.pauseListener.onActivityPaused();
                }
            }
        }

    }

    /**
     * Marks the controller stopped, sends message 14 to the bookmark handler when one exists, and
     * saves the session before the stats below.
     */
    @Override
    protected void onStop() {
        super.onStop();

        if (this.controller != null) {
            MainBrowserController browserController = this.controller;
            browserController.stopped = true;
            BookmarkManager bookmarkManager = BookmarkManager.getInstance();
            if (bookmarkManager.handler != null) {
                bookmarkManager.handler.sendEmptyMessage(14);
            }
            browserController.saveSession();
        }


        // The stop statistic is sent only when leaving by the home or recent-apps key or when the
        // activity is finishing.
        if (this.pendingFinish || isFinishing()) {
            startService(new Intent(this, CoreService.class).setAction("com.selvivo.browser.action.statistic_onstop").setPackage("com.millionaire.aries"));

        }
        if (this.pendingFinish) {
            this.pendingFinish = false;
        }
        long currentTime = System.currentTimeMillis();

        // Stored for the next onStart, which measures intervalSinceLastUse from it.
        BrowserSettings.getInstance().setMainActivityLastHideTime(currentTime);
        String fromSrc = "normal";

        // The duration is tagged "incognito" when the current tab is incognito, otherwise
        // "normal".
        if (this.controller != null && this.controller.getCurrentTab() != null
                && this.controller.getCurrentTab().incognito) {
            fromSrc = "incognito";
        }
        // A duration is sent only when a start was recorded and lies between 0 and seven days;
        // startTime is reset either way, so the next onStart begins a new measurement.
        if (this.startTime > 0L) {
            long duration = currentTime - this.startTime;
            if (duration >= 0L && duration <= 604800000L) {
                Bundle bundle = new Bundle();
                bundle.putString("name_s", "browser_main_ui");
                bundle.putLong("duration_l", duration);
                bundle.putLong("interval_l", this.intervalSinceLastUse);
                bundle.putString("flag_s", this.orientation);
                bundle.putString("from_source_s", fromSrc);
                StatsReporter.sendEvent(67240565, bundle);
            }

            this.startTime = 0L;
        }
        if (this.toolbarPresenter != null) {
            this.toolbarPresenter.onStop();
        }


    }

    /**
     * The destroyed flag makes this teardown run once per controller even if onDestroy were
     * reached again.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.controller != null) {
            MainBrowserController browserController = this.controller;
            if (!browserController.destroyed) {
                browserController.destroyed = true;
                // With clear-cache-on-exit set, web storage and the current WebView's cache are
                // cleared only when a current WebView exists, while browsing data is cleared
                // regardless.
                if (BrowserSettings.getInstance().clearCacheOnExit && browserController.tabManager != null) {
                    if (browserController.tabManager != null) {
                        WebView view = browserController.tabManager.getCurrentWebView();
                        if (view != null) {
                            BookmarkManager.getInstance().clearWebStorage();
                            view.clearCache(true);
                        }
                    }
                    BookmarkManager.getInstance().clearBrowsingData();
                }
                // A file request the page is still waiting on gets result code 0 (RESULT_CANCELED)
                // and no data, so its callback is answered before the activity goes away.
                if (browserController.fileChooser != null
                        && !browserController.fileChooser.handled) {
                    browserController.fileChooser.handleResult(0, null);
                    browserController.fileChooser = null;
                }
                if (browserController.browserUi != null) {
                    browserController.browserUi.onDestroy();
                }
                if (browserController.tabManager != null) {
                    TabManager tabManager = browserController.tabManager;
                    // Incognito tabs are detached from the tab manager before being destroyed;
                    // both lists are emptied afterwards so no destroyed tab stays reachable.
                    for (BrowserTab tab : tabManager.tabs) {
                        if (tab != null) {
                            tab.destroyTab();
                        }
                    }
                    for (BrowserTab tab : tabManager.incognitoTabs) {
                        if (tab != null) {
                            TabManager.detachTab(tab);
                            tab.destroyTab();
                        }
                    }
                    tabManager.tabs.clear();
                    tabManager.incognitoTabs.clear();
                }
                if (browserController.downloadController != null) {
                    DownloadController downloadController = browserController.downloadController;
                    if (downloadController.taskList != null) {
                        // Any download file-name dialog still showing is dismissed so it does not
                        // outlive the activity window.
                        for (DownloadFileNameDialog dialog : downloadController.taskList) {
                            if (dialog != null && dialog.isShowing()) {
                                ToastUtils.dismissDialog(dialog);
                            }
                        }
                    }
                }
                if (browserController.sessionSaver != null) {
                    browserController.sessionSaver.release();
                }
                // The clear-data receiver may not be registered; the resulting exception is
                // ignored.
                try {
                    LocalBroadcaster.getInstance(browserController.appContext)
                            .unregisterReceiver(browserController.clearDataReceiver);
                } catch (Exception e) {
                }
                // Pending controller messages are dropped and the handler released, so none run
                // against the destroyed controller.
                if (browserController.messageHandler != null) {
                    browserController.messageHandler.removeCallbacksAndMessages(null);
                    browserController.messageHandler = null;
                }
                // The SAC controller and its address data manager drop their queued messages; the
                // data manager's callback is cleared only when it has a handler.
                SacController sacController = SacController.getInstance(browserController.appContext);
                if (sacController.debug) {
                    Log.d("SACController", "onDestroy: ");
                }
                if (sacController.handler != null) {
                    sacController.handler.removeCallbacksAndMessages(null);
                }
                if (sacController.checkAddressDataManager != null) {
                    CheckAddressDataManager dataManager = sacController.checkAddressDataManager;
                    if (dataManager.debug) {
                        Log.d("CheckAddressDataManager", "onDestroy: ");
                    }
                    if (dataManager.handler != null) {
                        dataManager.handler.removeCallbacksAndMessages(null);
                        dataManager.callback = null;
                    }
                }
            }
        }

        // After this, the controller null checks in delayed runnables and callbacks turn them into
        // no-ops.
        this.toolbarPresenter = null;
        this.controller = null;

        // Unregisters the home-key receiver registered on first focus and drops its listener,
        // which refers to this activity.
        if (copyUrlReceiver != null) {
            HomeKeyWatcher watcher = copyUrlReceiver;
            if (watcher.receiver != null) {
                watcher.context.unregisterReceiver(watcher.receiver);
            }
            copyUrlReceiver.listener = null;
        }

        EllalorAccountReceiver.unregister(appContext, accountReceiver);
        // Mirrors the registration in onCreate: the screen receiver is unregistered only when the
        // guide has a context and the guide setting is enabled.
        LockerNotificationGuide guide = LockerNotificationGuide.getInstance(appContext);
        if (guide.context != null && LockerParamProp.getInstance(guide.context).isNotifyGuideEnabled()) {
            try {
                guide.context.unregisterReceiver(guide.screenReceiver);
            } catch (Exception e) {
                Log.e("LockerNotificationGuide", "", e);
            }
        }

    }


    /**
     * Handles a relaunch while the activity exists: notification handling, choosing a tab, loading
     * the intent's URL, then the float-window or daily dialog logic.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        launchedWithAction = true;
        handleIntent(intent);
        if (this.controller != null) {
            MainBrowserController browserController = this.controller;
            if (intent != null) {
                MainBrowserController.openedFromPush =
                        intent.getBooleanExtra("extra_open_from_push_notify", false);
                MainBrowserController.dataLoaded =
                        intent.getBooleanExtra("extra_click_locker_news", false);
            }
            // With no current tab but tabs present, the last tab in order is made current; with 3
            // tabs that is index 2.
            BrowserTab currentTab = browserController.tabManager.currentTab;
            if (currentTab == null && browserController.tabManager.tabCount() > 0) {
                currentTab = browserController.tabManager.getOrderedTabs()
                        .get(browserController.tabManager.tabCount() - 1);
                if (currentTab != null) {
                    browserController.tabManager.switchTo(currentTab, false, null);
                }
            }
            // Nothing is loaded without a current tab or an intent.
            if (currentTab != null && intent != null) {
                browserController.handleNotificationIntent(intent);
                // A saved-page file name takes priority over any URL in the intent and is injected
                // into the current tab.
                String savedPage = intent.getStringExtra("extra_saved_page_file_name");
                if (savedPage != null && !savedPage.isEmpty()) {
                    currentTab.injectJs(savedPage, false);
                } else {
                    String action = intent.getAction();
                    int flags = intent.getFlags();
                    // Plain MAIN launches and relaunches from recent tasks are skipped, so an
                    // intent replayed from history does not reload its URL.
                    if (!"android.intent.action.MAIN".equals(action)
                            && (Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY & flags) == 0) {
                        MainBrowserController.logIntent(intent);
                        String url = browserController.getUrlFromIntent(intent);
                        // With no URL, a search intent opens voice search when the extra asks for
                        // it and voice search is available; otherwise it loads the home page
                        // through loadPage.
                        if (TextUtils.isEmpty(url)) {
                            if (MainBrowserController.isSearchIntent(intent)) {
                                browserController.openedFromSearch = true;
                                if (intent != null && intent.getBooleanExtra("hasClickVoiceBtn", false)
                                        && SearchPrefs.isVoiceSearchAvailable(browserController.activity)) {
                                    SearchPrefs.startVoiceSearch(browserController.activity);
                                    StatsReporter.logClick("voice_search");
                                } else {
                                    browserController.browserUi.loadPage("", false);
                                }
                            }
                        } else {
                            // The search engine helper may rewrite the URL; an empty result keeps
                            // the original.
                            String convertedUrl = SearchEngineHelper.getInstance(browserController.appContext)
                                    .convertUrl(url);
                            if (!TextUtils.isEmpty(convertedUrl)) {
                                url = convertedUrl;
                            }
                            // This branch handles the return from the set-default-browser flow:
                            // the default status is recomputed, a toast shown, and success or
                            // failure logged. Credit task 486 is uploaded only on success, and
                            // when CreditTaskHelper.openedSettings is set an extra result event
                            // with code "1" or "0" is logged and the flag cleared.
                            if (url.equals("http://www.browser-vendor.example")
                                    && intent.getBooleanExtra("extra_in_set_default_browser", false)) {
                                BrowserSettings settings = BrowserSettings.getInstance();
                                settings.isDefaultBrowser = BrowserUtils.isDefaultBrowser(settings.appContext);
                                if (BrowserSettings.getInstance().isDefaultBrowser) {
                                    ToastUtils.showToast(browserController.appContext,
                                            browserController.appContext.getString(2131165700), 0);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("name_s", "default_success");
                                    EventLogger.get("default").logEvent(67240565, bundle);
                                    CreditTaskHelper.uploadTask(486);
                                    if (CreditTaskHelper.openedSettings) {
                                        CreditTaskHelper.openedSettings = false;
                                        Bundle resultBundle = new Bundle();
                                        resultBundle.putString("name_s", "set_default");
                                        resultBundle.putString("from_source_s", "bonus_point");
                                        resultBundle.putString("result_code_s", "1");
                                        EventLogger.get("default").logEvent(67262581, resultBundle);
                                    }
                                } else {
                                    ToastUtils.showToast(browserController.appContext,
                                            browserController.appContext.getString(2131165710));
                                    Bundle bundle = new Bundle();
                                    bundle.putString("name_s", "default_fail");
                                    EventLogger.get("default").logEvent(67240565, bundle);
                                    if (CreditTaskHelper.openedSettings) {
                                        CreditTaskHelper.openedSettings = false;
                                        Bundle resultBundle = new Bundle();
                                        resultBundle.putString("name_s", "set_default");
                                        resultBundle.putString("from_source_s", "bonus_point");
                                        resultBundle.putString("result_code_s", "0");
                                        EventLogger.get("default").logEvent(67262581, resultBundle);
                                    }
                                }
                            } else if (url.trim().regionMatches(true, 0, "javascript:", 0, 11)) {
                                browserController.loadUrl(url, false, false, false);
                            } else if (intent.getBooleanExtra("load_in_current", false)) {
                                currentTab.loadUrl(url);
                            } else if (intent.getBooleanExtra("load_in_incognito", false)) {
                                browserController.loadUrl(url, true, false, false);
                            } else {
                                browserController.loadUrl(url, false, false, browserController.stopped);
                                browserController.checkDefaultBrowserGuide();
                            }
                        }
                    }
                }
            }
        }

        // With the feature enabled and the float-window preference set, the core process is
        // started. Otherwise a prompt can be shown at most once per day, only for intents from the
        // millionaire flow and only when ReminderUtils has not yet marked the float as shown
        // today.
        boolean millionaireEnabled = FeatureChecker.isMillionaireEnabled(appContext);
        boolean isShowedWindow = PrefsReader.getBoolean(
                SuperBrowserApplication.appContext,
                "browser_millionaire",
                "sp_key_show_float_window", false);
        if (millionaireEnabled && isShowedWindow) {
            MillionaireFloatManager.getInstance();
            ReminderUtils.startCoreProcess(appContext);
        } else {
            Date currentDate = new Date();
            String today = dateFormat.format(currentDate);

            String previousDate = PrefsReader.getString(SuperBrowserApplication.appContext,
                    "browser_millionaire",
                    "sp_key_show_float_window_today", "0");

            // The stored day defaults to "0", which never equals a formatted yyyy-MM-dd string, so
            // the first check counts as a new day.
            boolean needShow = !TextUtils.equals(previousDate, today);
            if (needShow) {
                boolean fromMillionaire = intent.getBooleanExtra("is_from_millionaire", false);
                if (fromMillionaire && !ReminderUtils.isFloatShownToday()) {
                    ReminderUtils.markFloatShownToday();
                    if (millionaireDialog == null) {
                        millionaireDialog = new PromptDialog(this);
                        millionaireDialog.callback = millionaireListener;
                    }
                    millionaireDialog.show();
                }
            }


        }

    }

    /**
     * The controller gets the key first; for any key it does not consume, an exit event is logged
     * and the key goes to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;

        if (this.controller != null) {
            handled = controller.onKeyDown(keyCode);
        }

        if (handled) {
            return true;
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("name_s", "exit");
            bundle.putString("from_source_s", "back_key");
            StatsReporter.sendEvent(67262581, bundle);
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The presenter sees every touch for swipe detection before normal dispatch; if either step
     * throws, the exception is swallowed and the event is reported as handled.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = true;

        try {
            if (this.toolbarPresenter != null) {
                this.toolbarPresenter.handleSwipeGesture(ev);
            }

            handled = super.dispatchTouchEvent(ev);
        } catch (Exception e) {
        }

        return handled;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // One placeholder item is added so the menu key leads to onMenuOpened.
        menu.add("menu");
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * When the controller exists, its UI shows the browser's own menu and returning false keeps
     * the system menu from opening.
     */
    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        if (this.controller == null) {
            return super.onMenuOpened(featureId, menu);
        } else {
            if (this.controller.browserUi != null) {
                this.controller.browserUi.showMenu();
            }

            return false;
        }
    }

    /**
     * Saves nothing and does not call super, so the system bundle carries no view state; restoring
     * tabs relies on the session saver and the "state" extra read in onCreate.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Results are routed by request code and dropped entirely once the controller is gone.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (this.controller != null) {
            switch (requestCode) {
                case 4097:
                    // On success the current tab's URL, when non-empty, is added as a bookmark.
                    if (resultCode == Activity.RESULT_OK) {
                        BrowserTab currentTab = this.controller.tabManager.currentTab;
                        String url = null;
                        if (currentTab != null) {
                            url = currentTab.getUrl();
                        }

                        if (!TextUtils.isEmpty(url)) {
                            BookmarkManager.getInstance().addBookmark(url, this.controller);
                        }
                    }
                    break;
                case 4098:
                // Settings-related results are passed to the UI whatever the result code.
                case 4099:
                case 4100:
                    if (this.controller.browserUi != null) {
                        this.controller.browserUi.onSettingsResult(requestCode, resultCode);
                    }
                    break;
                case 4101: {
                    String spokenText = null;
                    // Only an OK result with data yields text, taken from the first recognizer
                    // result; a cancel or missing data gives "" and nothing is loaded.
                    if (resultCode == Activity.RESULT_OK && intent != null) {
                        ArrayList<String> results = intent.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                        if (results != null && !results.isEmpty()) {
                            Iterator<String> iterator = results.iterator();
                            if (iterator.hasNext()) {
                                spokenText = iterator.next();
                            }
                        }
                    } else {
                        spokenText = "";
                    }
                    if (!TextUtils.isEmpty(spokenText)) {
                        // The recognized text is loaded as typed input, and then the UI is told
                        // which text was used.
                        this.controller.loadInputUrl(spokenText);
                        if (this.controller.browserUi != null) {
                            this.controller.browserUi.onVoiceResult(spokenText);
                        }
                    }
                    break;
                }
                case 4102:
                    // The file chooser helper receives the raw result code and intent.
                    if (this.controller.fileChooser != null) {
                        this.controller.fileChooser.handleResult(resultCode, intent);
                    }
                    break;
                case 4103:
                    if (this.controller.fileChooser != null) {
                        FileChooserHelper chooserHandler = this.controller.fileChooser;
                        // The callback is given a value whenever a chooser exists: null on cancel
                        // or with no usable file, otherwise a single-element array.
                        Uri[] chosenFiles = null;
                        if (resultCode != Activity.RESULT_CANCELED) {
                            Uri data;
                            // Data is read from the intent only for an OK result with an intent;
                            // any other non-cancel result starts from null.
                            if (intent != null && resultCode == Activity.RESULT_OK) {
                                data = intent.getData();
                            } else {
                                data = null;
                            }
                            // Without result data the picture taken by the camera is used
                            if (data == null && resultCode == Activity.RESULT_OK
                                    && chooserHandler.cameraUri != null && new File(chooserHandler.cameraUri.getPath()).exists()) {
                                data = chooserHandler.cameraUri;
                            }
                            if (data != null) {
                                chosenFiles = new Uri[]{data};
                            }
                        }
                        ((ValueCallback) chooserHandler.callbackArray).onReceiveValue(chosenFiles);
                        chooserHandler.handled = true;
                    }
                    break;
                case 4104:
                    // A site typed or picked in HomeTopSiteAddActivity goes onto the home page.
                    if (resultCode == Activity.RESULT_OK && intent != null) {
                        // The quick-dial item takes URL, title and color from the extras, with
                        // color -1 when none is given.
                        HotSizeItem item = new HotSizeItem((byte) 0);
                        item.url = intent.getStringExtra("extra_data_top_site_url");
                        item.title = intent.getStringExtra("extra_data_top_site_title");
                        item.color = intent.getIntExtra("extra_data_top_site_color", -1);
                        this.controller.addQuickDialItem(item);
                    }
                    break;
                case 4105:
                case 4113:
                    // Unlike 4098 to 4100, these codes reach the UI only on an OK result.
                    if (this.controller.browserUi != null && resultCode == Activity.RESULT_OK) {
                        this.controller.browserUi.onSettingsResult(requestCode, resultCode);
                    }
                    break;
            }
        }
    }

    /**
     * Landscape tells the presenter onResumeState(false) and portrait true. Any other orientation
     * keeps the previous orientation string, but the presenter is still notified with it.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (this.toolbarPresenter != null) {
                this.toolbarPresenter.onResumeState(false);
            }

            this.orientation = "landscape";
        } else if (getResources().getConfiguration().orientation == Configuration
                .ORIENTATION_PORTRAIT) {
            if (this.toolbarPresenter != null) {
                this.toolbarPresenter.onResumeState(true);
            }

            this.orientation = "portrait";
        }

        if (this.toolbarPresenter != null) {
            this.toolbarPresenter.onScreenOrientationChanged(this.orientation);
        }

    }

    /**
     * The first focus gain runs one-time setup; later focus gains are only forwarded to the
     * presenter, and focus losses are ignored.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && this.firstFocus) {
            this.firstFocus = false;
            if (this.toolbarPresenter != null) {
                this.toolbarPresenter.onFirstFocus();
            }


            // The watcher's listener only raises pendingFinish; onStop acts on it.
            this.copyUrlReceiver =
                    new HomeKeyWatcher(getApplicationContext());
            this.copyUrlReceiver.listener =
                    new HomeKeyWatcher.HomeKeyListener() {
                        @Override
                        public void onHomeKey() {
                            pendingFinish = true;
                        }

                        @Override
                        public void onRecentAppsKey() {
                            pendingFinish = true;

                        }
                    };
            HomeKeyWatcher watcher = this.copyUrlReceiver;
            // Registered only when the watcher built a receiver; onDestroy applies the same check
            // before unregistering.
            if (watcher.receiver != null) {
                watcher.context.registerReceiver(watcher.receiver, watcher.filter);
            }
            // The startup work in MainHandler runs 200 ms after the first focus, once the screen
            // has been drawn.
            this.handler.sendEmptyMessageDelayed(5, 200L);
        } else if (hasFocus && this.toolbarPresenter != null) {
            this.toolbarPresenter.onFocusChanged(hasFocus);
        }

    }

    /**
     * Static so it holds no implicit reference to the activity; a message arriving after the
     * activity was collected is ignored.
     */
    static class MainHandler extends Handler {

        WeakReference<SuperBrowserActivity> activityRef;

        MainHandler(SuperBrowserActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final SuperBrowserActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            if (msg.what == 5) {
                // The import runs at most once: the flag is stored before importing, so a failed
                // or partial import is not retried. Files come from the current download directory
                // and from the a5_browser_download folder on external storage.
                if (!BrowserSettings.getInstance().hasImportedDownloads) {
                    TaskExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            Context context = activity.appContext;
                            BrowserSettings settings = BrowserSettings.getInstance();
                            settings.hasImportedDownloads = true;
                            PrefsHelper.putBoolean(settings.appContext, "sp_key_has_import_download_file", true);
                            File downloadDir = new File(AssetReader.getDownloadDir(context));
                            if (downloadDir.exists()) {
                                DownloadManagerHelper.getInstance(context).importFiles(downloadDir.listFiles());
                            }

                            final File legacyDownloadDir =
                                    new File(Environment.getExternalStorageDirectory(),
                                            "a5_browser_download");
                            if (legacyDownloadDir.exists()) {
                                DownloadManagerHelper.getInstance(context).importFiles(legacyDownloadDir.listFiles());
                            }


                        }
                    });
                }
                // Builds the two zoom scripts from the same asset, differing only in the
                // removeViewPort(true/false) prefix, and initializes storage, the keyword
                // extractor and the search engine helper off the main thread.
                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        BlankPageProvider provider = BlankPageProvider.getInstance();
                        String zoomScript = AssetReader.readAsset(activity.appContext, "force_zoom.js");
                        provider.forceZoomJs = "javascript:removeViewPort(true);" + zoomScript;
                        provider.noForceZoomJs = "javascript:removeViewPort(false);" + zoomScript;
                        StorageHelper.initStorage(activity.appContext);
                        SearchKeywordExtractor.init(activity.appContext);
                        SearchEngineHelper.init(activity.appContext);

                    }
                });
                BrowserCommonPrefs sp = BrowserCommonPrefs.getInstance(activity.appContext);
                // With ad blocking on, the host file is considered only when the last download is
                // more than three days old or lies in the future. It is then downloaded only when
                // the remote version is greater than the local one; on first use the local version
                // defaults to 0 and the remote to 1, so 1 > 0 downloads it.
                if (sp.shouldBlockAds() && BrowserSettings.getInstance().adBlockEnabled) {
                    long downloadHostFileTime = PrefsReader.getLong(activity.appContext,
                            "service_process_sp", "sp_download_host_file_time_new", 0L);
                    long offset = System.currentTimeMillis() - downloadHostFileTime;
                    // The host file is checked again after three days
                    if (offset < 0L || offset > 259200000L) {
                        AdBlockHostFileManager hostFileManager = AdBlockHostFileManager.getInstance(activity.appContext);
                        int localVersionCode = PrefsHelper.getInt(hostFileManager.appContext, "sp_adblock_host_file_version_code_new", 0);
                        boolean serverVersionCodeBigger = hostFileManager.remoteConfig.getInt("adblock.file_version_code", 1) > localVersionCode;
                        if (serverVersionCodeBigger) {
                            hostFileManager.downloadHostFile();
                        }
                    }
                }
                // 如果没有使用广告过滤清空过滤集合数据
                if (!sp.shouldBlockAds()) {
                    // With ad blocking off, the in-memory host set is cleared, hosts.txt is
                    // deleted, and the local version is reset to 0, so turning blocking on again
                    // sees a newer remote version and downloads afresh.
                    AdBlockHosts.getInstance();
                    AdBlockHosts.clearHosts();
                    AdBlockHostFileManager hostFileManager = AdBlockHostFileManager.getInstance(activity.appContext);
                    try {
                        File file = new File(hostFileManager.appContext.getFilesDir() + File.separator + "hosts.txt");
                        if (file.exists()) {
                            file.delete();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    PrefsHelper.putInt(activity.appContext, "sp_adblock_host_file_version_code_new", 0);
                }

                // Asks CoreService, through an extra, to query download messages after startup.
                Intent intent = new Intent(activity.appContext, CoreService.class);
                intent.putExtra("extra_query_download_message", true);
                activity.appContext.startService(intent);
            }


        }
    }

    /**
     * The menu fragment callbacks do nothing here; menu handling goes through
     * controller.browserUi.
     */
    @Override
    public void onMenuRefresh() {
    }

    @Override
    public void onMenuItemSelected(int menuId) {
    }

    @Override
    public void onMenuCancel() {
    }

    @Override
    public void onMenuClosed() {
    }

    @Override
    public void onMenuToggled(boolean enable) {
    }

    /**
     * Builds a quick-dial entry with index -1, empty summary and icon URL and fromBookmark false,
     * and passes it to controller.removeTab; nothing happens after onDestroy.
     */
    public void onHomeSiteAdded(String title, String url) {
        if (this.controller != null) {
            HotSizeItem info = new HotSizeItem((byte) 0);
            info.title = title;
            info.url = url;
            info.index = -1;
            info.fromBookmark = false;
            info.summary = "";
            info.iconUrl = "";
            this.controller.removeTab(info);
        }

    }

    public void onUrlSelected(String url) {
        if (this.controller != null) {
            this.controller.loadInputUrl(url);
        }

    }

    /**
     * The pending URL and incognito choice are stored in BookmarkManager before the controller
     * starts loading.
     */
    public void onUrlSelectedWithFlag(String url, boolean incognito) {
        if (this.controller != null) {
            BookmarkManager.getInstance().setPendingUrl(url, incognito);
            this.controller.setUrlLoading(url, incognito);
        }

    }

    /**
     * These forwarders pass state changes to the presenter or controller and do nothing once
     * onDestroy has nulled them.
     */
    public void onFullscreenChanged(boolean enabled) {
        if (this.toolbarPresenter != null) {
            this.toolbarPresenter.onFullscreenChanged(enabled);
        }

    }

    @Override
    public void onTabsNightModeChanged(boolean enabled) {
        if (this.toolbarPresenter != null) {
            this.toolbarPresenter.setTabsNightMode(enabled);
        }

    }

    public void onNightModeChanged(boolean enabled) {
        if (this.toolbarPresenter != null) {
            this.toolbarPresenter.onNightModeChanged(enabled);
        }

    }

    @Override
    public void onTabSwitchingChanged(boolean enabled) {
        if (this.toolbarPresenter != null) {
            this.toolbarPresenter.setTabSwitchingEnabled(enabled);
        }

    }

    @Override
    public void onHideHomeOverlay() {
        if (this.toolbarPresenter != null) {
            this.toolbarPresenter.hideHomeOverlay();
        }

    }

    public void onBackgroundUi() {
        if (this.toolbarPresenter != null) {
            this.toolbarPresenter.onBackgroundUi();
        }

    }

    public void onToggleNightMode() {
        if (this.controller != null) {
            this.controller.toggleNightMode();
        }

    }

    /**
     * Registered in onCreate and unregistered in onDestroy. Login, logout and profile changes hide
     * the controller's search bar; a profile change also uploads credit task 492, but only with
     * storage permission.
     */
    private EllalorAccountReceiver accountReceiver = new EllalorAccountReceiver() {
        @Override
        protected final void onLogin() {
            super.onLogin();
            if (SuperBrowserActivity.this.controller != null) {
                SuperBrowserActivity.this.controller.hideSearchBar();
            }

        }

        @Override
        protected final void onLogout() {
            super.onLogout();
            if (SuperBrowserActivity.this.controller != null) {
                SuperBrowserActivity.this.controller.hideSearchBar();
            }

        }

        @Override
        protected final void onProfileChanged() {
            super.onProfileChanged();
            if (SuperBrowserActivity.this.controller != null) {
                SuperBrowserActivity.this.controller.hideSearchBar();
            }
            if (PermissionHelper.hasPermission(appContext,
                    PermissionConstants.STORAGE)) {
                CreditTaskHelper.uploadTask(492);
            }
        }

        @Override
        protected final void onAccountChanged() {
            super.onAccountChanged();
            // The home page header shows the account's name, or "Sign in" once signed out.
            if (toolbarPresenter != null) {
                toolbarPresenter.onHostStart();
            }
        }
    };

    /**
     * Called from onCreate and onNewIntent. Notification actions are dispatched to the listener
     * below, and most of its work is posted 300 ms later and re-checks controller, since the
     * activity may be destroyed by then.
     */
    private void handleIntent(Intent intent) {
        if (intent != null) {
            NotificationHelper.init(this);
            NotificationHelper.dispatch(intent, new NotificationListener() {
                @Override
                public void onNotificationSettings() {
                    // Opens settings with a flag marking the notification as the source.
                    Intent pendingIntent = new Intent(SuperBrowserActivity.this, SettingsActivity.class);
                    pendingIntent.putExtra("open_setting_from_notification", true);
                    startActivity(pendingIntent);
                    StatsReporter.logClick("notification_setting");


                }

                @Override
                public void onNotificationTap() {
                    if (controller != null) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (controller == null) {
                                    return;
                                }
                                // 点击结果页通知，调用浏览器首页。
                                controller.browserUi.loadPage("", false);
                                StatsReporter.logClick("notification_click", "notification");

                            }
                        }, 300);
                    }
                }

                @Override
                public void onNotificationHotword(final String words) {
                    StatsTracker.getInstance().recordHotword(words);
                    String engine = SearchPrefs.getSelectedEngineKey(appContext);
                    StatsReporter.logSearch(words, "notification_hotword", "notification",
                            TextUtils.isEmpty(engine) ? "default" : engine);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (controller == null) {
                                return;
                            }
                            TabManager tabManager = controller.tabManager;
                            if (tabManager != null) {
                                BrowserTab currentTab = tabManager.currentTab;
                                if (currentTab != null) {
                                    currentTab.stopped = false;
                                }
                            }
                        }
                    }, 300);
                }

                @Override
                public void onHotwordNotification(final String words) {
                    // Non-empty words are loaded as input after 300 ms; empty words open the home
                    // page instead, and nothing happens without a controller.
                    if (controller != null) {
                        if (!TextUtils.isEmpty(words)) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (controller == null) {
                                        return;
                                    }
                                    StatsTracker.getInstance().recordHotword(words);
                                    controller.loadInputUrl(words);
                                }
                            }, 300);

                            String engine = SearchPrefs.getSelectedEngineKey(appContext);
                            StatsReporter.logSearch(words, "notification_hotword", "notification",
                                    TextUtils.isEmpty(engine) ? "default" : engine);
                        } else {
                            // 点击结果页通知，调用浏览器首页。
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (controller == null) {
                                        return;
                                    }
                                    controller.browserUi.loadPage("", false);
                                    StatsReporter.logClick("notification_click", "notification");

                                }
                            }, 300);
                        }
                    }
                }

            });

            // A copied-link action loads the URL after 100 ms with the last loadUrl flag set. The
            // link notification is cancelled and the click logged even when the URL is empty or
            // the controller is missing.
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)
                    && TextUtils.equals(action, "action_copy_open_url")) {
                final String copyUrl =
                        intent.getStringExtra("extra_copy_url");
                if (controller != null
                        && !TextUtils.isEmpty(copyUrl)) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (controller != null) {
                                controller.loadUrl(copyUrl, false, false, true);
                            }
                        }
                    }, 100);
                }

                ((NotificationManager) ServiceLocator.getSystemService(appContext, Context.NOTIFICATION_SERVICE))
                        .cancel(1044481);
                StatsReporter.logClick("search_bar", "link_copy_notification");


            }


            try {
                intent.getIntExtra("from", -1);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Day format compared with the stored day in onNewIntent to limit the prompt to once per day;
     * it is only used there, on the main thread.
     */
    private SimpleDateFormat dateFormat;

    {
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    }

}
