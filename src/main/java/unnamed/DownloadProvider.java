/*
 * Stores downloads in one SQLite table and serves it on the collection address and on single-row
 * addresses. A row address becomes an _id condition put in front of the caller's selection. Insert
 * stamps lastmod. Each successful insert, update or delete notifies observers of the collection
 * address, which every returned cursor watches. Inserts and deletes also wake the download engine,
 * while an update wakes it only when it writes status, control or allowed_network_types.
 */
package unnamed;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

/**
 * The downloads table behind content://AUTHORITY/all_downloads[/id]. Every change is announced on
 * the collection address, and a change to a row's state wakes the download engine.
 */
public final class DownloadProvider extends ContentProvider {
    private static final int ALL = 1;
    private static final int ONE = 2;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(DownloadSettings.AUTHORITY, "all_downloads", ALL);
        // The # matches only a numeric last segment, so an address such as all_downloads/abc
        // matches neither pattern and is rejected by where or insert.
        MATCHER.addURI(DownloadSettings.AUTHORITY, "all_downloads/#", ONE);
    }

    private SQLiteOpenHelper dbHelper;

    @Override
    public boolean onCreate() {
        // This is schema version 1; the table is created the first time the database is opened and
        // the file does not exist yet.
        dbHelper = new SQLiteOpenHelper(getContext(), "downloads.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Callers rely on these defaults. Status 190 is the state the list maps to pending
                // (1), total_bytes -1 means unknown size, allowed_network_types -1 means any
                // network, and a row shows in the list unless is_visible_in_downloads_ui is 0.
                db.execSQL("CREATE TABLE downloads (_id INTEGER PRIMARY KEY AUTOINCREMENT, uri TEXT, hint TEXT,"
                        + " _data TEXT, mimetype TEXT, title TEXT, status INTEGER DEFAULT 190,"
                        + " control INTEGER DEFAULT 0, visibility INTEGER DEFAULT 0,"
                        + " current_bytes INTEGER DEFAULT 0, total_bytes INTEGER DEFAULT -1,"
                        + " allowed_network_types INTEGER DEFAULT -1, mediaprovider_uri TEXT, lastmod INTEGER,"
                        + " useragent TEXT, referer TEXT, cookiedata TEXT, numfailed INTEGER DEFAULT 0,"
                        + " retry_after INTEGER DEFAULT 0, is_visible_in_downloads_ui INTEGER DEFAULT 1)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        // The helper singleton is set up as soon as the provider exists, so later getInstance
        // calls find it ready.
        DownloadManagerHelper.init(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("downloads");
        // Grouping and having are not supported; the caller's sort order is passed through
        // unchanged.
        Cursor cursor = builder.query(dbHelper.getReadableDatabase(), projection, where(uri, selection),
                args(uri, selectionArgs), null, null, sortOrder);
        // Even a single-row cursor watches the collection address, because that is the only
        // address changed() notifies.
        cursor.setNotificationUri(getContext().getContentResolver(), DownloadSettings.DownloadSettingsEntry.ALL_DOWNLOADS_CONTENT_URI);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // Any address that is not a row address, including an unmatched one, is reported with the
        // directory type.
        return MATCHER.match(uri) == ONE ? "vnd.android.cursor.item/download" : "vnd.android.cursor.dir/download";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Rows can be added only on the collection address; AUTOINCREMENT assigns the id.
        if (MATCHER.match(uri) != ALL) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // The caller's values are copied so that adding lastmod leaves the passed object
        // unchanged.
        ContentValues row = new ContentValues(values);
        row.put("lastmod", System.currentTimeMillis());
        long id = dbHelper.getWritableDatabase().insert("downloads", null, row);
        // When the insert fails, the caller gets null and no observer is notified.
        if (id < 0) {
            return null;
        }
        changed(true);
        return ContentUris.withAppendedId(DownloadSettings.DownloadSettingsEntry.ALL_DOWNLOADS_CONTENT_URI, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = dbHelper.getWritableDatabase().update("downloads", values, where(uri, selection), args(uri, selectionArgs));
        if (count > 0) {
            // An update that touches none of these columns, such as a write of current_bytes
            // alone, only notifies observers.
            changed(values.containsKey("status") || values.containsKey("control")
                    || values.containsKey("allowed_network_types"));
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = dbHelper.getWritableDatabase().delete("downloads", where(uri, selection), args(uri, selectionArgs));
        if (count > 0) {
            changed(true);
        }
        return count;
    }

    /**
     * Observers are told only after the write has finished, so a re-query sees the new data.
     */
    private void changed(boolean wakeEngine) {
        Context context = getContext();
        context.getContentResolver().notifyChange(DownloadSettings.DownloadSettingsEntry.ALL_DOWNLOADS_CONTENT_URI, null);
        if (wakeEngine) {
            DownloadController.getInstance(context).wake();
        }
    }

    private static String where(Uri uri, String selection) {
        int match = MATCHER.match(uri);
        if (match == ALL) {
            return selection;
        }
        if (match != ONE) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // The row id takes the first placeholder, and the caller's selection is put in parentheses
        // so an OR inside it cannot get past the _id test. For example, all_downloads/7 with
        // "status=?" gives "_id=? AND (status=?)".
        return TextUtils.isEmpty(selection) ? "_id=?" : "_id=? AND (" + selection + ")";
    }

    private static String[] args(Uri uri, String[] selectionArgs) {
        if (MATCHER.match(uri) != ONE) {
            return selectionArgs;
        }
        // The id from the address is put first so that it lines up with the leading ?. For the
        // example above the arguments become ["7", status]. For the collection address the
        // caller's arguments pass through unchanged.
        int extra = selectionArgs == null ? 0 : selectionArgs.length;
        String[] all = new String[extra + 1];
        all[0] = uri.getLastPathSegment();
        if (extra > 0) {
            System.arraycopy(selectionArgs, 0, all, 1, extra);
        }
        return all;
    }
}
