/*
 * Records ad-block counts as rows in a private SQLite table and reads them back summed per host.
 * Every method ignores the ContentResolver it is given and uses db(), which opens the database on
 * first use from AppHolder.app. Each insert adds a new row, and queryStats folds the rows together
 * with SUM and GROUP BY.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Per-host counts of blocked ads, in the app's own database (so the resolver callers pass is not
 * needed). Empty loads are not stored.
 */
public final class TabStatProvider {
    static final String TABLE = "ad_block_stats";
    private static DbHelper helper;

    private TabStatProvider() {
    }

    /**
     * Synchronized, so concurrent first calls build only one helper; later calls reuse it.
     */
    static synchronized SQLiteDatabase db() {
        if (helper == null) {
            helper = new DbHelper(AppHolder.app);
        }
        return helper.getWritableDatabase();
    }

    public static void insert(ContentResolver resolver, MarkedAdItem item) {
        // Null items, null hosts and counts of zero or less add no row.
        if (item == null || item.host == null || item.blockedCount <= 0) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("host", item.host);
        values.put("host_hash", item.hostHash);
        values.put("blocked", item.blockedCount);
        values.put("date", System.currentTimeMillis());
        db().insert(TABLE, null, values);
    }

    /** One item per host, most blocked first. */
    public static List<MarkedAdItem> queryStats(ContentResolver resolver) {
        List<MarkedAdItem> list = new ArrayList<>();
        Cursor c = db().rawQuery("SELECT host, SUM(blocked) AS total FROM " + TABLE
                + " GROUP BY host ORDER BY total DESC", null);
        try {
            while (c.moveToNext()) {
                MarkedAdItem item = new MarkedAdItem();
                item.host = c.getString(0);
                item.title = item.host;
                // hostHash is computed again from the host string, not read from the host_hash
                // column.
                item.hostHash = item.host.hashCode();
                // The count is the summed total; rows of 3 and 5 for one host give 8.
                item.count = c.getLong(1);
                list.add(item);
            }
        } finally {
            c.close();
        }
        return list;
    }

    public static void clearStats(ContentResolver resolver) {
        db().delete(TABLE, null, null);
    }

    static final class DbHelper extends SQLiteOpenHelper {
        DbHelper(Context context) {
            // Version 1; onCreate makes the table the first time the database file is opened.
            super(context, "ad_block_stats.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, host TEXT NOT NULL, "
                    + "host_hash INTEGER, blocked INTEGER NOT NULL DEFAULT 0, date INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
