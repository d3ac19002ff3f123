package unnamed;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.app.NotificationManager;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;

import com.selvivo.browser.download_v2.DownloadCallbackReceiver;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The browser's side of the download provider: enqueue a request, query rows in the list's terms
 * (status 1 pending, 2 running, 4 paused, 8 done, 16 failed; 32, 64 and 1006 paused waiting for a
 * retry, a network or space), delete rows, and tell listeners about each download's progress.
 */
public final class DownloadManagerHelper {
    /** Raw provider columns turned into the list's columns. */
    private static final String[] LIST_COLUMNS = {
            "_id", "title", "control", "allowed_network_types", "mediaprovider_uri",
            "CASE status WHEN 190 THEN 1 WHEN 192 THEN 2 WHEN 193 THEN 4 WHEN 194 THEN 32 WHEN 195 THEN 64"
                    + " WHEN 196 THEN 64 WHEN 198 THEN 1006 WHEN 200 THEN 8 ELSE 16 END AS status",
            "CASE WHEN status >= 400 THEN status WHEN status = 194 THEN 1 WHEN status = 195 THEN 2"
                    + " WHEN status = 196 THEN 3 ELSE 0 END AS reason",
            "current_bytes AS bytes_so_far", "total_bytes AS total_size", "mimetype AS media_type",
            "lastmod AS last_modified_timestamp", "'file://' || _data AS local_uri", "_data AS local_filename",
    };

    static DownloadManagerHelper instance;

    public Uri uri = DownloadSettings.DownloadSettingsEntry.ALL_DOWNLOADS_CONTENT_URI;
    public final ContentResolver resolver;
    public final List<DownloadListener> listeners = new CopyOnWriteArrayList<>();
    final Context context;

    private DownloadManagerHelper(Context context) {
        this.context = context.getApplicationContext();
        this.resolver = this.context.getContentResolver();
        if (Build.VERSION.SDK_INT >= 33) {
            this.context.registerReceiver(new DownloadCallbackReceiver(), DownloadCallbackReceiver.createIntentFilter(),
                    Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.context.registerReceiver(new DownloadCallbackReceiver(), DownloadCallbackReceiver.createIntentFilter());
        }
    }

    /** Called by the provider as the app starts. */
    static synchronized void init(Context context) {
        if (instance == null) {
            instance = new DownloadManagerHelper(context);
        }
    }

    public static synchronized DownloadManagerHelper getInstance() {
        if (instance == null) {
            init(AppHolder.app);
        }
        return instance;
    }

    public static synchronized DownloadManagerHelper getInstance(Context context) {
        init(context);
        return instance;
    }

    /** Adds the download to the provider; the engine picks it up. Returns the new row id, or -1. */
    public long enqueue(Request request) {
        Uri row = resolver.insert(DownloadSettings.DownloadSettingsEntry.ALL_DOWNLOADS_CONTENT_URI, request.toValues());
        return row == null ? -1 : ContentUris.parseId(row);
    }

    public Cursor query(DownloadQuery query) {
        String selection = null;
        String[] args = null;
        if (query.ids != null) {
            selection = buildIdSelection(query.ids);
            args = buildIdSelectionArgs(query.ids);
        }
        if (!query.includeAll) {
            selection = (selection == null ? "" : selection + " AND ") + "is_visible_in_downloads_ui != 0";
        }
        return resolver.query(uri, LIST_COLUMNS, selection, args, "lastmod DESC");
    }

    /** Removes the rows; a download still running stops and drops its unfinished file. */
    public int deleteDownloads(long[] ids) {
        if (ids == null || ids.length == 0) {
            return 0;
        }
        return resolver.delete(uri, buildIdSelection(ids), buildIdSelectionArgs(ids));
    }

    /** The user has seen the finished download: its notification goes and is not shown again. */
    public void markViewed(long id) {
        ContentValues values = new ContentValues();
        values.put("visibility", 0);
        resolver.update(uri, values, "_id=?", new String[]{String.valueOf(id)});
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel((int) id);
        }
    }

    /** Lists the files already in a download folder as finished downloads; folders are skipped. */
    public void importFiles(File[] files) {
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file == null || !file.isFile()) {
                continue;
            }
            ContentValues values = new ContentValues();
            values.put("uri", Uri.fromFile(file).toString());
            values.put("_data", file.getPath());
            values.put("title", file.getName());
            values.put("status", DownloadSettings.Impl.STATUS_SUCCESS);
            values.put("current_bytes", file.length());
            values.put("total_bytes", file.length());
            resolver.insert(uri, values);
        }
    }

    /** Lets the media store see a file the browser saved. */
    public void scanFile(File file) {
        MediaScannerConnection.scanFile(context, new String[]{file.getPath()}, null, null);
    }

    /** "_id IN (?,?,...)", one placeholder per id. */
    public static String buildIdSelection(long[] ids) {
        StringBuilder where = new StringBuilder("_id IN (");
        for (int i = 0; i < ids.length; i++) {
            where.append(i == 0 ? "?" : ",?");
        }
        return where.append(')').toString();
    }

    public static String[] buildIdSelectionArgs(long[] ids) {
        String[] args = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            args[i] = String.valueOf(ids[i]);
        }
        return args;
    }

    /** Which rows query returns: the given ids only, and hidden ones too when includeAll is set. */
    public static final class DownloadQuery {
        public long[] ids;
        public boolean includeAll;
    }

    /** What to download and where to; only http and https addresses are taken. */
    public static final class Request {
        final Uri uri;
        public String mimeType;
        public String fileName;
        public String host;
        public boolean visibleInUi = true;
        public boolean notifyOnComplete;
        public boolean allowMobileNetwork;
        public int startMode;
        public int allowedNetworkTypes = -1;
        public long contentLength;
        String destination;
        String cookie;
        String referer;

        public Request(Uri uri) {
            String scheme = uri == null ? null : uri.getScheme();
            if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
                throw new IllegalArgumentException("Can only download HTTP/HTTPS URIs: " + uri);
            }
            this.uri = uri;
        }

        public void setDestination(String directory, String fileName) {
            destination = new File(directory, fileName).getPath();
        }

        /** Only the headers a page download carries are kept: the cookie and the referer. */
        public void addHeader(String name, String value) {
            if ("cookie".equalsIgnoreCase(name)) {
                cookie = value;
            } else if ("referer".equalsIgnoreCase(name)) {
                referer = value;
            } else {
                throw new IllegalArgumentException("Unsupported header " + name);
            }
        }

        ContentValues toValues() {
            ContentValues values = new ContentValues();
            values.put("uri", uri.toString());
            values.put("hint", destination);
            values.put("title", fileName != null ? fileName : destination != null ? new File(destination).getName() : uri.getLastPathSegment());
            values.put("mimetype", mimeType);
            values.put("status", DownloadSettings.Impl.STATUS_PENDING);
            values.put("visibility", notifyOnComplete ? 1 : 0);
            values.put("total_bytes", contentLength > 0 ? contentLength : -1);
            values.put("allowed_network_types", allowMobileNetwork ? -1 : allowedNetworkTypes);
            values.put("is_visible_in_downloads_ui", visibleInUi ? 1 : 0);
            values.put("cookiedata", cookie);
            values.put("referer", referer);
            return values;
        }
    }
}
