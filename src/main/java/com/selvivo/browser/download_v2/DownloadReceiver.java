/*
 * Handles broadcasts for the download system, branching on the intent action. Boot, media-mounted,
 * a connected network and the wake-up action all start CoreService. The open, list and hide
 * actions query one download row through a content URI owned by this app, then launch a viewer or
 * the browser activity and may mark the row hidden. The complete and start actions keep a shared
 * set of non-APK download ids in the DownloadState singleton, and completion may also request a
 * native ad through DownloadAdController.
 */
package com.selvivo.browser.download_v2;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.selvivo.browser.R;
import com.selvivo.browser.main.SuperBrowserActivity;
import com.selvivo.browser.service.CoreService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.AdStrategyParser;
import unnamed.CachedNativeAdLoader;
import unnamed.CardHelper;
import unnamed.DownloadAdController;
import unnamed.DownloadApkAdConfig;
import unnamed.DownloadSettings;
import unnamed.DownloadState;
import unnamed.HostCallbacks;
import unnamed.MimeTypeHelper;
import unnamed.NetworkStateHelper;
import unnamed.PrefsReader;
import unnamed.StatsReporter;
import unnamed.ToastUtils;

public class DownloadReceiver extends BroadcastReceiver {

    public static List<Object> sPendingTasks = new ArrayList<Object>();

    /**
     * Created on the first onReceive of this instance. hideDownloadNotification calls it with the
     * row id, so it must exist before any open, list or hide handling.
     */
    HostCallbacks mDownloadHandler = null;

    @Override
    public void onReceive(Context context, Intent intent) {

        if (mDownloadHandler == null) {
            mDownloadHandler = new NetworkStateHelper(context);
        }

        String action = intent.getAction();
        // A missing or empty action gives nothing to dispatch, so the intent is dropped.
        if (action == null || "".equals(action)) {
            return;
        }

        if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
            // boot completed listener
            startCoreService(context);
            return;
        }

