/*
 * Screens call the public methods, which wrap their work in Runnables posted to the single worker
 * thread, while other code sends numbered Messages that dispatch handles. Both routes end in the
 * package-private rule methods, so all writes run one after another on one thread. Results come
 * back through Callback, OnLoadListener, OnChangeListener or the most-visited callback, some on
 * the main thread and some on the worker. A row's date and bookmark columns decide which list it
 * is in; a removal clears one role and deletes the row only when neither role remains. getInstance
 * needs AppHolder.app to be set before the database can exist.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.WebStorage;
import android.webkit.WebViewDatabase;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

/**
 * The bookmark and history store: one SQLite table where a row is a page that was visited
 * (date > 0), bookmarked (bookmark = 1), or both. All database work runs on the worker thread
 * behind {@link #handler}; results go back to the main thread.
 * <p>
 * Messages: 1 visit {url, title}; 3 thumbnail; 6 title {url, title}; 11 and 30 load bookmarks for
 * a listener; 14 and 21 close the database; 23 cookies, 24 form data, 25 passwords, 26 location
 * permissions; 31 and 33 page icon; 32 edited bookmark; 37 trim history; 40 revisit url.
 */
public final class BookmarkManager {

    /** Told whether a url is bookmarked. */
    public interface Callback {
        /**
         * Runs on the main thread, posted by tell; bookmarked is the row's bookmark flag at the
         * moment of the query.
         */
        void setUrlLoading(String url, boolean bookmarked);
    }

    /**
     * Payload of messages 31 and 33; dispatch reads only url and icon.
     */
    public static final class BookmarkEntry {
        public String url;
        public String title;
        public Bitmap icon;
        public boolean shortcut;
    }

    /**
     * Payload of message 3; dispatch reads only url and thumbnail.
     */
    public static final class ThumbnailEntry {
        public String url;
        public String title;
        public Bitmap thumbnail;
    }

    static final String TABLE = "bookmarks";
    /** History rows kept by message 37; bookmarks are never trimmed. */
    static final int MAX_HISTORY = 500;
    /**
     * Row limit for the most-visited list that is loaded for callbacks.
     */
    static final int MOST_VISITED_COUNT = 8;

    static BookmarkManager instance;

    /**
     * Messages sent here go to dispatch, and post queues Runnables on the same looper, so both
     * kinds share one order.
     */
    public Handler handler;
    final Context context;
    private final DbHelper dbHelper;
    /**
     * Hands results and the WebView clears back to the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile because setPendingUrl writes it from the caller's thread, while recordVisit reads
     * and clears it on the worker.
     */
    private volatile String pendingIncognitoUrl;

    public static synchronized BookmarkManager getInstance() {
        // A store made before the application was known has no database; it is replaced once
        // the application is there.
        if (instance == null || instance.context == null) {
            instance = new BookmarkManager(AppHolder.app);
        }
        return instance;
    }

