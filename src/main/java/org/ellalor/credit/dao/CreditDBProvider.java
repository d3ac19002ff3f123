/*
 * Maps each content URI to a table name by its last path segment and passes the call straight to
 * the SQLite database of CreditDBHelper, which is created in onCreate. getContentUri and
 * table(Uri) share the same code-to-name switch, so a URI built from a listed code resolves back
 * to its table.
 */
package org.ellalor.credit.dao;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import unnamed.AppContext;
import unnamed.CreditDBHelper;

/**
 * The credit tables of CreditDBHelper behind the authority "<package>.ellalor.credit", one path per
 * URI code: 101 task_list, 102 behaviors, 104 goods, 105 share_data, 106 actives. Inserts replace
 * a row with the same unique key.
 */
public class CreditDBProvider extends ContentProvider {
    private CreditDBHelper helper;

    public static Uri getContentUri(Context context, int code) {
        return Uri.parse("content://" + context.getPackageName() + ".ellalor.credit/" + table(code));
    }

    private static String table(int code) {
        switch (code) {
            case 101:
                return "task_list";
            case 102:
                return "behaviors";
            case 104:
                return "goods";
            case 105:
                return "share_data";
            case 106:
                return "actives";
            default:
                throw new IllegalArgumentException("unknown credit uri code " + code);
        }
    }

    private static String table(Uri uri) {
        // Only the five known names get through, each checked by calling table(code). Any other
        // last segment, or none, throws IllegalArgumentException, so only these names reach the
        // SQL calls.
        String table = uri.getLastPathSegment();
        for (int code : new int[]{101, 102, 104, 105, 106}) {
            if (table(code).equals(table)) {
                return table;
            }
        }
        throw new IllegalArgumentException("unknown credit uri " + uri);
    }

    @Override
    public boolean onCreate() {
        helper = new CreditDBHelper(getContext());
        // Publishes the application context through AppContext.context when the provider is
        // created.
        AppContext.context = getContext().getApplicationContext();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // No grouping or having clause is passed; projection, selection and sort order come from
        // the caller as given.
        return helper.getReadableDatabase().query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = helper.getWritableDatabase().insertWithOnConflict(table(uri), null, values, SQLiteDatabase.CONFLICT_REPLACE);
        // insertWithOnConflict gives -1 on failure, which becomes null. Otherwise the row id is
        // appended, so row 7 gives .../task_list/7.
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
    }
}
