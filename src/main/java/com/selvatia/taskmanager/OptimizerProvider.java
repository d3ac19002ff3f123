/*
 * Exposes the "bwlist" table of the database opened by OptimizerDbHelper as a content provider, so
 * other components can read and write its rows by URI. Each data method runs its URI through
 * withId. A collection URI (code 0) acts on whatever rows the caller's selection picks. A URI
 * ending in a number (code 1) is narrowed to that rowid. The helper is created in onCreate, which
 * the platform calls before these methods, and every operation opens the database through it.
 */
package com.selvatia.taskmanager;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import unnamed.OptimizerDbHelper;

public class OptimizerProvider extends ContentProvider {

    public static final Uri CONTENT_URI = Uri.parse("content://com.selvatia.taskmanager.optimizer/optimizer");
    /**
     * Maps "optimizer" to 0 and "optimizer/<number>" to 1. Any other URI matches -1, the no-match
     * code given to the constructor.
     */
    public static final UriMatcher URI_MATCHER;
    private SQLiteOpenHelper dbHelper = null;

    static {
        URI_MATCHER = new UriMatcher(-1);
        URI_MATCHER.addURI("com.selvatia.taskmanager.optimizer", "optimizer", 0);
        URI_MATCHER.addURI("com.selvatia.taskmanager.optimizer", "optimizer/#", 1);
    }

    /**
     * Only item URIs change the selection. For ".../optimizer/7" with selection "name = ?" the
     * result is "rowid = 7 AND (name = ?)", and with a null or empty selection it is just "rowid =
     * 7". Every other URI passes the selection through unchanged. The parentheses keep an OR in
     * the caller's selection from escaping the rowid limit.
     */
    private static String withId(Uri uri, String selection) {
        if (URI_MATCHER.match(uri) != 1) {
            return selection;
        }
        String idClause = "rowid = " + ContentUris.parseId(uri);
        return (selection == null || selection.length() == 0) ? idClause : idClause + " AND (" + selection + ")";
    }

    public OptimizerProvider() {

    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return this.dbHelper.getWritableDatabase().delete("bwlist", withId(uri, selection), selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        // A numbered URI gets an item MIME type, the collection URI a directory type, and any
        // other URI null.
        switch (URI_MATCHER.match(uri)) {
            case 0:
                return "vnd.android.cursor.dir/vnd.opti";
            case 1:
                return "vnd.android.cursor.item/vnd.opti";
            default:
                return null;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The URI is not matched here, so every insert goes to bwlist. SQLiteDatabase.insert
        // returns -1 on failure, which yields null. Otherwise the new rowid is appended to
        // CONTENT_URI, for example ".../optimizer/12".
        long rowId = this.dbHelper.getWritableDatabase().insert("bwlist", null, values);
        if (rowId > 0) {
            return ContentUris.withAppendedId(CONTENT_URI, rowId);
        } else {
            return null;
        }
    }

    @Override
    public boolean onCreate() {
        // Returning true reports successful creation. SQLiteOpenHelper opens or creates the
        // database only on the first get...Database call.
        this.dbHelper = new OptimizerDbHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // No group-by or having clause is used; only the projection, the rowid-narrowed selection,
        // its arguments and the sort order reach SQLite.
        return this.dbHelper.getReadableDatabase().query("bwlist", projection, withId(uri, selection), selectionArgs, null, null, sortOrder);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return this.dbHelper.getWritableDatabase().update("bwlist", values, withId(uri, selection), selectionArgs);
    }
}
