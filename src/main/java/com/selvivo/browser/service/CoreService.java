/*
 * Long-running Android service that, unless NetworkUtils.isAllowed() is false at creation, sets up
 * the browser's background features. It registers screen, media, locale and local broadcast
 * receivers, configures the shared push message manager and submits push registration. It also
 * watches the system clipboard so a copied link can be offered through a floating view or a
 * notification. Commands arrive as intent actions in onStartCommand, which logs statistics,
 * reschedules reminders, reshows the last copied link or cancels the copy notification. onDestroy
 * undoes what onCreate registered, but only when the service was not disabled, and dump prints
 * every download the download controller tracks.
 */
package com.selvivo.browser.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.selvivo.browser.main.SuperBrowserActivity;
import com.selvivo.browser.receiver.BrowserOperator;
import com.wasp.sdk.push.PushMessageManager;
import com.wasp.sdk.push.PushRegisterTask;
import com.wasp.sdk.push.PushMessageHandler;

import java.io.FileDescriptor;
import java.io.PrintWriter;

import unnamed.ActivityUtils;
import unnamed.ClipboardChangeNotifier;
import unnamed.CopyFloatController;
import unnamed.CopyFloatCallbackImpl;
import unnamed.CopyFloatManager;
import unnamed.CopyFloatNotifier;
import unnamed.CopyFloatView;
import unnamed.DownloadController;
import unnamed.DownloadTask;
import unnamed.LocalBroadcaster;
import unnamed.MillionaireHelper;
import unnamed.MillionaireReminder;
import unnamed.NetworkUtils;
import unnamed.WindowPermissionChecker;
import unnamed.PrefsReader;
import unnamed.PushConfig;
import unnamed.PushListener;
import unnamed.PushIdListener;
import unnamed.SearchNotifyManager;
import unnamed.ServiceLocator;
import unnamed.StatsReporter;
import unnamed.SystemClipboardNotifier;
import unnamed.TaskExecutor;
import unnamed.UrlUtils;

public class CoreService extends Service {
    /**
     * Application context assigned in onCreate; it stays null when the service disables itself,
     * and CoreServicePushConfig reads it through its service reference on every getter call.
     */
    Context appContext;

    private DownloadController downloadManager;

    private BrowserOperator browserOperator;

    private CopyFloatController floatCopyView;
    private ClipboardChangeNotifier clipboardMonitor;
    /**
     * Set only in onCreate when networking is not allowed; onDestroy checks it so a disabled
     * service skips unregistering receivers it never registered.
     */
    private boolean disabled = false;

