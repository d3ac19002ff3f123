/*
 * Keeps an in-memory DownloadTask for each provider row and drives the transfers from them.
 * Observer notifications, workers that end and the timer all lead to wake, which posts
 * queryDownloads on a dedicated handler thread. That pass refreshes idle tasks from their rows,
 * checks mayStart and networkStatus, and hands runnable tasks to TaskExecutor. runDownload fetches
 * over HTTP, resuming from the file's length, writes progress and status back to the row, and ends
 * in finish or failedAttempt. The downloads map is the lock shared by scans and workers, and every
 * step is broadcast within this app's package.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * The download engine: watches the download provider, runs each row that may run now on a worker
 * thread (fetch over HTTP, resume with a Range request, write the file), writes progress and
 * state back to the row, and announces starts, pauses, failures and completions.
 */
public final class DownloadController {
    /**
     * Every query, update and observer registration uses this URI; single rows are addressed by
     * appending the row id.
     */
    private static final Uri ALL = DownloadSettings.DownloadSettingsEntry.ALL_DOWNLOADS_CONTENT_URI;
    /**
     * failedAttempt schedules another try only while numFailed + 1 stays below this. With the
     * network up each time, the first four failures get timed retries and the fifth ends in a data
     * error.
     */
    private static final int MAX_RETRIES = 5;
    /**
     * The delay grows with the failure count: 30 s after the first failure, 60 s after the second,
     * up to 120 s after the fourth.
     */
    private static final long RETRY_DELAY_MS = 30000L;
    /**
     * How long a row held back by the network waits before a scan looks at it again.
     */
    private static final long NETWORK_RECHECK_MS = 10000L;
    /**
     * The minimum gap between progress writes and broadcasts, so a fast transfer does not update
     * the row after every 8 KB buffer.
     */
    private static final long PROGRESS_INTERVAL_MS = 500L;
    private static final String CHANNEL_ID = "downloads";

    static DownloadController instance;

    public final Context context;
    /** Every row of the provider, by id. */
    public final Map<Long, DownloadTask> downloads = new HashMap<>();
    public final ContentObserver observer;
    /**
     * The looper of the download-engine thread. Posted scans and observer callbacks run here one
     * at a time, while transfers run on TaskExecutor.
     */
    final Handler handler;

    /**
     * Kept apart from timer so that wake can replace a pending rescan without dropping a scheduled
     * retry check.
     */
    private final Runnable recheck = new Runnable() {
        @Override
        public void run() {
            queryDownloads();
        }
    };
    /** The next look at rows waiting for a retry time or a network. */
    private final Runnable timer = new Runnable() {
        @Override
        public void run() {
            queryDownloads();
        }
    };
    /**
     * The shortest delay any row asked for during the current scan; 0 means no timed look is
     * needed.
     */
    private long nextWake;

    private DownloadController(Context context) {
        this.context = context.getApplicationContext();
        // A dedicated thread keeps provider queries and network checks off the caller's thread.
        HandlerThread thread = new HandlerThread("download-engine");
        thread.start();
        handler = new Handler(thread.getLooper());
        observer = new ContentObserver(handler) {
            @Override
            public void onChange(boolean selfChange) {
                wake();
            }
        };
        // Passing true also reports changes to single-row URIs below ALL, the ones update writes
        // to.
        this.context.getContentResolver().registerContentObserver(ALL, true, observer);
        // The first scan treats rows still marked running like pending ones, because mayStart lets
        // STATUS_RUNNING start.
        wake();
    }