    private BookmarkManager(Context context) {
        this.context = context;
        // Without a context there is no database, and callers skip a null handler.
        if (context == null) {
            dbHelper = null;
            return;
        }
        dbHelper = new DbHelper(context);
        // Having a single worker thread means queued tasks and messages run one at a time, in the
        // order they were posted.
        HandlerThread thread = new HandlerThread("bookmark-store");
        thread.start();
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Only RuntimeException is caught, so a failing task is dropped and the next
                // message still runs.
                try {
                    dispatch(msg);
                } catch (RuntimeException e) {
                    // A full disk or a broken row must not kill the store's thread.
                }
            }
        };
    }

    /**
     * A what value that matches no case falls through the switch and is ignored.
     */
    void dispatch(Message msg) {
        switch (msg.what) {
            case 1: {
                // obj is {url, title}; the visit time is taken when the worker handles the
                // message, not when it was sent.
                String[] page = (String[]) msg.obj;
                recordVisit(page[0], page[1], System.currentTimeMillis());
                break;
            }
            case 3: {
                ThumbnailEntry entry = (ThumbnailEntry) msg.obj;
                updateBlob(entry.url, "thumbnail", entry.thumbnail);
                break;
            }
            case 6: {
                String[] page = (String[]) msg.obj;
                updateTitle(page[0], page[1]);
                break;
            }
            case 11:
            case 30:
                ((BookmarkLoader.OnLoadListener) msg.obj).onLoaded(loadBookmarks());
                break;
            case 14:
            case 21:
                // After the helper is closed, a later db() call opens the database again through
                // getWritableDatabase.
                dbHelper.close();
                break;
            case 23:
            case 24:
            case 25:
            case 26:
                // The value is copied to a final local because the Looper recycles msg once
                // handleMessage returns, before the posted Runnable runs; the WebView singletons
                // are then cleared on the main thread.
                final int what = msg.what;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        clearWebData(what);
                    }
                });
                break;
            case 31:
            case 33: {
                BookmarkEntry entry = (BookmarkEntry) msg.obj;
                updateBlob(entry.url, "favicon", entry.icon);
                break;
            }
            case 32: {
                BookmarkItem item = (BookmarkItem) msg.obj;
                updateBookmark(item.id, item.title, item.url);
                break;
            }
            case 37:
                trimHistory(MAX_HISTORY);
                break;
            case 40:
                // Only rows already in history get the new date; bookmark-only rows stay out of
                // history.
                touch((String) msg.obj, System.currentTimeMillis());
                break;
        }
    }

    /**
     * With no worker, the task is dropped without running.
     */
    private void post(Runnable task) {
        if (handler != null) {
            handler.post(task);
        }
    }

    /**
     * A null callback skips the main-thread post entirely.
     */
    private void tell(final Callback callback, final String url, final boolean bookmarked) {
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.setUrlLoading(url, bookmarked);
                }
            });
        }
    }

    // ---- calls from the screens (queued on the worker) ----

    /** Remembers a url the user chose to open; an incognito one is then left out of history. */
    public void setPendingUrl(String url, boolean incognito) {
        // Only the last url is kept, and a non-incognito open clears it, so a later visit to the
        // earlier incognito url is recorded.
        pendingIncognitoUrl = incognito ? url : null;
    }

    public void queryBookmarkState(final String url, final Callback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                // isBookmarked runs on the worker, and tell passes the answer back to the main
                // thread.
                tell(callback, url, isBookmarked(url));
            }
        });
    }

    /**
     * Called when the bookmark screen returns RESULT_OK, that is after it changed bookmarks: the
     * callback learns the url's current state.
     */
    public void addBookmark(String url, Callback callback) {
        // Writes nothing itself; it only queries the url again.
        queryBookmarkState(url, callback);
    }

    /** From pages (WebStoreJavascriptInterface) and the option menu. */
    public void addOrRemove(final String url, final boolean add) {
        post(new Runnable() {
            @Override
            public void run() {
                if (add) {
                    // A url that is already a bookmark is left as it is, because addBookmark
                    // refuses duplicates.
                    addBookmark(url, null, System.currentTimeMillis());
                } else {
                    removeBookmarkNow(url);
                }
            }
        });
    }

    /** Adds a page (such as a history row) to the bookmarks under its title. */
    public void saveBookmark(final String url, final String title) {
        post(new Runnable() {
            @Override
            public void run() {
                addBookmark(url, title, System.currentTimeMillis());
            }
        });
    }

    public void removeBookmark(String url) {
        // Queued like addOrRemove(url, false); a history row for the url survives with bookmark
        // set to 0.
        addOrRemove(url, false);
    }

    /** Removes a page from history; deleteFile also deletes a saved page file at that path. */
    public void remove(final String url, final boolean deleteFile) {
        post(new Runnable() {
            @Override
            public void run() {
                removeHistory(url);
                if (deleteFile && url != null) {
                    String path = url.startsWith("file://") ? Uri.parse(url).getPath() : url;
                    if (path != null) {
                        new File(path).delete();
                    }
                }
            }
        });
    }

    public void loadMostVisited(final MostVisitLoader.LoadCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                // At most MOST_VISITED_COUNT (8) rows are read on the worker, then handed to the
                // callback on the main thread.
                final ArrayList<MostVisitItem> list = loadMostVisited(MOST_VISITED_COUNT);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onLoaded(list);
                    }
                });
            }
        });
    }

    /** Loads the history rows, newest first; the listener runs on the worker thread. */
    public void loadHistory(final BookmarkLoader.OnLoadListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onLoaded(loadHistory());
            }
        });
    }

    /** Imports the system browser's bookmarks. */
    public void syncAdd(BookmarkLoader.OnChangeListener listener) {
        importFrom(BrowserInstallChecker.ANDROID_BROWSER_BOOKMARKS, listener);
    }

    /** Imports Chrome's bookmarks. */
    public void syncEdit(BookmarkLoader.OnChangeListener listener) {
        importFrom(BrowserInstallChecker.CHROME_BOOKMARKS, listener);
    }

    private void importFrom(final Uri uri, final BookmarkLoader.OnChangeListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                // added counts only bookmarks that were new; empty urls and urls already
                // bookmarked are not counted.
                int added = 0;
                int result = 0;
                Cursor cursor = null;
                try {
                    // Reads title and url of the source rows that are marked as bookmarks.
                    cursor = context.getContentResolver().query(uri, new String[]{"title", "url"},
                            "bookmark = ?", new String[]{"1"}, null);
                    // One timestamp serves the whole import, so the imported rows share a created
                    // time and loadBookmarks orders them among themselves by _id, newest insert
                    // first.
                    long now = System.currentTimeMillis();
                    while (cursor != null && cursor.moveToNext()) {
                        // The projection puts url at index 1 and title at index 0.
                        if (addBookmark(cursor.getString(1), cursor.getString(0), now)) {
                            added++;
                        }
                    }
                } catch (RuntimeException e) {
                    // A failing query or update gives -1, but added still holds the bookmarks
                    // imported before the failure.
                    result = -1;
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                // Called on the worker thread, also after a failure.
                listener.onChange(added, result);
            }
        });
    }

    public void clearHistory() {
        post(new Runnable() {
            @Override
            public void run() {
                clearHistoryNow();
            }
        });
    }

    /** Deletes the app's cache files and the stored page thumbnails. */
    public void clearCache() {
        post(new Runnable() {
            @Override
            public void run() {
                // Removes everything inside the cache directory but keeps the directory itself.
                deleteContents(context.getCacheDir());
                ContentValues values = new ContentValues();
                // Nulls the thumbnail on every row; the other columns are kept.
                values.putNull("thumbnail");
                db().update(TABLE, values, null, null);
            }
        });
    }

    /** Clear-on-exit: history and cache. */
    public void clearBrowsingData() {
        // Both tasks are queued on the one worker, so history is cleared before the cache.
        clearHistory();
        clearCache();
    }

    public void clearWebStorage() {
        // Runs at once on the caller's thread and is not queued.
        WebStorage.getInstance().deleteAllData();
    }

    /** The number of history rows; blocks, so call it off the main thread. */
    public int getCount() {
        // Without a database the count is zero. Unlike the queued calls, this query runs on the
        // caller's thread.
        if (dbHelper == null) {
            return 0;
        }
        // Counts only history rows; a bookmark that was never visited has date 0.
        Cursor c = db().rawQuery("SELECT COUNT(*) FROM " + TABLE + " WHERE date > 0", null);
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    // ---- the store's rules (run on the worker thread) ----

    SQLiteDatabase db() {
        // Opens the database on first use and may block on disk, which is why the rule methods run
        // on the worker.
        return dbHelper.getWritableDatabase();
    }

    /**
     * The columns are 0 _id, 1 bookmark and 2 date; url is UNIQUE, so at most one row matches.
     */
    private Cursor findRow(String url) {
        return db().query(TABLE, new String[]{"_id", "bookmark", "date"}, "url = ?", new String[]{url},
                null, null, null);
    }

    /** A visit adds the page or counts one more visit and moves it to the top of history. */
    void recordVisit(String url, String title, long now) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // A visit to the remembered incognito url is skipped once and the mark is cleared, so the
        // next visit counts.
        if (url.equals(pendingIncognitoUrl)) {
            pendingIncognitoUrl = null;
            return;
        }
        SQLiteDatabase db = db();
        // Tries an update first. NULLIF turns an empty title into NULL, so COALESCE keeps the
        // stored one: a visit with title "" leaves "News" in place.
        SQLiteStatement update = db.compileStatement("UPDATE " + TABLE
                + " SET visits = visits + 1, date = ?, title = COALESCE(NULLIF(?, ''), title) WHERE url = ?");
        update.bindLong(1, now);
        update.bindString(2, title == null ? "" : title);
        update.bindString(3, url);
        // If no row changed, the url is new and gets inserted with one visit. For example, a first
        // visit to a page gives visits 1; a second gives visits 2 and a new date. A bookmark-only
        // row also matches here and so enters history.
        if (update.executeUpdateDelete() == 0) {
            ContentValues values = new ContentValues();
            values.put("url", url);
            // An empty title falls back to the url.
            values.put("title", TextUtils.isEmpty(title) ? url : title);
            values.put("visits", 1);
            values.put("date", now);
            db.insert(TABLE, null, values);
        }
        update.close();
    }

    void updateTitle(String url, String title) {
        // An empty title never overwrites a stored one.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(title)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("title", title);
        db().update(TABLE, values, "url = ?", new String[]{url});
    }

    void touch(String url, long now) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("date", now);
        // The date > 0 condition keeps bookmark-only rows out of history.
        db().update(TABLE, values, "url = ? AND date > 0", new String[]{url});
    }

    /**
     * A url without a row updates nothing, so the picture is not stored. PNG is lossless, so the
     * quality of 100 has no effect.
     */
    private void updateBlob(String url, String column, Bitmap bitmap) {
        if (TextUtils.isEmpty(url) || bitmap == null) {
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        ContentValues values = new ContentValues();
        values.put(column, out.toByteArray());
        db().update(TABLE, values, "url = ?", new String[]{url});
    }

    /** Keeps the newest max history rows that are not bookmarks. */
    void trimHistory(int max) {
        // Only non-bookmark rows count toward the limit and can be deleted. With 502 such rows and
        // max 500, the two with the oldest date go, and bookmarked rows in history are untouched.
        db().execSQL("DELETE FROM " + TABLE + " WHERE bookmark = 0 AND _id NOT IN (SELECT _id FROM " + TABLE
                + " WHERE bookmark = 0 ORDER BY date DESC LIMIT ?)", new Object[]{max});
    }

    boolean isBookmarked(String url) {
        // Without a database this answers false instead of opening one.
        if (TextUtils.isEmpty(url) || dbHelper == null) {
            return false;
        }
        Cursor c = findRow(url);
        try {
            return c.moveToFirst() && c.getInt(1) == 1;
        } finally {
            c.close();
        }
    }

    /** Returns false for an empty url or one that is already a bookmark (no duplicates). */
    boolean addBookmark(String url, String title, long now) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        SQLiteDatabase db = db();
        Cursor c = findRow(url);
        try {
            // An existing history row becomes a bookmark in place, keeping its visits and date;
            // created is set to now.
            if (c.moveToFirst()) {
                if (c.getInt(1) == 1) {
                    return false;
                }
                ContentValues values = new ContentValues();
                values.put("bookmark", 1);
                values.put("created", now);
                db.update(TABLE, values, "_id = ?", new String[]{String.valueOf(c.getLong(0))});
                return true;
            }
        } finally {
            c.close();
        }
        // With no row yet, the new bookmark gets date 0, which keeps it out of history.
        ContentValues values = new ContentValues();
        values.put("url", url);
        values.put("title", TextUtils.isEmpty(title) ? url : title);
        values.put("bookmark", 1);
        values.put("created", now);
        // insert returns -1 when the row cannot be written, so the caller gets false.
        return db.insert(TABLE, null, values) != -1;
    }

    /** A bookmark that is also in history stays there; otherwise the row goes. */
    void removeBookmarkNow(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        SQLiteDatabase db = db();
        // The order matters. A row that was never visited (date 0) is deleted first, and the
        // update then only clears the flag on a row still in history.
        db.delete(TABLE, "url = ? AND date = 0", new String[]{url});
        ContentValues values = new ContentValues();
        values.put("bookmark", 0);
        db.update(TABLE, values, "url = ?", new String[]{url});
    }

    /** A page leaves history; a bookmark stays a bookmark. */
    void removeHistory(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        SQLiteDatabase db = db();
        // Rows that are only history are deleted. A bookmarked row stays, with visits and date set
        // to zero, which takes it out of history and the most-visited list.
        db.delete(TABLE, "url = ? AND bookmark = 0", new String[]{url});
        ContentValues values = new ContentValues();
        values.put("visits", 0);
        values.put("date", 0);
        db.update(TABLE, values, "url = ?", new String[]{url});
    }

    void clearHistoryNow() {
        SQLiteDatabase db = db();
        // Deletes every non-bookmark row; the update then sets every remaining row, all of them
        // bookmarks, to no visits and date 0.
        db.delete(TABLE, "bookmark = 0", null);
        ContentValues values = new ContentValues();
        values.put("visits", 0);
        values.put("date", 0);
        db.update(TABLE, values, null, null);
    }

    /** An edited url that another row already has takes that row's place. */
    void updateBookmark(int id, String title, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        SQLiteDatabase db = db();
        String idArg = String.valueOf(id);
        // The other row with the same url is deleted first so the update does not hit the UNIQUE
        // url; that row's visits, icons and flags are gone with it.
        db.delete(TABLE, "url = ? AND _id <> ?", new String[]{url, idArg});
        ContentValues values = new ContentValues();
        values.put("title", TextUtils.isEmpty(title) ? url : title);
        values.put("url", url);
        db.update(TABLE, values, "_id = ?", new String[]{idArg});
    }

    /** Bookmarks, the most recently added first. */
    ArrayList<BookmarkItem> loadBookmarks() {
        ArrayList<BookmarkItem> list = new ArrayList<>();
        Cursor c = db().query(TABLE, new String[]{"_id", "title", "url", "favicon"}, "bookmark = 1", null,
                null, null, "created DESC, _id DESC");
        try {
            while (c.moveToNext()) {
                BookmarkItem item = new BookmarkItem(c.getInt(0), c.getString(1), c.getString(2));
                item.icon = c.getBlob(3);
                list.add(item);
            }
        } finally {
            c.close();
        }
        return list;
    }

    /** History, the latest visit first. */
    ArrayList<BookmarkItem> loadHistory() {
        ArrayList<BookmarkItem> list = new ArrayList<>();
        // History includes bookmarks that were visited, since only date decides.
        Cursor c = db().query(TABLE, new String[]{"_id", "title", "url", "favicon", "date"}, "date > 0", null,
                null, null, "date DESC, _id DESC");
        try {
            while (c.moveToNext()) {
                BookmarkItem item = new BookmarkItem(c.getInt(0), c.getString(1), c.getString(2));
                item.icon = c.getBlob(3);
                item.date = c.getLong(4);
                list.add(item);
            }
        } finally {
            c.close();
        }
        return list;
    }

    /** The most visited pages, ties broken by the latest visit. */
    ArrayList<MostVisitItem> loadMostVisited(int limit) {
        ArrayList<MostVisitItem> list = new ArrayList<>();
        // visits > 0 leaves out bookmark-only rows and cleared history. The limit is passed as
        // text, as the query API takes it.
        Cursor c = db().query(TABLE, new String[]{"title", "url", "favicon", "touchicon_url"}, "visits > 0", null,
                null, null, "visits DESC, date DESC", String.valueOf(limit));
        try {
            while (c.moveToNext()) {
                MostVisitItem item = new MostVisitItem();
                item.title = c.getString(0);
                item.url = c.getString(1);
                item.favicon = c.getBlob(2);
                item.iconUrl = c.getString(3);
                list.add(item);
            }
        } finally {
            c.close();
        }
        return list;
    }

    /** Address-bar suggestions: bookmarks and history whose url or title contain the text. */
    Cursor querySuggestions(String text, int limit) {
        // Escapes the LIKE wildcards so the text matches literally: "50%_off" becomes
        // "%50\%\_off%".
        String like = "%" + text.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") + "%";
        // Bookmarks rank first, then more visits, then the latest visit. Rows that are neither
        // bookmarked nor in history are left out, and the caller must close the cursor.
        return db().query(TABLE, new String[]{"title", "url", "bookmark", "favicon", "touchicon_url"},
                "(url LIKE ? ESCAPE '\\' OR title LIKE ? ESCAPE '\\') AND (bookmark = 1 OR date > 0)",
                new String[]{like, like}, null, null, "bookmark DESC, visits DESC, date DESC", String.valueOf(limit));
    }

    private void clearWebData(int what) {
        switch (what) {
            case 23:
                // Passing null as the callback means the result of the removal is not reported.
                CookieManager.getInstance().removeAllCookies(null);
                break;
            case 24:
                WebViewDatabase.getInstance(context).clearFormData();
                break;
            case 25:
                WebViewDatabase.getInstance(context).clearHttpAuthUsernamePassword();
                break;
            case 26:
                GeolocationPermissions.getInstance().clearAll();
                break;
        }
    }

    private static void deleteContents(File dir) {
        // A missing or unreadable directory gives null, and then nothing is deleted.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Children are deleted first, because a directory must be empty before its delete
                // succeeds.
                deleteContents(file);
            }
            file.delete();
        }
    }

    static final class DbHelper extends SQLiteOpenHelper {
        DbHelper(Context context) {
            // Version 1 of browser_bookmarks.db; onUpgrade does nothing.
            super(context, "browser_bookmarks.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The UNIQUE url column is what the update-then-insert and delete-before-update steps
            // rely on. date defaults to 0, which means not in history.
            db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, "
                    + "url TEXT NOT NULL UNIQUE, bookmark INTEGER NOT NULL DEFAULT 0, favicon BLOB, "
                    + "touchicon_url TEXT, thumbnail BLOB, visits INTEGER NOT NULL DEFAULT 0, "
                    + "date INTEGER NOT NULL DEFAULT 0, created INTEGER NOT NULL DEFAULT 0)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