    /**
     * Runs on each change reported by clipboardMonitor. It returns early until both the controller
     * and the monitor exist, and ignores empty clipboard content, so no statistics are logged for
     * it.
     */
    private ClipboardChangeNotifier.Listener clipboardListener = new ClipboardChangeNotifier.Listener() {
        @Override
        public void onChanged() {
            if (floatCopyView == null || clipboardMonitor == null) {
                return;
            }
            final CharSequence charContent = clipboardMonitor.getContent();
            if (TextUtils.isEmpty(charContent)) {
                return;
            }
            final String text = charContent.toString();
            if (TextUtils.isEmpty(text)) {
                return;
            }

            // Offer the link found in the copied text through the floating view and/or the notification
            CopyFloatController controller = floatCopyView;
            // The manager's daily reset runs before the overlay permission and enable checks that
            // follow.
            CopyFloatManager.getInstance(controller.context).resetDaily();
            // Without permission to draw over other apps nothing is offered, but the preference
            // flag and statistics further down are still recorded.
            if (WindowPermissionChecker.canDrawOverlays(CopyFloatManager.getInstance(controller.context).context)
                    && !TextUtils.isEmpty(text)) {
                // Only a URL extracted from the text is offered; when extraction yields nothing,
                // only the bookkeeping below runs.
                String url = UrlUtils.extractUrl(text);
                if (!TextUtils.isEmpty(url)) {
                    // The floating view is created lazily on the first link and kept on the
                    // controller for reuse, with a callback bound to that same controller.
                    if (controller.floatView == null) {
                        controller.floatView = new CopyFloatView(controller.context);
                        controller.floatView.setIFloatWindowCallback(new CopyFloatCallbackImpl(controller));
                    }
                    // A link is offered only when the view is not already showing, the browser's
                    // main activity is not in front, and the URL differs from the last one
                    // offered, so copying the same link twice in a row offers it once.
                    if (!controller.floatView.isShown()
                            && !ActivityUtils.isActivityOnTop(controller.context, SuperBrowserActivity.class.getName())
                            && !TextUtils.equals(controller.lastUrl, url)) {
                        if (TextUtils.isEmpty(controller.lastUrl)) {
                            controller.lastUrl = url;
                        }
                        // lastUrl is also what the show.float.copy.view action in onStartCommand
                        // reshows later.
                        controller.lastUrl = url;
                        // The floating view and the notification are enabled separately, so
                        // either, both or neither may appear for one copy.
                        if (CopyFloatManager.getInstance(controller.context).isFloatViewEnabled()) {
                            controller.floatView.showText(url);
                        }
                        if (CopyFloatManager.getInstance(controller.context).isNotificationEnabled()) {
                            if (controller.notifier == null) {
                                controller.notifier = new CopyFloatNotifier(controller.context);
                            }
                            controller.notifier.showCopyNotification(url);
                        }
                    }
                }
            }

            // Records in the service process preferences that the clipboard changed; this happens
            // for any non-empty text, whether or not a link was offered.
            PrefsReader.putBoolean(appContext, "service_process_sp", "sp_key_is_clipboard_content_changed", true);

            // Classifies the copy: text that is a link is logged at once as link_copy; otherwise
            // extraction decides between text_copy and mix_copy. The generic copy event is logged
            // in every case.
            if (UrlUtils.isLink(text)) {
                StatsReporter.logTaskEvent("link_copy");
            } else {
                // Extraction for the non-link case runs as a task on the shared executor; text is
                // final so the Runnable can capture it.
                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(UrlUtils.extractUrl(text))) {
                            StatsReporter.logTaskEvent("text_copy");
                        } else {
                            StatsReporter.logTaskEvent("mix_copy");
                        }
                    }
                });
            }
            StatsReporter.logTaskEvent("copy");
        }
    };

    /**
     * Knows one message code; for it, it obtains the SearchNotifyManager singleton except on API
     * levels 24 and 25. onDestroy removes pending messages with that code.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1044992:
                    if (Build.VERSION.SDK_INT == 24 || Build.VERSION.SDK_INT == 25) {
                        return;
                    }
                    // getInstance is called for its effect of obtaining the singleton; the
                    // returned instance is discarded.
                    SearchNotifyManager.getInstance(appContext);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Registered in onCreate for locale changes, screen on and off, and the
     * action_update_notify_text broadcast that NotifyJobService sends.
     */
    private BroadcastReceiver systemReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            // A locale change reshows the search notification and then refreshes it, returning
            // before the other branches are tested.
            if (Intent.ACTION_LOCALE_CHANGED.equals(intent.getAction())) {
                SearchNotifyManager.getInstance(appContext).showSearchNotification();
                refreshNotification();
                return;
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                if (Build.VERSION.SDK_INT == 24 || Build.VERSION.SDK_INT == 25) {
                    return;
                }
                SearchNotifyManager.getInstance(appContext);
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                if (Build.VERSION.SDK_INT == 24 || Build.VERSION.SDK_INT == 25) {
                    return;
                }
                SearchNotifyManager.getInstance(appContext);
            } else if (intent.getAction().equals("action_update_notify_text")) {
                // Unlike the screen events, this action is handled on every API level, including
                // 24 and 25.
                SearchNotifyManager.getInstance(appContext);
            }
        }
    };

    /**
     * Decides once whether the service runs; when disabled it stops itself and skips all setup,
     * leaving every other field null.
     */
    @Override
    @SuppressLint("NewApi")
    public void onCreate() {
        super.onCreate();

        if (!NetworkUtils.isAllowed()) {
            disabled = true;
        }

        if (disabled) {
            super.onCreate();
            // If its disabled, Stop itself
            stopSelf();
            return;
        }

        super.onCreate();
        // appContext must be set before the push config is built below, because
        // CoreServicePushConfig reads it whenever its identifiers are compared.
        appContext = getApplicationContext();
        downloadManager = DownloadController.getInstance(appContext);

        // Keep the service in the foreground on API levels below 18
        if (Build.VERSION.SDK_INT < 18) {
            try {
                Notification notification = new Notification();
                notification.flags |= Notification.FLAG_FOREGROUND_SERVICE;
                // Notification.priority exists from API 16, hence the nested level check.
                if (Build.VERSION.SDK_INT > 15) {
                    notification.priority = Notification.PRIORITY_MAX;
                }
                // A failure to enter the foreground is ignored so the rest of onCreate still runs.
                startForeground(10811, notification);
            } catch (Exception e) {
            }
        }

        // BrowserOperator receives screen on and off, media mount and eject, and one local
        // broadcast action; onDestroy unregisters it from both the context and the local
        // broadcaster.
        browserOperator = new BrowserOperator(appContext);
        IntentFilter screenFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        browserOperator.context.registerReceiver(browserOperator, screenFilter);
        IntentFilter mediaFilter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
        mediaFilter.addAction(Intent.ACTION_MEDIA_EJECT);
        // Media broadcasts carry a file: URI, so the filter matches them only with this data
        // scheme added.
        mediaFilter.addDataScheme("file");
        browserOperator.context.registerReceiver(browserOperator, mediaFilter);
        IntentFilter localFilter = new IntentFilter("com.apus.browser.action.CKUGR");
        LocalBroadcaster.getInstance(browserOperator.context).registerReceiver(browserOperator, localFilter);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction("action_update_notify_text");
        registerReceiver(systemReceiver, intentFilter);

        // Installs a new config on the shared push manager and records in configChanged whether an
        // earlier config differed; registration is then submitted with that flag.
        PushMessageManager pushManager = PushMessageManager.getInstance();
        PushConfig pushConfig = new CoreServicePushConfig(this);
        boolean configChanged = true;
        pushManager.context = getApplicationContext();
        // configChanged stays true only when a previous config exists, is not equal, and at least
        // one of the six identifiers differs. With no previous config, as on a first start, it
        // becomes false. Both branches install the new config.
        if (pushManager.config != null && !pushManager.config.equals(pushConfig)
                && (!TextUtils.equals(pushManager.config.getProductId(), pushConfig.getProductId())
                || !TextUtils.equals(pushManager.config.getVersionName(), pushConfig.getVersionName())
                || !TextUtils.equals(pushManager.config.getDeviceId(), pushConfig.getDeviceId())
                || !TextUtils.equals(pushManager.config.getClientId(), pushConfig.getClientId())
                || !TextUtils.equals(pushManager.config.getUserId(), pushConfig.getUserId())
                || !TextUtils.equals(pushManager.config.getVersionCode(), pushConfig.getVersionCode()))) {
            pushManager.config = pushConfig;
        } else {
            pushManager.config = pushConfig;
            configChanged = false;
        }
        // The push receiver and the main-looper handler are each created only while still null, so
        // a later onCreate does not register the receiver a second time.
        if (pushManager.getContext() != null) {
            if (pushManager.receiver == null) {
                pushManager.receiver = pushManager.new PushReceiver((byte) 0);
                IntentFilter pushFilter = new IntentFilter();
                pushFilter.addAction("com.wasp.push.onconnlost");
                pushFilter.addAction("com.wasp.push.onreceivemsg");
                pushFilter.addAction(Intent.ACTION_SCREEN_ON);
                // Registration errors are ignored; the handler is still created afterwards.
                try {
                    pushManager.getContext().registerReceiver(pushManager.receiver, pushFilter);
                } catch (Exception e) {
                }
            }
            if (pushManager.handler == null) {
                pushManager.handler = new PushMessageHandler(pushManager, pushManager.getContext().getMainLooper());
            }
        }
        // Registration is handed to the manager's executor with the new config and change flag
        // after the receiver and handler are in place.
        pushManager.executor.submit(new PushRegisterTask(pushManager, pushConfig, configChanged));

        // The listener is stored under key "184", replacing any earlier listener there, and given
        // the same value parsed as its push id.
        PushListener idPushListener = new PushIdListener();
        if (!TextUtils.isEmpty("184")) {
            pushManager.listeners.remove("184");
            pushManager.listeners.put("184", idPushListener);
            try {
                idPushListener.setPushId(Integer.valueOf("184").intValue());
            } catch (NumberFormatException e) {
            }
        }

        // Until floatCopyView is assigned on the next lines, the clipboard listener returns early.
        clipboardMonitor = new SystemClipboardNotifier(this);
        clipboardMonitor.addListener(clipboardListener);
        floatCopyView = new CopyFloatController(appContext);

        refreshNotification();
    }

    /**
     * Obtains the SearchNotifyManager singleton and discards it.
     */
    private void refreshNotification() {
        SearchNotifyManager.getInstance(appContext);
    }

    /**
     * Binding is not supported; clients can only start the service.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Dispatches on the intent action. A null intent, which the system passes when it restarts a
     * sticky service, only reschedules the millionaire reminders.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (null != intent) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                // The update check reports a statistics event naming the update and its source.
                if ("com.selvivo.browser.action.check_update".equals(action)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("name_s", "update");
                    if ("com.selvivo.browser.action.check_update".equals(action)) {
                        bundle.putString("from_source_s", "tips");
                    } else {
                        bundle.putString("from_source_s", "notification");
                    }
                    StatsReporter.sendEvent(67262581, bundle);
                } else if ("com.selvivo.browser.action.statistic_onstop".equals(action)) {
                    // millionaire
                    MillionaireHelper.reschedule(appContext);
                    MillionaireReminder.reschedule(appContext);
                } else if ("com.selvivo.browser.show.searchbox.notification".equals(action)) {
                } else if ("com.selvivo.browser.show.float.copy.view".equals(action)) {
                    // Reshows the last link saved by the clipboard listener. Unlike the listener
                    // it needs an existing floating view, does not create one, and does not
                    // compare against lastUrl.
                    if (floatCopyView != null) {
                        CopyFloatController controller = floatCopyView;
                        CopyFloatManager.getInstance(controller.context).resetDaily();
                        // formatUrl must give a non-empty result for lastUrl before anything is
                        // shown.
                        if (WindowPermissionChecker.canDrawOverlays(CopyFloatManager.getInstance(controller.context).context)
                                && !TextUtils.isEmpty(controller.lastUrl)
                                && !TextUtils.isEmpty(UrlUtils.formatUrl(controller.lastUrl))
                                && controller.floatView != null && !controller.floatView.isShown()
                                && !ActivityUtils.isActivityOnTop(controller.context, SuperBrowserActivity.class.getName())) {
                            if (CopyFloatManager.getInstance(controller.context).isFloatViewEnabled()) {
                                controller.floatView.showText(controller.lastUrl);
                            }
                            if (CopyFloatManager.getInstance(controller.context).isNotificationEnabled()) {
                                if (controller.notifier == null) {
                                    controller.notifier = new CopyFloatNotifier(controller.context);
                                }
                                controller.notifier.showCopyNotification(controller.lastUrl);
                            }
                        }
                    }
                } else if ("com.selvivo.browser.restart.main.activity".equals(action)) {
                    if (browserOperator != null) {
                        if (browserOperator.handler != null) {
                            // Asks BrowserOperator's handler to process message 4 after 100 ms;
                            // onDestroy removes pending messages with that code.
                            browserOperator.handler.sendEmptyMessageDelayed(4, 100L);
                        }
                    }
                } else if ("com.selvivo.browser.schedule_activation".equals(action)) {
                } else if ("action_copy_open_url".equals(action)) {
                    // Closing the link copy notification cancels its id and logs the close; a
                    // cancel failure is ignored and the event is still logged.
                    NotificationManager notificationManager =
                            (NotificationManager) ServiceLocator.getSystemService(appContext, Context.NOTIFICATION_SERVICE);
                    try {
                        // clip copy notification
                        notificationManager.cancel(1044481);
                    } catch (Exception e) {
                    }
                    StatsReporter.logFromSource("close", "link_copy_notification");
                } else if ("com.selvivo.browser.update.millionaire.notification".equals(action)) {
                    // millionaire
                    MillionaireHelper.reschedule(appContext);
                    MillionaireReminder.reschedule(appContext);
                }
            }

            // The download query flag is read for every non-null intent regardless of its action,
            // so it can accompany any command.
            if (intent.getBooleanExtra("extra_query_download_message", false)) {
                if (downloadManager != null) {
                    downloadManager.queryDownloads();
                }
            }
        } else {
            MillionaireHelper.reschedule(appContext);
            MillionaireReminder.reschedule(appContext);
        }

        // START_STICKY asks the system to recreate the service after it is killed, delivering a
        // null intent, which the else branch above handles.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cleanup is skipped for a disabled service because onCreate returned before registering
        // anything.
        if (!disabled) {
            if (browserOperator != null) {
                // One unregisterReceiver call removes both context registrations made with the
                // screen and media filters.
                browserOperator.context.unregisterReceiver(browserOperator);
                LocalBroadcaster.getInstance(browserOperator.context).unregisterReceiver(browserOperator);
                if (browserOperator.handler != null) {
                    browserOperator.handler.removeMessages(4);
                }
            }
            if (downloadManager != null) {
                // Stops the download controller's content observer from receiving further change
                // callbacks.
                downloadManager.context.getContentResolver().unregisterContentObserver(downloadManager.observer);
            }
            unregisterReceiver(systemReceiver);
            clipboardMonitor.removeListener(clipboardListener);
            if (handler != null) {
                handler.removeMessages(1044992);
            }
        }
    }

    /**
     * Dumps the state of all downloads.
     */
    @Override
    protected void dump(FileDescriptor fd, PrintWriter writer, String[] args) {
        // Runs when the service's state is dumped, printing one block per tracked download: id,
        // last modification, owner package and uid, URL, MIME type, user agent, file name, status,
        // byte progress, failure count and retry time. Cookies and referer are reported only as
        // yes or no, never by value.
        for (DownloadTask downloadInfo : downloadManager.downloads.values()) {
            writer.println("DownloadInfo:");

            writer.print("  mId=");
            writer.print(downloadInfo.id);
            writer.print(" mLastMod=");
            writer.print(downloadInfo.lastModified);
            writer.print(" mPackage=");
            writer.print(downloadInfo.packageName);
            writer.print(" mUid=");
            writer.println(downloadInfo.uid);

            writer.print("  mUri=");
            writer.print(downloadInfo.url);
            writer.print(" mMimeType=");
            writer.print(downloadInfo.mimeType);
            writer.print(" mCookies=");
            writer.print((downloadInfo.cookies != null) ? "yes" : "no");
            writer.print(" mReferer=");
            writer.println((downloadInfo.referer != null) ? "yes" : "no");

            writer.print("  mUserAgent=");
            writer.println(downloadInfo.userAgent);

            writer.print("  mFileName=");
            writer.println(downloadInfo.fileName);

            writer.print("  mStatus=");
            writer.print(downloadInfo.status);
            writer.print(" mCurrentBytes=");
            writer.print(downloadInfo.currentByte);
            writer.print(" mTotalBytes=");
            writer.println(downloadInfo.totalByte);

            writer.print("  mNumFailed=");
            writer.print(downloadInfo.numFailed);
            writer.print(" mRetryAfter=");
            writer.println(downloadInfo.retryAfter);
        }
    }
}