    public static synchronized DownloadController getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadController(context);
        }
        return instance;
    }

    /** Looks at the rows soon, once for any number of calls made before it runs. */
    void wake() {
        // Removing first merges a burst of notifications, such as progress writes from several
        // workers, into one scan.
        handler.removeCallbacks(recheck);
        handler.post(recheck);
    }

    /** Reads every row again, forgets deleted ones and starts the rows that may run now. */
    public void queryDownloads() {
        // A worker clears its running flag under the same lock, so the flag cannot change partway
        // through this pass.
        synchronized (downloads) {
            // Rows that need a later look lower this through wakeIn; the timer is set from it at
            // the end.
            nextWake = 0;
            Set<Long> seen = new HashSet<>();
            Cursor cursor = context.getContentResolver().query(ALL, null, null, null, null);
            if (cursor == null) {
                // Without a cursor the pass returns before pruning and before touching the timer,
                // so a timer set by an earlier pass stays.
                return;
            }
            try {
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                    // Ids missing from this set at the end have been deleted from the provider.
                    seen.add(id);
                    DownloadTask task = downloads.get(id);
                    if (task == null) {
                        task = new DownloadTask();
                        downloads.put(id, task);
                    }
                    if (task.running) {
                        // The worker owns progress and state; only the user's choices come in.
                        task.control = cursor.getInt(cursor.getColumnIndexOrThrow("control"));
                        task.allowedNetworkTypes = cursor.getInt(cursor.getColumnIndexOrThrow("allowed_network_types"));
                    } else {
                        // An idle task is refreshed from every column, since no worker is writing
                        // to it.
                        readRow(task, cursor);
                        if (mayStart(task)) {
                            start(task);
                        }
                    }
                }
            } finally {
                cursor.close();
            }
            for (Iterator<Map.Entry<Long, DownloadTask>> it = downloads.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<Long, DownloadTask> entry = it.next();
                // Marking the task deleted lets a worker still holding it stop its loop and remove
                // the partial file.
                if (!seen.contains(entry.getKey())) {
                    entry.getValue().deleted = true;
                    it.remove();
                }
            }
            // One timer covers every waiting row, because each scan works out the shortest delay
            // again.
            handler.removeCallbacks(timer);
            if (nextWake > 0) {
                handler.postDelayed(timer, nextWake);
            }
        }
    }

    private void wakeIn(long delay) {
        // Keeps the smallest requested delay: asking for 25000 and then 10000 leaves 10000.
        nextWake = nextWake == 0 ? delay : Math.min(nextWake, delay);
    }

    private void readRow(DownloadTask task, Cursor c) {
        task.id = c.getLong(c.getColumnIndexOrThrow("_id"));
        task.downloadId = task.id;
        task.url = c.getString(c.getColumnIndexOrThrow("uri"));
        task.hint = c.getString(c.getColumnIndexOrThrow("hint"));
        task.data = c.getString(c.getColumnIndexOrThrow("_data"));
        task.mimeType = c.getString(c.getColumnIndexOrThrow("mimetype"));
        task.fileName = c.getString(c.getColumnIndexOrThrow("title"));
        task.status = c.getInt(c.getColumnIndexOrThrow("status"));
        task.control = c.getInt(c.getColumnIndexOrThrow("control"));
        task.visibility = c.getInt(c.getColumnIndexOrThrow("visibility"));
        task.currentByte = c.getLong(c.getColumnIndexOrThrow("current_bytes"));
        task.totalByte = c.getLong(c.getColumnIndexOrThrow("total_bytes"));
        task.allowedNetworkTypes = c.getInt(c.getColumnIndexOrThrow("allowed_network_types"));
        task.lastModified = c.getLong(c.getColumnIndexOrThrow("lastmod"));
        task.userAgent = c.getString(c.getColumnIndexOrThrow("useragent"));
        task.referer = c.getString(c.getColumnIndexOrThrow("referer"));
        task.cookies = c.getString(c.getColumnIndexOrThrow("cookiedata"));
        task.numFailed = c.getInt(c.getColumnIndexOrThrow("numfailed"));
        task.retryAfter = c.getLong(c.getColumnIndexOrThrow("retry_after"));
        // The package and uid are this process's own, not values read from the row.
        task.packageName = context.getPackageName();
        task.uid = Process.myUid();
    }

    /**
     * Pending and interrupted rows run when the network suits them; rows waiting to retry run once
     * their time has come. Paused, finished and failed rows wait for the user.
     */
    private boolean mayStart(DownloadTask task) {
        // Control 1 is also the value that makes runDownload stop a running transfer as paused, so
        // such a row is never started here.
        if (task.control == 1) {
            return false;
        }
        switch (task.status) {
            case DownloadSettings.Impl.STATUS_WAITING_TO_RETRY:
                // Example: retryAfter 40 s from now gives a wait of 40000; the row stays put and a
                // scan is asked for in at most 40 s.
                long wait = task.retryAfter - System.currentTimeMillis();
                if (wait > 0) {
                    wakeIn(wait);
                    return false;
                }
                // fall through
            case DownloadSettings.Impl.STATUS_PENDING:
            case DownloadSettings.Impl.STATUS_RUNNING:
            case DownloadSettings.Impl.STATUS_WAITING_FOR_NETWORK:
            case DownloadSettings.Impl.STATUS_QUEUED_FOR_WIFI:
                int networkStatus = networkStatus(task);
                if (networkStatus == 0) {
                    return true;
                }
                // Writes only when the waiting status changes, so a recheck every 10 s does not
                // rewrite an unchanged row.
                if (task.status != networkStatus) {
                    ContentValues values = new ContentValues();
                    values.put("status", networkStatus);
                    update(task, values);
                }
                wakeIn(NETWORK_RECHECK_MS);
                return false;
            // Success, error, paused and any other statuses are never restarted by a scan.
            default:
                return false;
        }
    }

    /** 0 when the download may use the active network, else the status to wait in. */
    int networkStatus(DownloadTask task) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // No connectivity service or no connected network both mean waiting for a network.
        if (info == null || !info.isConnected()) {
            return DownloadSettings.Impl.STATUS_WAITING_FOR_NETWORK;
        }
        // allowedNetworkTypes is a bit mask: 2 for Wi-Fi, 1 for any other connected type, and -1
        // allows every type. Example: mask 2 on mobile data gives 2 & 1 = 0, so the row is queued
        // for Wi-Fi.
        int flag = info.getType() == ConnectivityManager.TYPE_WIFI ? 2 : 1;
        return task.allowedNetworkTypes == -1 || (task.allowedNetworkTypes & flag) != 0
                ? 0 : DownloadSettings.Impl.STATUS_QUEUED_FOR_WIFI;
    }

    private void start(final DownloadTask task) {
        // start is called only from within queryDownloads' lock; the set flag keeps later scans
        // from starting the same task twice.
        task.running = true;
        task.deleted = false;
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    runDownload(task);
                } finally {
                    // Under the rows' lock, so a row read while the transfer still ran (its status
                    // not yet final) is seen as running and not started again.
                    synchronized (downloads) {
                        task.running = false;
                    }
                    // Rescans after the worker ends, so a row changed meanwhile, or one now
                    // waiting to retry, is handled and gets its timer.
                    wake();
                }
            }
        });
    }

    private void runDownload(DownloadTask task) {
        // A row with no stored path has never started and gets a new file; otherwise its earlier
        // file is reused.
        boolean firstStart = task.data == null;
        File file = firstStart ? freeFile(task.hint) : new File(task.data);
        // The resume offset is the size of the file on disk, not current_bytes, which can lag by
        // up to one progress interval. Example: 3000000 bytes on disk sends Range bytes=3000000-.
        long start = !firstStart && task.currentByte > 0 && file.exists() ? file.length() : 0;
        ContentValues values = new ContentValues();
        values.put("status", DownloadSettings.Impl.STATUS_RUNNING);
        // Storing the path together with RUNNING makes a later start resume into the same file.
        values.put("_data", file.getPath());
        update(task, values);
        task.status = DownloadSettings.Impl.STATUS_RUNNING;
        task.data = file.getPath();
        // Create events go out only on the first start; every resume still sends the start event.
        if (firstStart) {
            announce("com.selvivo.action.DOWNLOAD_START", task);
            callback("ace_browser_download_create", task, 0);
        }
        callback("ace_browser_download_start", task, 0);

        HttpURLConnection connection = null;
        try {
            File parent = file.getParentFile();
            // A folder that cannot be made is reported as insufficient space.
            if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                finish(task, DownloadSettings.Impl.STATUS_INSUFFICIENT_SPACE_ERROR, 0);
                return;
            }
            URLConnection opened = new URL(task.url).openConnection();
            // Any connection that is not HTTP or HTTPS ends as a data error.
            if (!(opened instanceof HttpURLConnection)) {
                finish(task, DownloadSettings.Impl.STATUS_HTTP_DATA_ERROR, 0);
                return;
            }
            connection = (HttpURLConnection) opened;
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            if (!TextUtils.isEmpty(task.userAgent)) {
                connection.setRequestProperty("User-Agent", task.userAgent);
            }
            if (!TextUtils.isEmpty(task.cookies)) {
                connection.setRequestProperty("Cookie", task.cookies);
            }
            if (!TextUtils.isEmpty(task.referer)) {
                connection.setRequestProperty("Referer", task.referer);
            }
            if (start > 0) {
                connection.setRequestProperty("Range", "bytes=" + start + "-");
            }
            // A 200 means the whole body is coming, so the file is rewritten from byte 0. A 206 is
            // accepted only when a range was asked for. Any other code, or an unrequested 206,
            // ends the row: codes that DownloadStatus.Checker counts as errors become the status,
            // and anything else becomes a data error.
            int code = connection.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                start = 0;
            } else if (code != HttpURLConnection.HTTP_PARTIAL || start == 0) {
                finish(task, DownloadStatus.Checker.isError(code) ? code : DownloadSettings.Impl.STATUS_HTTP_DATA_ERROR, code);
                return;
            }
            long length = connection.getContentLengthLong();
            // The content length counts only the remaining bytes. Example: resuming at 3000000
            // with 2000000 left gives a total of 5000000; an unknown length gives -1.
            long total = length >= 0 ? start + length : -1;
            // The server's type is used only when the row had none, with parameters cut off:
            // "text/html; charset=utf-8" becomes "text/html".
            if (TextUtils.isEmpty(task.mimeType) && connection.getContentType() != null) {
                String type = connection.getContentType();
                int semicolon = type.indexOf(';');
                task.mimeType = (semicolon < 0 ? type : type.substring(0, semicolon)).trim();
            }
            values = new ContentValues();
            values.put("total_bytes", total);
            values.put("mimetype", task.mimeType);
            update(task, values);
            task.totalByte = total;

            long done = start;
            long lastReport = System.currentTimeMillis();
            InputStream in = connection.getInputStream();
            // Appends when resuming; otherwise any earlier content is truncated.
            FileOutputStream out = new FileOutputStream(file, start > 0);
            try {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    // Deletion is checked after each buffer is written; the file is removed only
                    // after the streams close.
                    if (task.deleted) {
                        break;
                    }
                    // A pause flushes and saves the exact byte count. Returning here still closes
                    // both streams and disconnects through the finally blocks.
                    if (task.control == 1) {
                        out.flush();
                        task.currentByte = done;
                        values = new ContentValues();
                        values.put("current_bytes", done);
                        values.put("status", DownloadSettings.Impl.STATUS_PAUSED_BY_APP);
                        update(task, values);
                        task.status = DownloadSettings.Impl.STATUS_PAUSED_BY_APP;
                        callback("ace_browser_paused_by_user", task, 0);
                        return;
                    }
                    long now = System.currentTimeMillis();
                    if (now - lastReport >= PROGRESS_INTERVAL_MS) {
                        lastReport = now;
                        task.currentByte = done;
                        values = new ContentValues();
                        values.put("current_bytes", done);
                        update(task, values);
                        callback("ace_browser_download_progress_changed", task, 0);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            if (task.deleted) {
                file.delete();
                return;
            }
            // A stream that ends short of a known length becomes an IOException, so it takes the
            // retry path.
            if (total >= 0 && done != total) {
                throw new IOException("got " + done + " of " + total + " bytes");
            }
            task.currentByte = done;
            task.totalByte = done;
            values = new ContentValues();
            values.put("current_bytes", done);
            values.put("total_bytes", done);
            // A success resets the failure count, so retries start fresh if the row is downloaded
            // again.
            values.put("numfailed", 0);
            update(task, values);
            DownloadManagerHelper.getInstance().scanFile(file);
            finish(task, DownloadSettings.Impl.STATUS_SUCCESS, code);
        } catch (IOException e) {
            // A deleted row only loses its partial file: no status is written and no event is
            // sent.
            if (task.deleted) {
                file.delete();
                return;
            }
            failedAttempt(task, e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** A broken transfer waits for the network, or is retried later up to MAX_RETRIES times. */
    private void failedAttempt(DownloadTask task, IOException e) {
        ContentValues values = new ContentValues();
        // The byte count comes from the file, so the next resume starts where the data actually
        // ends.
        if (task.data != null) {
            task.currentByte = new File(task.data).length();
            values.put("current_bytes", task.currentByte);
        }
        int networkStatus = networkStatus(task);
        // Losing the network is checked first and does not count as a failure or use up a retry.
        if (networkStatus != 0) {
            values.put("status", networkStatus);
            update(task, values);
            callback("ace_browser_download_waiting", task, 0);
        } else if (task.numFailed + 1 < MAX_RETRIES) {
            task.numFailed++;
            task.retryAfter = System.currentTimeMillis() + RETRY_DELAY_MS * task.numFailed;
            values.put("status", DownloadSettings.Impl.STATUS_WAITING_TO_RETRY);
            values.put("numfailed", task.numFailed);
            values.put("retry_after", task.retryAfter);
            update(task, values);
            callback("ace_browser_download_waiting", task, 0);
        } else {
            // Out of retries: the byte count is saved, then the row ends as a data error.
            update(task, values);
            finish(task, DownloadSettings.Impl.STATUS_HTTP_DATA_ERROR, 0);
        }
    }

    /** Records the final status, tells the browser and shows the notification the row asks for. */
    private void finish(DownloadTask task, int status, int httpCode) {
        task.status = status;
        ContentValues values = new ContentValues();
        values.put("status", status);
        values.put("lastmod", System.currentTimeMillis());
        update(task, values);
        boolean success = DownloadSettings.Impl.isStatusSuccess(status);
        // A failure before any byte came frees the name that freeFile claimed, for a retry.
        if (!success && task.data != null && new File(task.data).length() == 0) {
            new File(task.data).delete();
        }
        callback(success ? "ace_browser_download_completed" : "ace_browser_download_failed", task, httpCode);
        announce("com.selvivo.action.DOWNLOAD_COMPLETE", task);
        // Visibility 1 asks for a completion notification; any other value shows none.
        if (task.visibility == 1) {
            notifyFinished(task, success);
        }
    }

    private void notifyFinished(DownloadTask task, boolean success) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        // Notification channels exist from API 26 on, so the channel is created before the
        // notification is posted.
        if (android.os.Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(com.selvivo.browser.R.string.downloadpage), NotificationManager.IMPORTANCE_LOW));
        }
        // The row id, cast to int, is both the request code and the notification id, so each
        // download has its own notification and a later result for the same row replaces it.
        Uri row = ContentUris.withAppendedId(ALL, task.id);
        Intent open = new Intent("com.selvivo.browser.download.DOWNLOAD_LIST", row).setPackage(context.getPackageName());
        PendingIntent pending = PendingIntent.getBroadcast(context, (int) task.id, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder = android.os.Build.VERSION.SDK_INT >= 26
                ? new Notification.Builder(context, CHANNEL_ID) : new Notification.Builder(context);
        builder.setSmallIcon(success ? android.R.drawable.stat_sys_download_done : android.R.drawable.stat_notify_error)
                .setContentTitle(task.fileName)
                .setContentText(context.getString(success ? com.selvivo.browser.R.string.download_success
                        : com.selvivo.browser.R.string.download_failed))
                .setContentIntent(pending)
                .setAutoCancel(true);
        manager.notify((int) task.id, builder.build());
    }

    /** Sends the engine's step broadcast, carrying the task. */
    private void callback(String action, DownloadTask task, int httpCode) {
        // The wrapper carries the task and the HTTP code, which is 0 where none applies.
        com.selvivo.browser.download_v2.DownloadTask wrapper = new com.selvivo.browser.download_v2.DownloadTask(task);
        wrapper.mHttpCode = httpCode;
        Intent intent = new Intent(action).setPackage(context.getPackageName());
        intent.putExtra("extra_download_task_wrapper", wrapper);
        context.sendBroadcast(intent);
    }

    private void announce(String action, DownloadTask task) {
        // Like callback, limited to this app's package.
        Intent intent = new Intent(action).setPackage(context.getPackageName());
        intent.putExtra("extra_download_id", task.id);
        intent.putExtra("extra_download_status", task.status);
        intent.putExtra("extra_download_title", task.fileName);
        context.sendBroadcast(intent);
    }

    private void update(DownloadTask task, ContentValues values) {
        context.getContentResolver().update(ContentUris.withAppendedId(ALL, task.id), values, null, null);
    }

    /** The hint's file, or "name-1.ext", "name-2.ext"... when a file of that name exists. */
    static File freeFile(String hint) {
        File file = new File(hint);
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String ext = dot > 0 ? name.substring(dot) : "";
        File parent = file.getParentFile();
        if (parent != null) {
            // The parent folder must exist for createNewFile to succeed.
            parent.mkdirs();
        }
        // The counter keeps rising until createNewFile claims a name.
        for (int i = 1; !claim(file); i++) {
            file = new File(file.getParentFile(), base + "-" + i + ext);
        }
        return file;
    }

    /** Creates the file so no other download picks the same name; false when it already exists. */
    private static boolean claim(File file) {
        try {
            return file.createNewFile();
        } catch (IOException e) {
            // On an I/O error the name counts as free only when nothing exists there, which can
            // end the loop without the file having been created.
            return !file.exists();
        }
    }
}
