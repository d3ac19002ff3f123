/*
 * Content provider over one SQLite table of pages saved for offline reading. Query, insert, delete
 * and update all act on the saved_pages table whatever Uri they get, and every change that touches
 * rows notifies CONTENT_URI.
 */
package unnamed;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The table of pages saved for offline reading, one row per saved file (columns as in
 * {@link SavedPageTable#toContentValues}). Every change is announced on the table's address.
 */
public final class SavedPagesProvider extends ContentProvider {
    public static final String AUTHORITY = "com.millionaire.aries.savedpages";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/saved_pages");

    private SQLiteOpenHelper dbHelper;

    @Override
    public boolean onCreate() {
        // Database version 1; on first open the table is created with an autoincrement _id plus
        // the columns SavedPageTable fills.
        dbHelper = new SQLiteOpenHelper(getContext(), "saved_pages.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE saved_pages (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, path TEXT,"
                        + " name TEXT, icon BLOB, url TEXT, saved_time INTEGER, size INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = dbHelper.getReadableDatabase().query("saved_pages", projection, selection, selectionArgs,
                null, null, sortOrder);
        // Registering the cursor on CONTENT_URI lets the notifyChange calls in insert, delete and
        // update make open cursors reload.
        cursor.setNotificationUri(getContext().getContentResolver(), CONTENT_URI);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/saved_page";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = dbHelper.getWritableDatabase().insert("saved_pages", null, values);
        // SQLiteDatabase.insert returns -1 on failure; then null is returned and no change is
        // announced.
        if (id < 0) {
            return null;
        }
        getContext().getContentResolver().notifyChange(CONTENT_URI, null);
        // Example: a row stored with id 7 gives CONTENT_URI with /7 appended.
        return ContentUris.withAppendedId(CONTENT_URI, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // A null selection deletes every row of the table.
        int count = dbHelper.getWritableDatabase().delete("saved_pages", selection, selectionArgs);
        // A delete or update that matches no rows sends no notification.
        if (count > 0) {
            getContext().getContentResolver().notifyChange(CONTENT_URI, null);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = dbHelper.getWritableDatabase().update("saved_pages", values, selection, selectionArgs);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(CONTENT_URI, null);
        }
        return count;
    }
}