        if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
            startCoreService(context);
            return;
        }

        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            // Only a connected network restarts the service; a disconnect event or a missing extra
            // is ignored.
            if (info != null && info.isConnected()) {
                startCoreService(context);
            }
            return;
        }

        if (action.equals("com.selvivo.browser.download.DOWNLOAD_WAKEUP")) {
            startCoreService(context);
            return;
        }

        if (action.equals("com.selvivo.browser.download.DOWNLOAD_OPEN")
                || action.equals("com.selvivo.browser.download.DOWNLOAD_LIST")
                || action.equals("com.selvivo.browser.download.DOWNLOAD_HIDE")) {
            Uri contentUri = intent.getData();
            // The URI must use the content scheme and resolve to a provider in this app's own
            // package. Any other URI, including null, is rejected before any query runs.
            if (!isOwnContentUri(context, contentUri)) {
                return;
            }
            Cursor cursor = context.getContentResolver().query(contentUri, null, null, null, null);
            if (cursor != null) {
                try {
                    // An empty result does nothing.
                    if (cursor.moveToFirst()) {
                        // Opening the file also runs the hide step, which changes the row only
                        // when its status is completed and its visibility is 1.
                        if (action.equals("com.selvivo.browser.download.DOWNLOAD_OPEN")) {
                            openDownload(context, cursor);
                            hideDownloadNotification(context, contentUri, cursor);
                        } else if (action.equals("com.selvivo.browser.download.DOWNLOAD_LIST")) {
                            Intent downloadIntent = new Intent(context, SuperBrowserActivity.class);
                            downloadIntent.setAction("com.selvivo.browser.download.click.notification");
                            downloadIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // Status and title are passed on to the activity. The notification is
                            // hidden only once the status counts as completed, so rows still in
                            // progress stay visible.
                            int status = cursor.getInt(cursor.getColumnIndex("status"));
                            downloadIntent.putExtra("com.selvivo.browser.download.status", status);
                            downloadIntent.putExtra("extra_download_title", cursor.getString(cursor.getColumnIndex("title")));
                            context.startActivity(downloadIntent);
                            if (((DownloadSettings.Impl) null).isStatusCompleted(status)) {
                                hideDownloadNotification(context, contentUri, cursor);
                            }
                        } else if (action.equals("com.selvivo.browser.download.DOWNLOAD_HIDE")) {
                            hideDownloadNotification(context, contentUri, cursor);
                        }
                    }
                } catch (Exception e) {
                } finally {
                    try {
                        cursor.close();
                    } catch (Exception e) {
                    }
                }
            }
            return;
        }

        if (action.equals("com.selvivo.action.DOWNLOAD_COMPLETE")) {
            String downloadTitle = intent.getStringExtra("extra_download_title");
            int status = intent.getIntExtra("extra_download_status", -1);
            // Only status 200 goes on; a missing extra reads as -1 and stops here.
            if (status != 200) {
                return;
            }
            // Empty titles and .apk files are skipped, the same filter as DOWNLOAD_START, so the
            // id set tracks only non-APK downloads.
            if (TextUtils.isEmpty(downloadTitle) || downloadTitle.endsWith(".apk")) {
                return;
            }
            // The id defaults to 0 when absent. Removal locks on the set itself, the same lock
            // DOWNLOAD_START holds while adding.
            long downloadId = intent.getLongExtra("extra_download_id", 0);
            DownloadState state = DownloadState.getInstance();
            if (state.downloadIds != null) {
                synchronized (state.downloadIds) {
                    state.downloadIds.remove(downloadId);
                }
            }
            // The last completed id and title are kept on the singleton. When a display is
            // pending, the stat is logged and custom card 502 is refreshed.
            state.downloadId = downloadId;
            state.downloadTitle = downloadTitle;
            if (state.pendingDisplay) {
                StatsReporter.logCustom("b_locker_show_download");
                CardHelper.refreshCustomCard(context, 502);
            }
            // request download ad
            DownloadAdController ctrl = DownloadAdController.getInstance(context);
            // The ad is requested only when the notification preference is on (default true) and
            // the controller has no policy or the policy allows showing.
            if (PrefsReader.getBoolean(ctrl.context, "service_process_sp", "sp_key_is_show_download_notification",
                    true) && (ctrl.policy == null || ctrl.policy.shouldShow())) {
                DownloadApkAdConfig config = DownloadApkAdConfig.getInstance();
                boolean autoDisplay = config.getInt("enable", 1) == 1;
                CachedNativeAdLoader.PlacementRequest request = new CachedNativeAdLoader.PlacementRequest("MillionBr-DownlManager-Native-0009", autoDisplay,
                        AdStrategyParser.parse(config, "strategy", ""));
                // Config values in seconds become milliseconds. With the defaults, wait is 5 *
                // 1000 = 5000 ms and timeout is 20 * 1000 = 20000 ms.
                request.waitMs = config.getInt("best.wait.sec", 5) * 1000;
                request.singleRequest = config.isRequestTypeEnabled();
                request.timeoutMs = config.getInt("timeout.sec", 20) * 1000;
                ctrl.loader.loadAd(request, false, ctrl);
            }

            return;
        }

        if (action.equals("com.selvivo.action.DOWNLOAD_START")) {
            String downloadTitle = intent.getStringExtra("extra_download_title");
            if (TextUtils.isEmpty(downloadTitle) || downloadTitle.endsWith(".apk")) {
                return;
            }
            long downloadId = intent.getLongExtra("extra_download_id", 0);
            DownloadState state = DownloadState.getInstance();
            // An id of 0, the default when the extra is missing, is never added. Nothing is added
            // while the set is uninitialized.
            if (state.downloadIds == null || downloadId == 0) {
                return;
            }
            synchronized (state.downloadIds) {
                state.downloadIds.add(downloadId);
            }
            return;
        }

    }

    /**
     * Records the row id from the URI through the handler. For a completed row whose visibility
     * column is 1, it writes visibility 0 back through the same URI. getColumnIndexOrThrow throws
     * if a column is absent, and in onReceive the surrounding catch absorbs that.
     */
    private void hideDownloadNotification(Context context, Uri contentUri, Cursor cursor) {
        mDownloadHandler.setTimestamp(ContentUris.parseId(contentUri));
        int status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
        int visibility = cursor.getInt(cursor.getColumnIndexOrThrow("visibility"));
        if (((DownloadSettings.Impl) null).isStatusCompleted(status) &&
                visibility == 1) {
            ContentValues values = new ContentValues();
            values.put("visibility", 0);
            context.getContentResolver().update(contentUri, values, null, null);
        }
    }

    private void openDownload(Context context, Cursor cursor) {
        String filepath =
                cursor.getString(cursor.getColumnIndexOrThrow("_data"));
        String mimetype =
                cursor.getString(cursor.getColumnIndexOrThrow("mimetype"));
        if (TextUtils.isEmpty(filepath)) {
            ToastUtils.show(context, context.getString(R.string.download_filepath_error), Toast.LENGTH_LONG);
            return;
        }
        Uri path = Uri.parse(filepath);
        if (path.getScheme() == null) {
            path = Uri.fromFile(new File(filepath));
        }
        Intent activityIntent = new Intent(Intent.ACTION_VIEW);
        activityIntent.setDataAndType(path, MimeTypeHelper.getMimeType(context, filepath, mimetype));
        // NEW_TASK is required because the receiver's context is not an activity.
        activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(activityIntent);
        } catch (ActivityNotFoundException ex) {

        }
    }

    private static void startCoreService(Context context) {
        Intent intent = new Intent(context, CoreService.class);
        context.startService(intent);
    }

    private static boolean isOwnContentUri(Context context, Uri uri) {
        if (uri == null || !ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())
                || TextUtils.isEmpty(uri.getAuthority())) {
            return false;
        }
        // resolveContentProvider returns null for an unknown authority. A provider is accepted
        // only when its package equals this app's package name.
        ProviderInfo info = context.getPackageManager().resolveContentProvider(uri.getAuthority(), 0);
        return info != null && context.getPackageName().equals(info.packageName);
    }

}
