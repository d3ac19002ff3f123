/*
 * Drives the browser screen: it owns the TabManager, the session saver, the download controller
 * and the exit prompt, and it relays tab, WebView and address-bar events to browserUi or to the
 * current tab. Typed text runs through loadInputUrl and resolveUrl, which turn it into a URL or a
 * search, then through handleSpecialScheme and handleIntentUrl, which pass mail, phone, intent and
 * media links to other apps or to a download probe. Work from other threads returns through
 * messageHandler, and history, bookmark and thumbnail writes go as messages to BookmarkManager's
 * handler. The constructor does not set browserUi, so most calls test it for null first.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.MailTo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.HttpAuthHandler;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.selvivo.browser.download_v2.DownloadController;
import com.selvivo.browser.download_v2.DownloadListActivity;
import com.selvivo.browser.main.H5GameActivity;
import com.selvivo.browser.main.OpenVideoUrlActivity;
import com.selvivo.browser.main.SuperBrowserActivity;
import com.selvivo.browser.webview.SuperBrowserWebView;
import com.selvivo.launcher.search.SearchEngineActivity;
import com.selvivo.millionaire.MillionAireActivity;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public final class MainBrowserController implements BookmarkManager.Callback, BrowserUiListener, WebChromeHandler, NavigationListener {
    /**
     * Set true once restoreState has opened or restored the first pages.
     */
    public boolean isResumed;
    // Paused until the activity's first resume, which then resumes the screen as later ones do.
    public boolean isPaused = true;
    public boolean isRestored;
    public Activity activity;
    public Context appContext;
    public BrowserTabView browserUi;
    public DownloadController downloadController;
    public ExitDialog exitPrompt;
    public HttpAuthRequestHandler httpAuthDialog;
    /**
     * While true, onProgressChanged passes no tab progress to the screen; this class never sets it
     * false.
     */
    public boolean isInitialized = true;
    /**
     * Set by restoreState for a search launch so that one page-start notice for the current tab is
     * not sent to the screen; onPageStarted clears it when it skips that notice.
     */
    public boolean skipNextLoad = false;
    public int nightModeState;
    /**
     * When set, onPageStarted blocks network images on the loading tab and onTabLoaded unblocks
     * them, so images are held back only while a page loads.
     */
    public boolean blockNetworkImages = false;
    public TabManager tabManager;
    public BrowserStateSaver sessionSaver;
    public FileChooserHelper fileChooser;
    /**
     * Static, so every controller instance shares them; handleNotificationIntent sets pushOpened
     * and clears openedFromPush.
     */
    public static boolean openedFromPush;
    public static boolean dataLoaded;
    public static boolean pushOpened;
    /** Kept by SuperBrowserActivity: its lifecycle, the launch extras and the tab settings it applied last. */
    public boolean stopped;
    public boolean destroyed;
    public boolean openedFromSearch;
    public boolean noImageMode;
    public int fontSize = 100;
    public PauseListener pauseListener;

    public interface PauseListener {
        void onActivityPaused();
    }
    /**
     * Written by CacheSizeTask and 0 until it has run, so clearCacheIfNeeded offers nothing before
     * the first measurement.
     */
    long cacheSize = 0L;

    /**
     * enableStateSave is unboxed, so it must not be null. nightModeEnabledStatus sets the theme of
     * the dialogs this class builds until toggleNightMode changes it.
     */
    public MainBrowserController(Activity act, Boolean enableStateSave, boolean nightModeEnabledStatus) {
        activity = act;
        nightMode = nightModeEnabledStatus;
        tabManager = new TabManager(act, this);
        appContext = act.getApplicationContext();
        // Created after tabManager, which the saver reads through this controller when saveSession
        // asks it to store tabs.
        sessionSaver = new BrowserStateSaver(this);
        if (enableStateSave) {
            BrowserStateSaver saver = sessionSaver;
            boolean alreadyStarted;
            // The read and the set happen under the saver's lock, so any later check on this saver
            // finds the flag already true.
            synchronized (saver) {
                alreadyStarted = saver.stateRestored;
                saver.stateRestored = true;
            }
            // Only the first start may ask the saver to restore the last session
            if (!alreadyStarted && BrowserSettings.getInstance().restoreLastWebpage && saver.hasSavedState()) {
                // The restore itself runs later through the saver's handler, not inside this
                // constructor.
                saver.handler.sendEmptyMessage(3);
            }
        }
        IntentFilter filter = new IntentFilter("com.selvivo.browser.action.CLEAR_CACHE");
        filter.addAction("com.selvivo.browser.action.CLEAR_FORM_DATA");
        // clearDataReceiver and messageHandler are field initializers, so they are already built
        // here even though they are declared further down.
        LocalBroadcaster.getInstance(appContext).registerReceiver(clearDataReceiver, filter);
        downloadController = new DownloadController(appContext);
        exitPrompt = new ExitDialog(appContext, this);
        // Overrides the field's false default; it stays true until clearStartupPending resets it.
        startupPending = true;
    }

    /** The find-in-page bar of the browser screen closes. */
    public final void closeSearchInPage() {
        if (browserUi != null) {
            browserUi.hideSearchInPage();
        }
    }

    /**
     * Builds the tab state on the calling thread and hands it to the saver's handler as what 1.
     * The lastActiveDate stamp is what restoreState later checks for recency. An empty bundle gets
     * no stamp, so it can never count as recent.
     */
    public final void saveSession() {
        if (sessionSaver != null) {
            BrowserStateSaver saver = sessionSaver;
            Bundle state = new Bundle();
            saver.browser.tabManager.saveState(state);
            if (!state.isEmpty()) {
                state.putSerializable("lastActiveDate", Calendar.getInstance());
            }
            Message.obtain(saver.handler, 1, state).sendToTarget();
        }
    }

    /**
     * Chooses what to show at launch. A URL from the caller or the launch intent comes first, then
     * the saved session, then the blank page; a search launch opens voice search or an empty
     * search page. Notification intents are acted on before any of this, and the saver is asked to
     * save once the tabs are in place.
     */
    public final void restoreState(Bundle savedState, Intent launchIntent, String restoredUrl) {
        Calendar exitTime = null;
        if (savedState != null) {
            exitTime = (Calendar) savedState.getSerializable("lastActiveDate");
        }
        Calendar nowCal = Calendar.getInstance();
        Calendar thresholdCal = Calendar.getInstance();
        // Field 5 is Calendar.DAY_OF_MONTH, so the threshold is one day before now. At 10:00, a
        // session saved at 09:00 the day before is too old and one saved at 11:00 the day before
        // is recent. A stamp later than now is rejected as well.
        thresholdCal.add(5, -1);
        // The saved session counts as recent when it was stored within the last day
        boolean isValidExit = exitTime != null && !exitTime.before(thresholdCal) && !exitTime.after(nowCal);
        // Runs before any tab is opened, so a push URL it loads through loadUrl opens before the
        // session or the blank page below.
        handleNotificationIntent(launchIntent);
        // A caller URL wins: the session id is looked up only when restoredUrl is null or empty. A
        // result of -1 sends control to the URL branch or the blank-page branch.
        long sessionId = TextUtils.isEmpty(restoredUrl) ? TabManager.getRestoreId(savedState, isValidExit) : -1L;
        if (sessionId == -1L) {
            // Only null is replaced by the intent's URL; an empty restoredUrl stays empty and
            // leads to the blank page.
            if (restoredUrl == null) {
                restoredUrl = UrlUtils.extractUrl(launchIntent);
            }
            if (TextUtils.isEmpty(restoredUrl)) {
                openBlankPage();
                if (isSearchIntent(launchIntent)) {
                    // Makes onPageStarted skip one page-start notice for the current tab.
                    skipNextLoad = true;
                    // Voice search starts only when the launch intent flagged the voice button and
                    // SearchPrefs reports voice search available; otherwise the screen opens an
                    // empty search page.
                    if (launchIntent != null && launchIntent.getBooleanExtra("hasClickVoiceBtn", false) && SearchPrefs.isVoiceSearchAvailable(activity)) {
                        SearchPrefs.startVoiceSearch(activity);
                        StatsReporter.logClick("voice_search");
                    } else {
                        browserUi.loadPage("", false);
                    }
                }
            } else {
                // With the restore setting on, the saved tabs come back behind the given URL.
                // sessionId is -1 in this branch, so the id is looked up afresh.
                if (BrowserSettings.getInstance().restoreLastWebpage) {
                    tabManager.restoreTabs(savedState, TabManager.getRestoreId(savedState, isValidExit), isValidExit);
                }
                // This exact address opens MillionAireActivity instead of a tab and leaves the
                // blank page showing.
                if (TextUtils.equals(restoredUrl, "http://open.millionaire.com")) {
                    MillionAireActivity.start(appContext, "input_millionaire_url");
                    openBlankPage();
                } else {
                    // Opens in the foreground, in the current tab unless openInNewTab is set.
                    loadUrl(restoredUrl, false, false, !openInNewTab);
                }
                checkDefaultBrowserGuide();
            }
        } else {
            // No URL was given and a saved session exists, so its tabs are restored, plus the
            // blank page when the manager reports it needs one.
            tabManager.restoreTabs(savedState, sessionId, isValidExit);
            if (tabManager.needsBlankPage()) {
                openBlankPage();
            }
        }
        isResumed = true;
        if (sessionSaver != null) {
            // Asks the saver to record the tabs now open.
            sessionSaver.requestSave();
        }
    }

    /**
     * Offers the default-browser guide as suggestion type 6 when the prompter allows it, the guide
     * flag in preferences is still false and the prompter has a controller. This method reads that
     * flag but does not set it.
     */
    public final void checkDefaultBrowserGuide() {
        DefaultBrowserPrompter prompter = DefaultBrowserPrompter.getInstance(appContext);
        if (prompter.shouldShowPrompt()
                && !PrefsHelper.getBoolean(prompter.appContext, "set_default_outside_link_guide_showed", false)
                && prompter.controller != null) {
            String title = prompter.appContext.getString(2131165980);
            prompter.controller.showSuggestion(title, 6);
        }
    }

    /**
     * True only for a non-null intent whose action is one of the four search actions; a null
     * intent or a null action gives false.
     */
    public static boolean isSearchIntent(Intent intent) {
        String action = intent != null ? intent.getAction() : null;
        return action != null && (
                TextUtils.equals(action, "com.selvivo.browser.action.WEB_SEARCH") ||
                        TextUtils.equals(action, "android.intent.action.ASSIST") ||
                        TextUtils.equals(action, "android.intent.action.SEARCH_LONG_PRESS") ||
                        TextUtils.equals(action, "android.intent.action.WEB_SEARCH")
        );
    }

    public static void logIntent(Intent intent) {
        if (intent != null) {
            intent.getAction();
        }
    }

    /**
     * Loads the bundled blank.html through loadUrl with every flag false, which is a foreground,
     * non-incognito load with inCurrentTab false.
     */
    private void openBlankPage() {
        loadUrl("file:///android_asset/blank.html", false, false, false);
    }

    /**
     * Returns true when the tab manager produced a tab. background only swaps the pair of
     * foreground flags passed to openUrlInTab. With no tab manager nothing opens and the result is
     * false.
     */
    @Override
    public final boolean loadUrl(String url, boolean startIncognito, boolean background, boolean inCurrentTab) {
        if (tabManager != null) {
            if (background) {
                return tabManager.openUrlInTab(null, url, false, true, startIncognito, inCurrentTab) != null;
            } else {
                return tabManager.openUrlInTab(null, url, true, false, startIncognito, inCurrentTab) != null;
            }
        }
        return false;
    }

    /**
     * Read by restoreState: when true, a launch URL opens with inCurrentTab false.
     */
    public boolean openInNewTab = false;
    /**
     * The constructor sets it and isStartupPending reports it until clearStartupPending resets it.
     */
    public boolean startupPending = false;
    /**
     * Backs setStopped and isStopped; this class only stores it.
     */
    private boolean loadingCanceled = false;

    // 1: download check failed, 2: start download, 3: close a tab after moving to back, 4: load a page
    public Handler messageHandler = new Handler() {
        // The no-argument Handler constructor binds this handler to the looper of the thread that
        // builds the controller, so messages from DownloadProbeTask and the delayed close from
        // onKeyDown are handled on that thread.
        @Override
        public final void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case 1:
                    int errorCode = message.arg1;
                    String errorUrl = (String) message.obj;
                    BottomConfirmDialog dialog = new BottomConfirmDialog(activity, nightMode);
                    dialog.setTitle(2131165459);
                    // Code 0 comes from a probe that could not connect and shows the plain
                    // message. Any other code is appended, so 404 shows the message followed by "
                    // - 404".
                    if (errorCode != 0) {
                        String baseMessage = appContext.getString(2131165460);
                        dialog.setMessage(baseMessage + " - " + errorCode);
                    } else {
                        dialog.setMessage(appContext.getString(2131165460));
                    }
                    dialog.setConfirmButton(2131165680, new View.OnClickListener() {
                        @Override
                        public final void onClick(View v) {
                            // Retrying loads the failed URL in the current tab.
                            tabManager.currentTab.loadUrl(errorUrl);
                            ToastUtils.dismissDialog(dialog);
                        }
                    });
                    dialog.setCancelButton(2131165611, new View.OnClickListener() {
                        @Override
                        public final void onClick(View v) {
                            ToastUtils.dismissDialog(dialog);
                        }
                    });
                    ToastUtils.showDialog(dialog);
                    // Clears the screen's busy state once the dialog is up.
                    if (browserUi != null) {
                        browserUi.setBusy(false);
                    }
                    return;
                case 2:
                    DownloadTask downloadTask = (DownloadTask) message.obj;
                    // A task is dropped when there is no download controller to take it.
                    if (downloadController != null && downloadTask != null) {
                        onDownloadStart(downloadTask.url, downloadTask.userAgent, downloadTask.contentDisposition, downloadTask.mimeType, downloadTask.contentLength);
                    }
                    return;
                case 3:
                    try {
                        // Posted by onKeyDown 500 ms after the task moved to the back; it carries
                        // the tab to close.
                        BrowserTab closedTab = (BrowserTab) message.obj;
                        TabManager mgr = tabManager;
                        TabManager listSource = tabManager;
                        int index = -1;
                        if (closedTab != null) {
                            // Incognito tabs are looked up in incognitoTabs, others in tabs. index
                            // stays -1 when the tab is null, the list is empty or the tab is not
                            // in it.
                            ArrayList<BrowserTab> sourceList = closedTab.incognito ? listSource.incognitoTabs : listSource.tabs;
                            if (sourceList != null && !sourceList.isEmpty()) {
                                index = sourceList.indexOf(closedTab);
                            }
                        }
                        // The tab's incognito flag selects the list closeTabAt works on, which
                        // matches the list searched above.
                        mgr.closeTabAt(index, closedTab.incognito);
                        // Only the normal tab list is checked. With none left the manager is put
                        // in its empty state, and then the current tab is selected again so the
                        // screen shows it.
                        if (tabManager.tabs.size() == 0) {
                            tabManager.setEmptyState(false);
                        }
                        tabManager.switchTo(tabManager.currentTab, false, null);
                        return;
                    } catch (Exception e) {
                    }
                    return;
                case 4:
                    if (browserUi != null) {
                        // The string in obj goes to the screen's loadPage with false as the second
                        // argument.
                        browserUi.loadPage((String) message.obj, false);
                        return;
                    }
                    return;
            }
        }
    };

    /**
     * Listens on the local broadcaster for the two actions registered in the constructor. Only the
     * current tab's WebView is cleared, and with no current WebView the broadcast is ignored.
     */
    public final BroadcastReceiver clearDataReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            if (action.equals("com.selvivo.browser.action.CLEAR_CACHE")) {
                WebView currentWebView = tabManager.getCurrentWebView();
                if (currentWebView != null) {
                    // Passing true also removes the cache's disk files, not only the in-memory
                    // cache.
                    currentWebView.clearCache(true);
                    return;
                }
                return;
            }
            if (action.equals("com.selvivo.browser.action.CLEAR_FORM_DATA")) {
                WebView formWebView = tabManager.getCurrentWebView();
                if (formWebView != null) {
                    formWebView.clearFormData();
                }
            }
        }
    };

    /**
     * Kept in memory only and starting at 0, so the first check in a process ignores the time
     * saved in preferences and may offer clearing at once.
     */
    public long lastCacheClearTime = 0L;

    // Offers to clear the WebView cache once it exceeds about 10 MB, at most every three days
    public final boolean clearCacheIfNeeded() {
        // A cacheSize of 12,000,000 with the last offer two days ago (172,800,000 ms) gives false.
        // Past 259,200,000 ms the method offers clearing, records the time in memory and in
        // preferences, and returns true, which onKeyDown treats as having used the back press. A
        // null browserUi also gives false.
        if (cacheSize >= 10000000L) {
            long currentTime = System.currentTimeMillis();
            if (browserUi != null && currentTime - lastCacheClearTime > 259200000L) {
                browserUi.clearWebViewCache(cacheSize);
                lastCacheClearTime = currentTime;
                BrowserSettings settings = BrowserSettings.getInstance();
                settings.clearWebviewCacheTime = currentTime;
                PrefsHelper.putLong(settings.appContext, "sp_key_clear_webview_cache_size_time", currentTime);
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true when this controller consumed the key. Key 82 (KEYCODE_MENU) opens the menu but
     * still returns false. Key 4 (KEYCODE_BACK) tries each step in order: open overlays, then the
     * current tab, then the cache-clearing offer, then the exit prompt. The first step that acts
     * ends the chain.
     */
    public final boolean onKeyDown(int keyCode) {
        boolean consumed = false;
        if (keyCode != 4) {
            if (keyCode == 82 && browserUi != null) {
                browserUi.openMenu();
            }
        } else {
            boolean handled;
            if (browserUi != null) {
                handled = browserUi.dismissOverlays();
            } else {
                handled = false;
            }
            boolean showedToast = true;
            if (!handled) {
                BrowserTab currentTab = tabManager.currentTab;
                if (currentTab != null) {
                    // A tab marked closeOnBack is dismissed rather than navigated. With at most
                    // one tab, the session is saved, the saver released and false returned, so the
                    // activity handles back itself. Otherwise the task moves to the back and the
                    // tab closes 500 ms later through messageHandler what 3. A blank tab here, or
                    // a refused moveTaskToBack, leaves handled false.
                    if (currentTab.closeOnBack) {
                        if (!currentTab.isBlankPage()) {
                            if (tabManager.tabCount() <= 1) {
                                if (sessionSaver != null) {
                                    // Saving before release keeps the last tabs for the next
                                    // launch. sessionSaver is null afterwards, so later
                                    // saveSession and restoreState calls skip it.
                                    sessionSaver.requestSave();
                                    sessionSaver.release();
                                    sessionSaver = null;
                                }
                                return false;
                            }
                            if (activity != null && activity.moveTaskToBack(false)) {
                                if (messageHandler != null) {
                                    messageHandler.sendMessageDelayed(messageHandler.obtainMessage(3, currentTab), 500L);
                                }
                                handled = true;
                            }
                        }
                    } else if (!currentTab.isBlankPage() && !UrlUtils.isBlank(currentTab.getUrl())) {
                        // An ordinary tab showing a real page goes to back_blank.html instead of
                        // stepping back through the WebView history.
                        currentTab.loadUrl("file:///android_asset/back_blank.html");
                        handled = true;
                    } else if (currentTab.isBlankPage() && currentTab.newsMode == 1) {
                        // On the blank page in news mode 1, back returns to the home screen.
                        browserUi.showHomeScreen();
                        handled = true;
                    }
                }
            }
            if (!handled) {
                // The cache offer can take a back press only when no overlay and no tab step used
                // it.
                handled = clearCacheIfNeeded();
            }
            if (!handled && exitPrompt != null) {
                ExitDialog ed = exitPrompt;
                Activity parentAct = activity;
                boolean nightModeOn = nightMode;
                // Without an activity nothing is shown and the press is not consumed.
                if (parentAct != null) {
                    // With confirm-on-exit set, each back press builds a new two-choice dialog.
                    // The first choice starts from the clear-cache-on-exit setting and the second
                    // starts unchecked. The press is consumed.
                    if (BrowserSettings.getInstance().confirmOnExit) {
                        ed.settings = new SingleChoiceDialog(parentAct, nightModeOn);
                        ed.settings.setTitle(2131165376);
                        ed.settings.labelOne.setText(2131165363);
                        ed.settings.labelTwo.setText(2131165424);
                        ed.settings.isFirstChecked = BrowserSettings.getInstance().clearCacheOnExit;
                        ed.settings.updateIcon(0);
                        ed.settings.isSecondChecked = false;
                        ed.settings.updateIcon(1);
                        ed.settings.setConfirmListener(new ExitDialogConfirmListener(ed));
                        ed.settings.setCancelListener(new ExitDialogCancelListener(ed));
                        ed.settings.containerOne.setOnClickListener(new ExitDialogFirstToggle(ed));
                        ed.settings.containerTwo.setOnClickListener(new ExitDialogSecondToggle(ed));
                        ed.settings.applyButtonColors();
                        ed.settings.setCancelable(true);
                        ToastUtils.showDialog(ed.settings);
                        consumed = true;
                    } else {
                        // A second back press within three seconds lets the activity exit
                        long now = System.currentTimeMillis();
                        // With presses at 0 and 2,500 ms, the first shows the toast and returns
                        // true and the second returns false. With presses at 0 and 3,500 ms, the
                        // second shows the toast again. startTime is updated on every press, so a
                        // third press counts from the second.
                        if (ed.startTime != 0L && now - ed.startTime <= 3000L) {
                            showedToast = false;
                        } else {
                            ToastUtils.showToast(ed.context, ed.context.getText(2131165660), 0);
                        }
                        ed.startTime = now;
                        consumed = showedToast;
                    }
                }
            } else {
                // Reached when a step above acted or there is no exit prompt; the result is
                // whether anything acted.
                consumed = handled;
            }
            BrowserCallback browserCallback = browserUi;
        }
        return consumed;
    }

    @Override
    public final void setStopped(boolean state) {
        loadingCanceled = state;
    }

    @Override
    public final boolean isStopped() {
        return loadingCanceled;
    }

    @Override
    public final TabManager getTabManager() {
        return tabManager;
    }

    @Override
    public final void updateUrl(String url) {
        if (browserUi != null) {
            browserUi.onUrlChanged(url);
        }
    }

    /**
     * Loads address-bar text in the current tab. Text containing any host from ReminderUtils opens
     * MillionAireActivity instead. Otherwise the text is resolved, retried once with engine 0 if
     * that gave nothing, and passed to the scheme handlers; it is loaded only when they did not
     * take it. Empty text does nothing.
     */
    @Override
    public final void loadInputUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Iterator<String> hosts = ReminderUtils.getHosts().iterator();
        boolean isMillionaireUrl = false;
        while (hosts.hasNext()) {
            // This is a plain substring test, so the host may appear anywhere in the text,
            // including in a path or query.
            if (url.contains(hosts.next())) {
                isMillionaireUrl = true;
                break;
            }
        }
        if (isMillionaireUrl) {
            MillionAireActivity.start(appContext, "input_millionaire_url");
            return;
        }
        ConfigManager.getInstance().enabled = false;
        BrowserTab currentTab = tabManager.currentTab;
        if (currentTab != null) {
            // Clears the tab's stopped flag before a new load; goForward sets it.
            currentTab.stopped = false;
        }
        // An empty result is retried with engine index 0, except the empty result of saved_page_
        // input, which resolveUrl has already injected into the current tab.
        String resolvedUrl = resolveUrl(url, false);
        if (TextUtils.isEmpty(resolvedUrl) && !(url.startsWith("saved_page_") && currentTab != null)) {
            resolvedUrl = resolveUrl(url, true);
        }
        boolean specialHandled = false;
        try {
            // Any exception from the scheme handlers, including a null resolvedUrl reaching
            // startsWith, is caught and the URL counts as unhandled.
            specialHandled = handleSpecialScheme(resolvedUrl);
        } catch (Exception e) {
        }
        // A null result from resolveUrl loads nothing, and neither does a URL a handler consumed.
        if (!(specialHandled || currentTab == null || resolvedUrl == null)) {
            currentTab.loadUrl(resolvedUrl);
        }
    }

    /**
     * Turns address-bar text into what to load. The blank page is returned as it is. A saved_page_
     * reference is injected into the current tab and "" is returned. Text that is not a URL
     * becomes a search on the chosen engine. A URL is replaced by SearchEngineHelper's conversion
     * when that gives one.
     */
    private String resolveUrl(String url, boolean forPostData) {
        if (url.equals("file:///android_asset/blank.html")) {
            return url;
        }
        SuperBrowserActivity.lastCode = -1;
        int searchEngineIndex = 0;
        String searchUrl = "";
        if (browserUi != null) {
            browserUi.prepareSearch();
            // forPostData true forces engine 0. That is how the retry in loadInputUrl differs from
            // the first pass, which uses the screen's default engine.
            searchEngineIndex = forPostData ? 0 : browserUi.getDefaultEngineIndex();
            searchUrl = browserUi.getSearchUrl(appContext, searchEngineIndex);
        }
        boolean isSavedPage = url.startsWith("saved_page_");
        if (isSavedPage && tabManager != null && tabManager.currentTab != null) {
            // replace drops every occurrence of the marker, not only the leading one;
            // saved_page_abc injects abc.
            String pageRef = url.replace("saved_page_", "");
            tabManager.currentTab.injectJs(pageRef, false);
            isSavedPage = true;
        } else {
            isSavedPage = false;
        }
        if (isSavedPage) {
            return "";
        }
        String processedUrl = UrlUtils.toUrl(url);
        String finalResult;
        // With no search URL available, text that is not a URL falls to the else branch and
        // returns null, which makes loadInputUrl retry with engine 0.
        if (processedUrl == null && !TextUtils.isEmpty(searchUrl)) {
            // Not a URL: search for the text instead
            String trimmed = url.trim();
            String fallbackUrl = "file:///android_asset/blank.html";
            // Text made only of whitespace searches for nothing and yields the blank page.
            if (!TextUtils.isEmpty(trimmed)) {
                fallbackUrl = UrlUtils.buildSearchUrl(appContext, trimmed.trim(), searchUrl);
            }
            StatsReporter.logNameOnly("search_total");
            finalResult = fallbackUrl;
        } else {
            finalResult = processedUrl;
            if (!TextUtils.isEmpty(processedUrl)) {
                // The converted address replaces the URL only when it is non-empty.
                String engineResult = SearchEngineHelper.getInstance(appContext).convertUrl(processedUrl);
                if (!TextUtils.isEmpty(engineResult)) {
                    return engineResult;
                }
            }
        }
        return finalResult;
    }

    @Override
    public final void updateTitle(String title) {
        if (browserUi != null) {
            browserUi.updateTitle(title);
        }
    }

    @Override
    public final void setProgress(int percentage) {
        if (browserUi != null) {
            browserUi.setProgress(percentage);
        }
    }

    boolean nightMode = false;

    /**
     * Runs when a tab starts a page. An intent-scheme URL that the external handler takes ends
     * here. Otherwise the current tab's start is announced unless skipNextLoad is set, the URL's
     * bookmark state is queried with this controller as the callback, images may be blocked, and
     * the navigation controls are refreshed.
     */
    @Override
    public final void onPageStarted(BrowserTab tab, String url) {
        if (UrlUtils.isIntentScheme(url)) {
            boolean handled = ExternalSchemeHandler.handle(appContext, url);
            if (handled) {
                return;
            }
        }
        // Below API 21, cookies go through CookieSyncManager, whose sync timer is reset on each
        // page start.
        if (Build.VERSION.SDK_INT < 21) {
            CookieSyncManager syncManager = CookieSyncManager.getInstance();
            syncManager.resetSync();
        }
        // Background tabs do not update the address bar, and skipNextLoad swallows exactly one
        // notice.
        if (browserUi != null && tab == tabManager.currentTab) {
            if (skipNextLoad) {
                skipNextLoad = false;
            } else {
                browserUi.notifyPageStarted(tab, url);
            }
        }
        BookmarkManager bookmarkManager = BookmarkManager.getInstance();
        bookmarkManager.queryBookmarkState(url, this);
        if (this.blockNetworkImages && tab != null && tab.webView != null) {
            tab.webView.getSettings().setBlockNetworkImage(true);
        }
        if (browserUi != null) {
            browserUi.refreshNavigation();
        }
    }

    @Override
    public final void onTabLoaded(BrowserTab tab) {
        // Only the active tab is announced. Image blocking is lifted for any tab, pairing with
        // onPageStarted.
        if (browserUi != null && tab.active) {
            browserUi.notifyTabActive(tab);
        }
        if (this.blockNetworkImages && tab != null && tab.webView != null) {
            tab.webView.getSettings().setBlockNetworkImage(false);
        }
    }

    /**
     * Returns true when the WebView must not load the URL itself. Social share links and share
     * intents are handed to their apps first, and the load is stopped. Next, the app's own
     * deep-link scheme opens the store, feedback or share-app screens. Everything else goes to
     * handleSpecialScheme. An exception after the share checks returns false, so the WebView then
     * loads the URL normally.
     */
    @Override
    public final boolean shouldOverrideUrl(WebView webView, String url) {
        Context appContext = webView.getContext();
        boolean blocked = ShareIntentHelper.matchesShareTarget(appContext, url, "https://www.facebook.com/sharer", "u=", "com.facebook.katana") ||
                ShareIntentHelper.matchesShareTarget(appContext, url, "http://m.facebook.com/sharer", "u=", "com.facebook.katana") ||
                ShareIntentHelper.matchesShareTarget(appContext, url, "https://m.facebook.com/dialog/feed", "link=", "com.facebook.katana") ||
                ShareIntentHelper.isShareIntent(appContext, url) ||
                ShareIntentHelper.matchesShareTarget(appContext, url, "https://plus.google.com/share", "url=", "com.google.android.apps.plus") ||
                ShareIntentHelper.matchesShareTarget(appContext, url, "https://twitter.com/share", "url=", "com.twitter.android") ||
                ShareIntentHelper.isSystemShare(appContext, url);
        if (blocked && webView != null) {
            webView.stopLoading();
        }
        if (blocked) {
            return true;
        }
        try {
            boolean handledLocally = false;
            Activity parentActivity = activity;
            if (url.startsWith("apusbrowser:")) {
                // The update and rate_us links do the same thing: both open the app store page.
                if ("apusbrowser:update".equals(url)) {
                    UrlUtils.openAppStore(parentActivity);
                    handledLocally = true;
                } else if ("apusbrowser:rate_us".equals(url)) {
                    UrlUtils.openAppStore(parentActivity);
                    handledLocally = true;
                } else if ("apusbrowser:feedback".equals(url)) {
                    FeedbackHelper.openFeedback(parentActivity);
                    Bundle evtData = new Bundle();
                    evtData.putString("name_s", "feedback");
                    evtData.putString("from_source_s", "deep_link");
                    StatsReporter.sendEvent(67262581, evtData);
                    handledLocally = true;
                } else if ("apusbrowser:tell_friends".equals(url)) {
                    UrlValidator.shareApp(parentActivity);
                    handledLocally = true;
                }
            }
            // A deep link this block did not recognise still goes through handleSpecialScheme.
            return handledLocally || handleSpecialScheme(url);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public final void onProgressChanged(BrowserTab tab, int progress) {
        // Progress is dropped while isInitialized is true, which is its starting value.
        if (isInitialized) {
            return;
        }
        if (browserUi != null) {
            browserUi.onTabProgress(tab, progress);
        }
    }

    @Override
    public final void openSearchUrl(String url) {
        if (!TextUtils.isEmpty(url) && browserUi != null) {
            browserUi.setUrlLoading(url, false);
        }
    }

    /**
     * Updates the address bar and history when a tab's URL and title change. Nothing happens for a
     * null tab, or when the title or the URL is empty. When result is true, the title still
     * reaches the bar but no history is written.
     */
    @Override
    public final void onTabUrlChanged(BrowserTab tab, String url, String title, boolean result) {
        if (tab == null) {
            return;
        }
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(url)) {
            // The bar shows the title only for the active tab or a tab carrying a search keyword,
            // and never shows the blank pages' own titles.
            if (browserUi != null && (tab.active || !TextUtils.isEmpty(tab.searchKeyword))
                    && !TextUtils.equals(title, "blank.html") && !TextUtils.equals(title, "back_blank.html")) {
                browserUi.setUrlLoading(title, result);
            }
            if (url.equals("file:///android_asset/blank.html")) {
                return;
            }
            // about: pages are skipped in any letter case; regionMatches compares the first 6
            // characters ignoring case.
            if (!url.regionMatches(true, 0, "about:", 0, 6) && !"file:///android_asset/blank.html".equals(url)) {
                // Incognito tabs and updates with result true leave no history.
                if (!result && !tab.incognito) {
                    BookmarkManager bookmarkManager = BookmarkManager.getInstance();
                    // A tab whose title is still pending is recorded with an empty title.
                    boolean hideTitle = tab.titlePending;
                    // Two history messages go to the bookmark handler: what 1 with the URL and
                    // title, then what 37 with the URL. file: URLs and a missing handler skip
                    // both.
                    if (url != null && !url.startsWith("file:") && bookmarkManager.handler != null) {
                        bookmarkManager.handler.sendMessage(bookmarkManager.handler.obtainMessage(1, new String[]{url, hideTitle ? "" : title}));
                    }
                    if (browserUi != null) {
                        browserUi.updateRecordUrl(url, title);
                    }
                    BookmarkManager bookmarkStore = BookmarkManager.getInstance();
                    if (url == null || url.startsWith("file:") || bookmarkStore.handler == null) {
                        return;
                    }
                    bookmarkStore.handler.sendMessage(bookmarkStore.handler.obtainMessage(37, url));
                }
            }
        }
    }

    @Override
    public final void goBack() {
        BrowserTab current = tabManager.currentTab;
        if (current != null) {
            boolean success = current.goBack();
            // The back event is logged only when the tab actually went back.
            if (success) {
                Bundle evtData = new Bundle();
                evtData.putString("name_s", "back");
                evtData.putString("from_source_s", "dock");
                StatsReporter.sendEvent(67262581, evtData);
            }
        }
    }

    @Override
    public final void onActionButtonClicked() {
        goBack();
    }

    /**
     * Steps the current tab forward in WebView history. Before moving, it gives the tab the next
     * entry's URL for updateSearchKeyword. Nothing happens when the WebView cannot go forward.
     */
    @Override
    public final void goForward() {
        BrowserTab current = tabManager.currentTab;
        if (current != null) {
            current.stopped = true;
            int totalPages = 0;
            current.sameUrlReload = false;
            if (current.webView != null && current.webView.canGoForward()) {
                current.lastBackIndex = -1;
                try {
                    // The next entry is read from a copy of the history taken before navigating. A
                    // size of 3 at index 1 gives index 2's URL; at the last index nothing is read.
                    // Any failure here is ignored and the move still happens.
                    WebBackForwardList sessionList = current.webView.copyBackForwardList();
                    if (sessionList != null) {
                        totalPages = sessionList.getSize();
                    }
                    if (totalPages > 0) {
                        int activePage = sessionList.getCurrentIndex();
                        if (activePage >= 0 && activePage < totalPages - 1) {
                            String futureUrl = sessionList.getItemAtIndex(activePage + 1).getUrl();
                            if (!TextUtils.isEmpty(futureUrl)) {
                                current.updateSearchKeyword(futureUrl, true);
                            }
                        }
                    }
                } catch (Exception e) {
                }
                current.webView.goForward();
                if (current.tabController != null) {
                    // The forward-button state is read from the WebView right after goForward.
                    current.tabController.onTabStateChanged(current, current.loadingPage, true, current.webView.canGoForward(), true);
                }
                StatsReporter.logClick("forward");
            }
        }
    }

    @Override
    public final void reloadPage() {
        BrowserTab current = tabManager.currentTab;
        if (current != null) {
            current.reload();
        }
    }

    @Override
    public final void stopPage() {
        BrowserTab current = tabManager.currentTab;
        if (current != null && current.webView != null) {
            current.webView.stopLoading();
        }
    }

    @Override
    public final void shareCurrentPage() {
        if (browserUi != null) {
            BrowserTab current = tabManager.currentTab;
            String pageUrl = null;
            if (current != null && !current.isBlankPage()) {
                // A tab's search keyword is shared in preference to its URL, and the blank page
                // shares null.
                pageUrl = current.searchKeyword;
                if (TextUtils.isEmpty(pageUrl)) {
                    pageUrl = current.getUrl();
                }
            }
            browserUi.setShareSource("web_page");
            browserUi.shareUrl(pageUrl);
        }
    }

    @Override
    public final void onTabStateChanged(BrowserTab tab, boolean firstState, boolean secondState, boolean thirdState, boolean fourthState) {
        if (browserUi != null) {
            // Counts tabs of the same kind, incognito or normal, as the given tab. A null tab
            // counts normal tabs, and a missing manager counts 1.
            int tabCount = tabManager == null ? 1 : tabManager.tabCount(tab == null ? false : tab.incognito);
            browserUi.onTabStateChanged(tab, firstState, secondState, thirdState, tabCount, fourthState);
        }
    }

    @Override
    public final boolean onLongPress(View targetView, WebView.HitTestResult result) {
        return browserUi != null && browserUi.onLongPressHit(targetView, result);
    }

    /**
     * Refreshes the screen after tab changes. The blank page shows the home view. A page marked
     * sameUrlReload shows the error view. Otherwise every tab refreshes its certificate and
     * scrollToTab is called, in tab order, for each tab flagged clearHistoryOnLoad.
     */
    @Override
    public final void refreshTabs() {
        BrowserTab active;
        if (tabManager != null && (active = tabManager.currentTab) != null) {
            if (active.isBlankPage()) {
                if (browserUi != null) {
                    browserUi.setPageView(BrowserHomeController.PageViewType.HOME_PAGE_VIEW);
                }
                updateNavigationBar();
            } else {
                if (tabManager.currentTab.sameUrlReload) {
                    browserUi.setPageView(BrowserHomeController.PageViewType.ERROR_PAGE_VIEW);
                } else {
                    for (BrowserTab openTab : tabManager.tabs) {
                        openTab.refreshCertificate();
                    }
                    for (BrowserTab closedTab : tabManager.incognitoTabs) {
                        closedTab.refreshCertificate();
                    }
                    ArrayList<BrowserTab> allTabs = tabManager.getOrderedTabs();
                    int totalCount = tabManager.tabCount();
                    // The loop bound comes from tabCount, so getOrderedTabs must hold at least
                    // that many tabs.
                    for (int i = 0; i < totalCount; i++) {
                        BrowserTab tempTab = allTabs.get(i);
                        if (tempTab.clearHistoryOnLoad) {
                            browserUi.scrollToTab(i);
                        }
                    }
                }
                updateNavigationBar();
            }
        }
    }

    private void updateNavigationBar() {
        if (browserUi != null) {
            browserUi.updateNavigation();
        }
    }

    @Override
    public final void dismissPopups() {
        if (browserUi != null) {
            browserUi.dismissPopups();
        }
    }

    @Override
    public final void reloadOrStop(boolean reload) {
        if (reload) {
            reloadPage();
            Bundle evtData = new Bundle();
            evtData.putString("name_s", "refresh");
            evtData.putString("from_source_s", "search_bar");
            StatsReporter.sendEvent(67262581, evtData);
            return;
        }
        stopPage();
        Bundle evtData = new Bundle();
        evtData.putString("name_s", "stop");
        evtData.putString("from_source_s", "search_bar");
        StatsReporter.sendEvent(67262581, evtData);
    }

    // Handles wtai, mailto, intent, geo, tel and web game links; returns true when the URL was consumed
    private boolean handleSpecialScheme(String url) {
        if (url.startsWith("wtai://wp/")) {
            if (url.startsWith("wtai://wp/mc;")) {
                Intent dialIntent = new Intent("android.intent.action.VIEW", Uri.parse("tel:" + url.substring(13)));
                // 268435456 is FLAG_ACTIVITY_NEW_TASK and 8388608 is
                // FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS, used on the intents this handler starts. The
                // first is required for the starts that go through the application context.
                dialIntent.addFlags(268435456);
                dialIntent.addFlags(8388608);
                activity.startActivity(dialIntent);
                return true;
            }
        } else {
            // mailto: is sent as an email SEND intent; CC, when given, is passed as an array.
            if (url.startsWith("mailto:")) {
                MailTo mailTo = MailTo.parse(url);
                Intent mailIntent = new Intent("android.intent.action.SEND");
                mailIntent.putExtra("android.intent.extra.EMAIL", new String[]{mailTo.getTo()});
                mailIntent.putExtra("android.intent.extra.TEXT", mailTo.getBody());
                mailIntent.putExtra("android.intent.extra.SUBJECT", mailTo.getSubject());
                if (mailTo.getCc() != null) {
                    mailIntent.putExtra("android.intent.extra.CC", new String[]{mailTo.getCc()});
                }
                // message/rfc822 limits the choice to apps that send mail.
                mailIntent.setType("message/rfc822");
                mailIntent.addFlags(268435456);
                mailIntent.addFlags(8388608);
                appContext.startActivity(mailIntent);
                return true;
            }
            if (url.startsWith("intent://")) {
                Intent parsedIntent;
                try {
                    // Flag 1 is Intent.URI_INTENT_SCHEME, so the intent: URI is decoded into its
                    // action, data and extras. A bad URI returns false and the WebView keeps the
                    // link.
                    parsedIntent = Intent.parseUri(url, 1);
                } catch (Exception e) {
                    return false;
                }
                if (parsedIntent != null) {
                    try {
                        // A web page may only start browsable activities, never a named component
                        parsedIntent.addCategory("android.intent.category.BROWSABLE");
                        parsedIntent.setComponent(null);
                        parsedIntent.setSelector(null);
                        parsedIntent.addFlags(268435456);
                        parsedIntent.addFlags(8388608);
                        // If the start fails, the exception is ignored and the link falls through
                        // to handleIntentUrl at the end.
                        appContext.startActivity(parsedIntent);
                        return true;
                    } catch (Exception e) {
                    }
                }
            } else {
                if (url.startsWith("geo:") || url.startsWith("tel:")) {
                    Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                    viewIntent.addFlags(268435456);
                    viewIntent.addFlags(8388608);
                    appContext.startActivity(viewIntent);
                    return true;
                }
                // Web game links always count as handled. The home page closes if the current tab
                // shows it, and the game activity starts unless the tab manager still needs a
                // blank page.
                if (url.startsWith("http://webgame")) {
                    if (tabManager != null) {
                        BrowserTab current = tabManager.currentTab;
                        if (current != null && browserUi != null && current.isBlankPage()) {
                            browserUi.closeHomePage();
                        }
                    }
                    if (tabManager != null && !tabManager.needsBlankPage()) {
                        appContext.startActivity(new Intent(appContext, H5GameActivity.class).addFlags(272629760).putExtra("url", url));
                    }
                    return true;
                }
            }
        }
        // Everything else, http and https included, is judged by handleIntentUrl.
        return handleIntentUrl(url);
    }

    /**
     * Decides whether a URL should leave the WebView. External intent-scheme handling comes first,
     * then the URL is parsed as an intent. With no activity for it, a named package opens a market
     * search, an unknown scheme other than http is swallowed, and http is left to the WebView.
     * With an activity, web URLs naming audio or video files start a download probe, other web
     * URLs load in the WebView, and the rest start another app when one is needed.
     */
    private boolean handleIntentUrl(String url) {
        if (UrlUtils.isIntentScheme(url) && ExternalSchemeHandler.handle(appContext, url)) {
            return true;
        }
        Intent intent;
        try {
            intent = Intent.parseUri(url, 1);
        } catch (Exception e) {
            return false;
        }
        if (activity.getPackageManager().resolveActivity(intent, 0) == null) {
            String packageName = intent.getPackage();
            if (packageName != null) {
                // The target app is missing: look it up in the market instead
                Intent marketIntent = new Intent("android.intent.action.VIEW", Uri.parse("market://search?q=pname:" + packageName));
                marketIntent.addCategory("android.intent.category.BROWSABLE");
                marketIntent.addFlags(268435456);
                marketIntent.addFlags(8388608);
                activity.startActivity(marketIntent);
                return true;
            }
            // An unknown scheme with no package returns true and nothing opens, while an http URL
            // returns false and loads.
            return url != null && !url.startsWith("http");
        }
        intent.addCategory("android.intent.category.BROWSABLE");
        intent.setComponent(null);
        intent.setSelector(null);
        if (UrlUtils.URL_PATTERN.matcher(url).matches()) {
            // Media links are probed only above API 18; below that they load in the WebView.
            if (Build.VERSION.SDK_INT > 18) {
                String fileName = URLUtil.guessFileName(url, null, null);
                // guessFileName takes the name from the URL, so a link ending in clip.mp4 gives
                // clip.mp4, which is probed if AssetReader counts it as video.
                if (AssetReader.isVideoFile(fileName) || AssetReader.isAudioFile(fileName)) {
                    String mimeType = AssetReader.getMimeType(fileName);
                    BrowserTab current = tabManager.currentTab;
                    if (current != null) {
                        SuperBrowserWebView webView = current.webView;
                        if (webView != null) {
                            // The task starts with content length 0 and an empty disposition,
                            // since only the URL is known; the user agent is the WebView's
                            // default.
                            DownloadTask task = new DownloadTask(appContext, url, mimeType, UserAgentProvider.from(webView).getDefaultUserAgent(), "", null, 0L, AssetReader.getDownloadPath(appContext), null);
                            // The HEAD request runs on the task executor, and its answer comes
                            // back as messageHandler what 1 or 2.
                            TaskExecutor.getInstance().execute(new DownloadProbeTask(this, task));
                            return true;
                        }
                    }
                }
            }
            return false;
        }
        try {
            intent.addFlags(268435456);
            intent.addFlags(8388608);
            // startActivityIfNeeded returns false when this activity is itself the best match, and
            // the WebView then loads the URL.
            if (activity.startActivityIfNeeded(intent, -1)) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Switches to the tab, then loads url through loadInputUrl, so it is resolved like typed text.
     * A null tab does nothing.
     */
    public final void switchToTab(BrowserTab tab, String url, boolean inBackground) {
        if (tab != null) {
            tabManager.switchTo(tab, inBackground, url);
            if (url != null) {
                loadInputUrl(url);
            }
        }
    }

    @Override
    public final void onPageClosed() {
        if (browserUi != null) {
            browserUi.openSearchPage();
        }
    }

    /**
     * Uses the intent's URL; failing that, it searches the intent's query extra with engine 0 and
     * records the query in search history. Returns null when neither is present or when no screen
     * or search URL is available.
     */
    public final String getUrlFromIntent(Intent intent) {
        String url = UrlUtils.extractUrl(intent);
        if (url == null && browserUi != null) {
            String searchUrl = browserUi.getSearchUrl(appContext, 0);
            if (!TextUtils.isEmpty(searchUrl)) {
                String query = intent.getStringExtra("query");
                if (query != null) {
                    UrlValidator.addSearchRecord(query, false);
                    url = UrlUtils.buildSearchUrl(appContext, query.trim(), searchUrl);
                }
            }
        }
        return url;
    }

    /**
     * With no tab given, the current one is used. Its WebView stops and loads blank.html directly,
     * and the home page closes.
     */
    @Override
    public final void showTab(BrowserTab tab) {
        if (tab == null && tabManager != null) {
            tab = tabManager.currentTab;
        }
        if (tab != null) {
            SuperBrowserWebView webView = tab.webView;
            if (webView != null) {
                webView.stopLoading();
                webView.loadUrl("file:///android_asset/blank.html");
            }
        }
        if (browserUi != null) {
            browserUi.closeHomePage();
        }
    }

    @Override
    public final void updateTabsView() {
        if (browserUi != null) {
            browserUi.updateLayout();
        }
    }

    /**
     * Offers copy, cut and paste for the selected address.
     */
    /**
     * Puts a site on the home page.
     */
    public final void addQuickDialItem(HotSizeItem item) {
        HistoryManager.getInstance(appContext).addItem(item);
    }

    @Override
    public final void onEditFinished(List<HotSizeItem> items, List<HotSizeItem> removedItems, boolean modified, boolean hasRemovals) {
        HistoryManager.getInstance(appContext).applyEdit(items, removedItems, modified, hasRemovals);
    }

    /**
     * Reloads the home page's sites, so top sites fetched since the last show appear.
     */
    @Override
    public final void onHomePageShown() {
        HistoryManager.getInstance(appContext).refresh();
    }

    @Override
    public final void onHomeTouched() {
        dismissPopups();
    }

    @Override
    public final void showPrompt(String message, int guideType) {
        if (browserUi != null) {
            browserUi.showGuidePop(message, guideType);
        }
    }

    @Override
    public final void inputText(String text) {
        if (browserUi != null) {
            browserUi.onInputAppended(text);
        }
    }

    @Override
    public final void moveCursor(int step) {
        if (browserUi != null) {
            browserUi.onCursorMoved(step);
        }
    }

    @Override
    public final boolean isNewsCenterEnabled() {
        return NewsCenterConfig.getInstance(appContext).isRequestAllowed();
    }

    /**
     * The news center fills the home page when the current tab shows the home page in news mode.
     */
    @Override
    public final boolean isNewsCenterVisible() {
        BrowserTab tab = tabManager != null ? tabManager.currentTab : null;
        return tab != null && tab.isBlankPage() && tab.newsMode == 1;
    }

    @Override
    public final void onNewsLoaded(boolean success) {
        StatsReporter.logBooleanEvent("news_center_load", success, isNewsCenterVisible());
    }

    @Override
    public final void onNewsCenterShown() {
        StatsReporter.logClick("news_center_show");
    }

    @Override
    public final void onSuggestionClicked() {
        if (browserUi != null) {
            browserUi.dismissAddressSuggestions();
        }
    }

    @Override
    public final void onLongPressSelectAll() {
        if (browserUi != null) {
            browserUi.showCopyPasteView();
        }
    }

    @Override
    public final void openUrl(String searchUrl) {
        loadInputUrl(searchUrl);
    }

    /**
     * Opens the URL in a new tab (inCurrentTab false) under the given parent, in the foreground
     * unless background is set.
     */
    @Override
    public final void openUrl(String url, BrowserTab parent, boolean incognito, boolean background) {
        if (tabManager != null) {
            tabManager.openUrlInTab(parent, url, !background, background, incognito, false);
        }
    }

    @Override
    public final void updateHomeUrl(String newHomeUrl) {
        if (browserUi != null) {
            browserUi.setHomeUrl(newHomeUrl);
        }
    }

    @Override
    public final void openHomepageUrl(String targetUrl, boolean useMobileUa) {
        if (browserUi != null) {
            browserUi.setShareSource("homepage");
            browserUi.loadPage(targetUrl, useMobileUa);
        }
    }

    /**
     * Calls setFavorite(isLoading) on every tab, normal and incognito, whose URL equals
     * currentUrl, so two tabs on the same page both change. The screen's busy state is cleared
     * only when the current tab was among them. An empty URL or a missing tab manager changes
     * nothing.
     */
    @Override
    public final void setUrlLoading(String currentUrl, boolean isLoading) {
        if (tabManager != null) {
            boolean shouldRefreshUI = false;
            if (!TextUtils.isEmpty(currentUrl)) {
                if (tabManager.tabs != null) {
                    for (BrowserTab openTab : tabManager.tabs) {
                        if (currentUrl.equals(openTab.getUrl())) {
                            openTab.setFavorite(isLoading);
                            if (!shouldRefreshUI && tabManager.currentTab == openTab) {
                                shouldRefreshUI = true;
                            }
                        }
                    }
                }
                if (tabManager.incognitoTabs != null) {
                    for (BrowserTab closedTab : tabManager.incognitoTabs) {
                        if (currentUrl.equals(closedTab.getUrl())) {
                            closedTab.setFavorite(isLoading);
                            if (!shouldRefreshUI && tabManager.currentTab == closedTab) {
                                shouldRefreshUI = true;
                            }
                        }
                    }
                }
            }
            if (shouldRefreshUI && browserUi != null) {
                browserUi.setBusy(false);
            }
        }
    }

    /**
     * Answers a page's HTTP auth request. Stored credentials for the host and realm are used when
     * the handler allows it. Otherwise the active tab shows a credentials dialog and a background
     * tab has the request cancelled.
     */
    @Override
    public final void onReceivedHttpAuth(BrowserTab tab, WebView webView, HttpAuthHandler httpAuthHandler, String authHost, String authRealm) {
        boolean credentialsStored = httpAuthHandler.useHttpAuthUsernamePassword();
        String storedUser = null;
        String storedPass = null;
        if (credentialsStored && webView != null) {
            String[] credentialPair = webView.getHttpAuthUsernamePassword(authHost, authRealm);
            // Only a complete two-element pair, with both parts non-null, is used.
            if (credentialPair != null && credentialPair.length == 2) {
                storedUser = credentialPair[0];
                storedPass = credentialPair[1];
            }
        }
        if (storedUser != null && storedPass != null) {
            httpAuthHandler.proceed(storedUser, storedPass);
            return;
        }
        if (tab.active) {
            // Each request builds a new dialog handler, replacing the previous httpAuthDialog.
            httpAuthDialog = new HttpAuthRequestHandler(activity, this);
            HttpAuthRequestHandler authRequest = httpAuthDialog;
            boolean nightModeOn = nightMode;
            authRequest.authDialog = new HttpAuthDialog(authRequest.context, authHost, authRealm, nightModeOn);
            authRequest.authDialog.confirmListener = new HttpAuthConfirmListener(authRequest, httpAuthHandler);
            authRequest.authDialog.cancelListener = new HttpAuthCancelListener(authRequest, httpAuthHandler);
            HttpAuthDialog credentialsDialog = authRequest.authDialog;
            ToastUtils.showDialog(credentialsDialog.dialog);
            if (credentialsDialog.dialog != null) {
                credentialsDialog.dialog.requestPrimaryFocus();
            }
        } else {
            httpAuthHandler.cancel();
        }
    }

    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        if (downloadController != null) {
            // The current tab's URL goes along as the referrer, or "" when there is no current
            // tab.
            String referrer = (tabManager != null && tabManager.currentTab != null) ? tabManager.currentTab.getUrl() : "";
            downloadController.enqueueDownload(activity, nightMode, url, "", userAgent, contentDisposition, mimeType, contentLength, referrer);
        }
    }

    /**
     * Reduces a URL to its scheme and host for dialog titles. Port, path and query are dropped, so
     * a page on port 8443 under /a/b shows as just https and its host. data: URLs and strings that
     * URL cannot parse are returned whole.
     */
    private static String getOriginUrl(String rawUrl) {
        String result = rawUrl;
        if (!URLUtil.isDataUrl(rawUrl)) {
            try {
                URL parsedUrl = new URL(rawUrl);
                result = parsedUrl.getProtocol() + "://" + parsedUrl.getHost();
            } catch (MalformedURLException e) {
            }
        }
        return result;
    }

    /**
     * Returning true tells the WebView that this app shows the dialog, so the dialog must then
     * confirm or cancel the JsResult.
     */
    @Override
    public final boolean onJsAlert(String url, String msg, JsResult result) {
        String originUrl = getOriginUrl(url);
        BottomConfirmDialog.showJsConfirm(activity, nightMode, originUrl, msg, result);
        return true;
    }

    @Override
    public final boolean onJsConfirm(String url, String msg, JsResult result) {
        String originUrl = getOriginUrl(url);
        BottomConfirmDialog.showJsDialog(activity, nightMode, originUrl, msg, result);
        return true;
    }

    /**
     * The prompt cannot be dismissed except through its buttons, so every path settles result. The
     * neutral button cancels just as the cancel button does.
     */
    @Override
    public final boolean onJsPrompt(String url, String msg, String defaultVal, final JsPromptResult result) {
        TextInputDialog promptDialog = new TextInputDialog(activity, nightMode);
        String originUrl = getOriginUrl(url);
        if (originUrl != null) {
            promptDialog.setTitle(originUrl);
        }
        promptDialog.setMessage(msg);
        promptDialog.setInputText(defaultVal);
        promptDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                ToastUtils.dismissDialog(promptDialog);
                result.confirm(promptDialog.getInputText());
            }
        });
        promptDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                ToastUtils.dismissDialog(promptDialog);
                result.cancel();
            }
        });
        promptDialog.setNeutralListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                ToastUtils.dismissDialog(promptDialog);
                result.cancel();
            }
        });
        promptDialog.applyTheme();
        promptDialog.setCancelable(false);
        ToastUtils.showDialog(promptDialog);
        return true;
    }

    /**
     * Before-unload questions use the same dialog as alerts.
     */
    @Override
    public final boolean onJsBeforeUnload(String url, String msg, JsResult result) {
        String originUrl = getOriginUrl(url);
        BottomConfirmDialog.showJsConfirm(activity, nightMode, originUrl, msg, result);
        return true;
    }

    /**
     * Only the active tab may show a full-screen view. If a custom view is already shown, the new
     * one is refused at once through onCustomViewHidden.
     */
    @Override
    public final void onShowCustomView(BrowserTab tab, View view, WebChromeClient.CustomViewCallback callback) {
        if (tab.active) {
            if (browserUi.hasCustomView()) {
                callback.onCustomViewHidden();
                return;
            } else {
                browserUi.showCustomView(view, callback);
                return;
            }
        }
        return;
    }

    @Override
    public final void hideCustomView() {
        if (browserUi.hasCustomView()) {
            browserUi.hideCustomView();
        }
    }

    @Override
    public final View getToolbarView() {
        return browserUi.getToolbar();
    }

    /**
     * Searches every tab in order and returns the last one whose WebView is this one, or null when
     * none matches.
     */
    @Override
    public final BrowserTab findTabByWebView(WebView webView) {
        int totalTabs = tabManager.tabCount();
        BrowserTab matchedTab = null;
        for (int i = 0; i < totalTabs; i++) {
            BrowserTab tab = (BrowserTab) tabManager.getOrderedTabs().get(i);
            if (tab.webView == webView) {
                matchedTab = tab;
            }
        }
        return matchedTab;
    }

    @Override
    public final void openFileChooser(ValueCallback<Uri> results, String acceptType) {
        fileChooser = new FileChooserHelper(this);
        FileChooserHelper helper = fileChooser;
        if (helper.callback == null) {
            helper.callback = results;
            // acceptType looks like "image/*;capture=camera"
            String[] types = acceptType.split(";");
            // An empty acceptType splits into one empty type, so mainType is "" and the default
            // intent is used.
            String mainType = types[0];
            String captureTarget = "";
            for (String typePart : types) {
                String[] subParts = typePart.split("=");
                // Parts without exactly one = are ignored, and a later capture part overrides an
                // earlier one.
                if (subParts.length == 2) {
                    if ("capture".equals(subParts[0])) {
                        captureTarget = subParts[1];
                    }
                }
            }
            helper.pendingType = null;
            if (mainType.equals("image/*")) {
                if (captureTarget.equals("camera")) {
                    Intent camIntent = helper.createCameraIntent();
                    helper.launch(camIntent);
                } else if (captureTarget.equals("filesystem")) {
                    Intent sysIntent = FileChooserHelper.createGetContentIntent("image/*");
                    helper.launch(sysIntent);
                } else {
                    // The chooser starts from the capture intent and offers file browsing through
                    // EXTRA_INTENT.
                    Intent chooserIntent = helper.createChooser(new Intent[]{helper.createCameraIntent()});
                    Intent contentIntent = FileChooserHelper.createGetContentIntent("image/*");
                    chooserIntent.putExtra("android.intent.extra.INTENT", contentIntent);
                    helper.launch(chooserIntent);
                }
            } else if (mainType.equals("video/*")) {
                if (captureTarget.equals("camcorder")) {
                    Intent vidIntent = FileChooserHelper.createVideoIntent();
                    helper.launch(vidIntent);
                } else if (captureTarget.equals("filesystem")) {
                    Intent vidSysIntent = FileChooserHelper.createGetContentIntent("video/*");
                    helper.launch(vidSysIntent);
                } else {
                    Intent vidChooser = helper.createChooser(new Intent[]{FileChooserHelper.createVideoIntent()});
                    Intent vidContent = FileChooserHelper.createGetContentIntent("video/*");
                    vidChooser.putExtra("android.intent.extra.INTENT", vidContent);
                    helper.launch(vidChooser);
                }
            } else if (mainType.equals("audio/*")) {
                if (captureTarget.equals("microphone")) {
                    Intent audioIntent = FileChooserHelper.createAudioIntent();
                    helper.launch(audioIntent);
                } else if (captureTarget.equals("filesystem")) {
                    Intent audioSysIntent = FileChooserHelper.createGetContentIntent("audio/*");
                    helper.launch(audioSysIntent);
                } else {
                    Intent audChooser = helper.createChooser(new Intent[]{FileChooserHelper.createAudioIntent()});
                    Intent audContent = FileChooserHelper.createGetContentIntent("audio/*");
                    audChooser.putExtra("android.intent.extra.INTENT", audContent);
                    helper.launch(audChooser);
                }
            } else {
                Intent defIntent = helper.createDefaultIntent();
                helper.launch(defIntent);
            }
        }
    }

    /**
     * Serves file inputs on newer WebViews. The first accept type decides which capture intents
     * are offered, and the picker is started for result with request code 4103.
     */
    @Override
    public final void onShowFileChooser(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        fileChooser = new FileChooserHelper(this);
        FileChooserHelper helper = fileChooser;
        if (helper.callback == null) {
            helper.callbackArray = filePathCallback;
            helper.params = fileChooserParams;
            String customPrompt;
            String[] mimeTypes;
            if (Build.VERSION.SDK_INT >= 21) {
                mimeTypes = helper.params.getAcceptTypes();
            } else {
                mimeTypes = new String[0];
            }
            if (mimeTypes != null && mimeTypes.length > 0) {
                customPrompt = mimeTypes[0];
            } else {
                customPrompt = "*/*";
            }
            Intent[] intents;
            if (customPrompt.equals("image/*")) {
                // Image capture writes to a new .jpg output URI made by the helper.
                intents = new Intent[]{helper.createImageCaptureIntent(helper.createOutputUri(".jpg"))};
            } else if (customPrompt.equals("video/*")) {
                intents = new Intent[]{FileChooserHelper.createVideoIntent()};
            } else if (customPrompt.equals("audio/*")) {
                intents = new Intent[]{FileChooserHelper.createAudioIntent()};
            } else {
                intents = new Intent[]{helper.createImageCaptureIntent(helper.createOutputUri(".jpg")), FileChooserHelper.createVideoIntent(), FileChooserHelper.createAudioIntent()};
            }
            assert intents.length > 0;
            Intent mainIntent = null;
            if (Build.VERSION.SDK_INT >= 21) {
                // With capture requested and a single capture intent, that intent opens directly.
                // Otherwise a chooser lists the capture intents next to the WebView's own
                // file-picker intent.
                if (fileChooserParams.isCaptureEnabled() && intents.length == 1) {
                    mainIntent = intents[0];
                } else {
                    mainIntent = new Intent("android.intent.action.CHOOSER");
                    mainIntent.putExtra("android.intent.extra.INITIAL_INTENTS", intents);
                    Intent activityIntent = fileChooserParams.createIntent();
                    mainIntent.putExtra("android.intent.extra.INTENT", activityIntent);
                }
            }
            try {
                helper.owner.activity.startActivityForResult(mainIntent, 4103);
            } catch (ActivityNotFoundException noChooserException) {
                // When no activity can handle the intent, a toast is shown instead.
                ToastUtils.showToast(helper.owner.activity, helper.owner.activity.getText(2131165785), 0);
            }
        }
    }

    /**
     * Hands the tab to switchTo without loading a URL.
     */
    @Override
    public final void closeTab(BrowserTab closedTab) {
        tabManager.switchTo(closedTab, false, null);
    }

    @Override
    public final void onPageIconReceived(String url, String oldUrl, Bitmap icon) {
        // The icon goes to the bookmark handler as what 31, the same entry saveBookmark sends,
        // with oldUrl in the title slot. Then every tab on this URL is updated through
        // setUrlLoading.
        BookmarkManager bookmarkManager = BookmarkManager.getInstance();
        if (bookmarkManager.handler != null) {
            BookmarkManager.BookmarkEntry tabDataObj = new BookmarkManager.BookmarkEntry();
            tabDataObj.url = url;
            tabDataObj.title = oldUrl;
            tabDataObj.icon = icon;
            bookmarkManager.handler.sendMessage(bookmarkManager.handler.obtainMessage(31, tabDataObj));
        }
        setUrlLoading(url, true);
    }

    @Override
    public final BrowserTab getCurrentTab() {
        if (tabManager != null) {
            return tabManager.currentTab;
        }
        return null;
    }

    /**
     * Flips the saved setting, not the field, so a stored value of false gives nightMode true. The
     * change is logged, stored in preferences, sent to the screen and applied to every normal and
     * incognito tab.
     */
    public final void toggleNightMode() {
        boolean toggledMode = !BrowserSettings.getInstance().nightMode;
        nightMode = toggledMode;
        BrowserSettings settings = BrowserSettings.getInstance();
        boolean targetValue = nightMode;
        StatsReporter.logBooleanEvent("night_mode", settings.nightMode, targetValue);
        settings.nightMode = targetValue;
        PrefsHelper.putBoolean(settings.appContext, "sp_key_night_mode", targetValue);
        if (browserUi != null) {
            browserUi.onNightModeChanged(nightMode);
        }
        if (tabManager != null) {
            TabManager mgr = tabManager;
            boolean activeMode = nightMode;
            for (BrowserTab tab : mgr.tabs) {
                tab.setNightMode(activeMode);
            }
            for (BrowserTab incognitoTab : mgr.incognitoTabs) {
                incognitoTab.setNightMode(activeMode);
            }
        }
    }

    /** The address bar's ad, input and button events go to the browser screen. */
    public final void showNativeAd(StarkNativeAd ad) {
        if (browserUi != null) {
            browserUi.addSuggestion(ad);
        }
    }

    public final void setAdVisible(boolean visible) {
        if (browserUi != null) {
            browserUi.setAdVisible(visible);
        }
    }

    /** The focused address bar shows the current page's address, selected (the browser screen's search listener). */
    public final void onAddressBarFocused() {
        if (browserUi != null && tabManager != null && tabManager.currentTab != null) {
            browserUi.onSearchSubmit(tabManager.currentTab.getUrl());
        }
        if (browserUi != null) {
            // the first input of this visit to the bar asks for the input page's ad
            browserUi.enableAddressBar();
        }
    }

    public final void onSearchTextChanged(String text) {
        if (browserUi != null) {
            browserUi.onInputTextChanged(text);
        }
    }

    /** The engine icon of the address bar opens the engine list. */
    public final void onSearchEngineClicked() {
        activity.startActivity(new Intent(activity, SearchEngineActivity.class));
    }

    public final void onCancelInput() {
        if (browserUi != null) {
            browserUi.onInputCancelled();
        }
    }

    public final void onMoreClicked() {
        if (browserUi != null) {
            browserUi.showSuggestionPopup();
        }
    }

    @Override
    public final void hideSearchBar() {
        if (browserUi != null) {
            browserUi.clearSearchInput();
        }
    }

    /**
     * Opens the download list (the download-finished notice's action).
     */
    public final void showDownloads() {
        activity.startActivity(new Intent(appContext, DownloadListActivity.class));
    }

    /**
     * Acts on launches from notifications. A download notice opens the download list, a push opens
     * its URL according to the push type, and a return from the video activity loads the stored
     * URL. Every path returns false.
     */
    public final boolean handleNotificationIntent(Intent intent) {
        if (intent != null) {
            String intentAction = intent.getAction();
            if (TextUtils.equals(intentAction, "com.selvivo.browser.download.click.notification")) {
                int statusCode = intent.getIntExtra("com.selvivo.browser.download.status", -1);
                Intent dlIntent = new Intent(appContext, DownloadListActivity.class);
                dlIntent.putExtra("extra_download_title", intent.getStringExtra("extra_download_title"));
                dlIntent.putExtra("com.selvivo.browser.download.status", statusCode);
                activity.startActivity(dlIntent);
                Bundle evtData = new Bundle();
                evtData.putString("name_s", "download_notification_click");
                // These five codes count as still downloading; any other code, including the -1
                // default, counts as downloaded.
                boolean downloading = statusCode == 190 || statusCode == 192 || statusCode == 195 || statusCode == 194 || statusCode == 193;
                if (downloading) {
                    evtData.putString("flag_s", "downloading");
                } else {
                    evtData.putString("flag_s", "downloaded");
                }
                StatsReporter.sendEvent(67262581, evtData);
            } else if (TextUtils.equals(intentAction, "action_click_push_notify")) {
                String redirectUrl = intent.getStringExtra("extra_click_push_notify_url");
                String desc = intent.getStringExtra("extra_push_description");
                intent.getParcelableExtra("extra_theme_base_info");
                int pushType = intent.getIntExtra("extra_push_type", -1);
                // A push without a URL does nothing, whatever its type.
                if (!TextUtils.isEmpty(redirectUrl)) {
                    switch (pushType) {
                        case 100:
                            pushOpened = true;
                            // News pushes set pushOpened but leave openedFromPush unchanged,
                            // unlike types 200 and 400.
                            loadUrl(redirectUrl, false, false, false);
                            StatsReporter.logContainerEvent("click_push_notification", "news", redirectUrl);
                            return false;
                        case 200:
                            openedFromPush = false;
                            pushOpened = true;
                            Intent videoIntent = new Intent(appContext, OpenVideoUrlActivity.class);
                            videoIntent.putExtra("extra_video_url", redirectUrl);
                            videoIntent.putExtra("extra_open_push_message", true);
                            activity.startActivity(videoIntent);
                            StatsReporter.logContainerEvent("click_push_notification", "video", redirectUrl);
                            return false;
                        case 400:
                            openedFromPush = false;
                            pushOpened = true;
                            // Type 400 starts MillionAireActivity with a source that tells a local
                            // reminder from a remote push.
                            boolean fromReminder = !TextUtils.isEmpty(desc) && desc.equals("description_local_notification");
                            if (fromReminder) {
                                MillionAireActivity.start(appContext, "timing_remind");
                            } else {
                                MillionAireActivity.start(appContext, "remote_push");
                            }
                            return false;
                        default:
                            return false;
                    }
                }
            } else if (TextUtils.equals(intentAction, "action_open_url_from_video_activity")) {
                // The URL left in preferences under h5.video.url is loaded through loadUrl with
                // every flag false.
                String pendingUrl = BrowserCommonPrefs.getInstance(appContext).get("h5.video.url");
                loadUrl(pendingUrl, false, false, false);
            }
        }
        return false;
    }

    @Override
    public final void showBookmarks() {
        if (browserUi != null) {
            browserUi.openBookmarks();
        }
    }

    @Override
    public final void showHistory() {
        if (browserUi != null) {
            browserUi.openHistory();
        }
    }

    @Override
    public final void onTabOpened(HotSizeItem newTab) {
        if (browserUi != null) {
            browserUi.onTabClosed(newTab);
        }
    }

    @Override
    public final void onScroll(float deltaX, float deltaY) {
        if (browserUi != null && tabManager != null) {
            // Scroll gestures reach the screen only while the tab count is below maxTabs.
            if (tabManager.tabCount() < tabManager.maxTabs) {
                browserUi.onScroll(deltaX, deltaY);
            }
        }
    }

    @Override
    public final boolean isIncognito() {
        // Gives false when there is no tab manager or no current tab.
        if (tabManager != null) {
            BrowserTab current = tabManager.currentTab;
            if (current != null) {
                return current.incognito;
            }
        }
        return false;
    }

    @Override
    public final void showMenu() {
        if (browserUi != null) {
            browserUi.showMenuPanel();
        }
    }

    public final void closeTabItem(HotSizeItem record) {
        if (browserUi != null) {
            browserUi.onTabOpened(record);
        }
    }

    public final void removeTab(HotSizeItem tabRecord) {
        if (browserUi != null) {
            browserUi.onTabOpened(tabRecord);
        }
    }

    @Override
    public final List<HotSizeItem> getTabList() {
        if (browserUi != null) {
            return browserUi.getTabRecords();
        }
        return null;
    }

    /**
     * Sends the same kind of entry as a favicon, but flagged as a shortcut and sent as what 33.
     */
    @Override
    public final void onAddShortcut(String url, String oldUrl, Bitmap bitmap) {
        BookmarkManager bookmarkManager = BookmarkManager.getInstance();
        if (bookmarkManager.handler != null) {
            BookmarkManager.BookmarkEntry tabDataObj = new BookmarkManager.BookmarkEntry();
            tabDataObj.url = url;
            tabDataObj.title = oldUrl;
            tabDataObj.icon = bitmap;
            tabDataObj.shortcut = true;
            bookmarkManager.handler.sendMessage(bookmarkManager.handler.obtainMessage(33, tabDataObj));
        }
    }

    @Override
    public final void finishActivity() {
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public final void onTabMoved(int from, int to) {
        if (browserUi != null) {
            browserUi.onTabMoved(from, to);
        }
    }

    @Override
    public final void onTabsUpdated(List<HotSizeItem> records, List<HotSizeItem> oldRecords, boolean isWebLoaded, boolean isHomeScrollAvailable) {
        if (browserUi != null) {
            browserUi.onTabsUpdated(records, oldRecords, isWebLoaded, isHomeScrollAvailable);
        }
    }

    @Override
    public final void onSearchEngineChanged(StarkNativeAd adSource) {
        if (browserUi != null) {
            browserUi.onSearchEngineChanged(adSource);
        }
    }

    @Override
    public final void showNewTabPage() {
        if (browserUi != null) {
            browserUi.showNewTab();
        }
    }

    @Override
    public final void hideMenu() {
        if (browserUi != null) {
            browserUi.hideMenuPanel();
        }
    }

    @Override
    public final void setFullscreen(boolean enabled) {
        if (browserUi != null) {
            browserUi.setFullscreen(enabled);
        }
    }

    @Override
    public final void hideTabSwitcher() {
        if (browserUi != null) {
            browserUi.hideTabSwitcher();
        }
    }

    @Override
    public final void showSearchResults() {
        if (browserUi != null) {
            browserUi.showSearchPanel();
        }
    }

    @Override
    public final void onSearchSuggestion(String suggestions, int type) {
        if (browserUi != null) {
            browserUi.showSuggestions(suggestions, type);
        }
    }

    @Override
    public final void setToolbarMode() {
        if (browserUi != null) {
            browserUi.setToolbarMode(4);
        }
    }

    @Override
    public final void onSuggestionsLoaded(List<SuggestedPage> suggestions, boolean toShowResultPage) {
        if (browserUi != null) {
            browserUi.onSuggestionsUpdated(suggestions, toShowResultPage);
        }
    }

    @Override
    public final void showSystemUi() {
        if (browserUi != null) {
            browserUi.showSystemUi();
        }
    }

    public final void clearNavigationState() {
        if (browserUi != null) {
            browserUi.resetNavigation();
        }
    }

    @Override
    public final void showReadingMode() {
        if (browserUi != null) {
            browserUi.showReadingMode();
        }
    }

    @Override
    public final void onSettingsChanged() {
        if (browserUi != null) {
            browserUi.applySettings();
        }
    }

    @Override
    public final void onPageLoaded() {
        if (browserUi != null) {
            browserUi.onPageLoaded();
        }
    }

    @Override
    public final void showSuggestion(String suggestText, int suggestType) {
        if (browserUi != null) {
            browserUi.showSuggestion(suggestText, suggestType);
        }
    }

    @Override
    public final void showToolbar() {
        if (browserUi != null) {
            browserUi.showToolbar(true);
        }
    }

    @Override
    public final void hideNavigation() {
        if (browserUi != null) {
            browserUi.hideNavigation();
        }
    }

    @Override
    public final boolean isStartupPending() {
        return startupPending;
    }

    @Override
    public final void clearStartupPending() {
        startupPending = false;
    }

    /**
     * Thumbnails of incognito tabs and null bitmaps are not stored. The URL comes from the WebView
     * and the title from the tab, and both are sent as what 3.
     */
    @Override
    public final void onPageThumbnail(BrowserTab tab, WebView webView, Bitmap bitmap) {
        if (bitmap != null && !tab.incognito) {
            BookmarkManager bookmarkManager = BookmarkManager.getInstance();
            String pageUrl = webView.getUrl();
            String pageTitle = tab.getTitle();
            if (bookmarkManager.handler != null) {
                BookmarkManager.ThumbnailEntry thumbData = new BookmarkManager.ThumbnailEntry();
                thumbData.url = pageUrl;
                thumbData.title = pageTitle;
                thumbData.thumbnail = bitmap;
                bookmarkManager.handler.sendMessage(bookmarkManager.handler.obtainMessage(3, thumbData));
            }
        }
    }

    @Override
    public final void onPageTitleUpdated(BrowserTab tab, String oldUrl) {
        // Sends what 6 with the tab's URL and oldUrl, the same pair saveBookmark uses for a URL
        // and its title. Incognito tabs, a null oldUrl, and file: or missing URLs are skipped.
        if (oldUrl != null && !tab.incognito) {
            BookmarkManager bookmarkManager = BookmarkManager.getInstance();
            String pageUrl = tab.getUrl();
            if (pageUrl == null || pageUrl.startsWith("file:")) {
                return;
            }
            if (bookmarkManager.handler != null) {
                new BookmarkManager.ThumbnailEntry();
                bookmarkManager.handler.sendMessage(bookmarkManager.handler.obtainMessage(6, new String[]{pageUrl, oldUrl}));
            }
        }
    }

    @Override
    public final void saveBookmark(String url, String title, Bitmap favicon) {
        BookmarkManager bookmarkManager = BookmarkManager.getInstance();
        // An empty URL or a missing bookmark handler saves nothing, not even the row.
        if (TextUtils.isEmpty(url) || bookmarkManager.handler == null) {
            return;
        }
        // Queued on the bookmark thread in order: the row, then its title and icon.
        bookmarkManager.addOrRemove(url, true);
        if (!TextUtils.isEmpty(title)) {
            bookmarkManager.handler.sendMessage(bookmarkManager.handler.obtainMessage(6, new String[]{url, title}));
        }
        if (favicon != null) {
            BookmarkManager.BookmarkEntry entry = new BookmarkManager.BookmarkEntry();
            entry.url = url;
            entry.title = title;
            entry.icon = favicon;
            bookmarkManager.handler.sendMessage(bookmarkManager.handler.obtainMessage(31, entry));
        }
    }

    /** Opens a blank tab of the other kind, which becomes the current one. */
    @Override
    public final void toggleIncognito() {
        // The screen opens the blank tab of the other kind itself.
        if (browserUi != null) {
            browserUi.onTabModeChanged(!isIncognito());
        }
    }

    @Override
    public final void dismissMenu() {
        if (browserUi != null) {
            browserUi.hideMenuPanel();
        }
    }

    /** The menu's ad needs nothing from the page. */
    @Override
    public final void onMenuAdShown() {
    }

    @Override
    public final void onSearchBarClicked() {
        if (browserUi != null) {
            browserUi.onAddressBarActivated();
        }
    }

    @Override
    public final void openSearchPage(String text, boolean animate) {
        if (browserUi != null) {
            browserUi.openSearchPage();
            if (!TextUtils.isEmpty(text)) {
                browserUi.onInputTextChanged(text);
            }
        }
    }

    @Override
    public final void search(String text) {
        // Search text takes the same path as a typed address, so a query that looks like a URL
        // loads directly.
        loadInputUrl(text);
    }
}
