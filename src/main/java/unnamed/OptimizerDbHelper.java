package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashSet;
import java.util.Set;

/**
 * The task manager's black and white list (table bwlist), served by OptimizerProvider: one row
 * per package with its list type. White-listed apps are never stopped by a boost.
 */
public final class OptimizerDbHelper extends SQLiteOpenHelper {
    public static final String TABLE = "bwlist";
    public static final String COLUMN_PACKAGE = "pkg";
    public static final String COLUMN_TYPE = "type";
    public static final int TYPE_BLACK = 0;
    public static final int TYPE_WHITE = 1;

    public OptimizerDbHelper(final Context context) {
        super(context, "optimizer.db", null, 1);
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_PACKAGE + " TEXT UNIQUE NOT NULL, " + COLUMN_TYPE + " INTEGER NOT NULL DEFAULT " + TYPE_WHITE + ")");
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
    }

    /** Packages on the white list. */
    public Set<String> getWhitePackages() {
        Set<String> packages = new HashSet<>();
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{COLUMN_PACKAGE}, COLUMN_TYPE + " = ?",
                new String[]{String.valueOf(TYPE_WHITE)}, null, null, null);
        try {
            while (cursor.moveToNext()) {
                packages.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return packages;
    }
}
