/*
 * Creates and migrates the local SQLite database that holds tasks, behaviors, key-value share
 * data, goods and actives. onCreate builds all five tables in one transaction for a fresh install.
 * onUpgrade brings an older database forward by running, in order and inside one transaction,
 * every version step above the stored version. columnExists reads a table's CREATE text from
 * sqlite_master so that ALTER steps can skip columns that already exist.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Database "ellalor_credit" at schema version 7. Any change to a table must be made both in onCreate
 * and in a new onUpgrade step.
 */
public final class CreditDBHelper extends SQLiteOpenHelper{

    /**
     * SQLiteOpenHelper compares the version passed here with the one stored in the file, and calls
     * onCreate or onUpgrade when the database is first opened.
     */
    public CreditDBHelper(Context context) {
        super(context, "ellalor_credit", null, 7);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS on each statement lets the batch run without failing on a file that
        // already has some of these tables.
        db.beginTransaction();
        // The UNIQUE(task_id,task_type,_rpkt_id) constraint has no conflict clause, so a duplicate
        // insert fails unless the insert names its own conflict handling. SQLite treats NULLs as
        // distinct here, so rows with a null _rpkt_id never collide.
        String sqlTaskList = "CREATE TABLE IF NOT EXISTS task_list ( _id INTEGER PRIMARY KEY AUTOINCREMENT,task_id INTEGER,title TEXT,desc TEXT,task_type INTEGER NOT NULL,credit INTEGER DEFAULT 0,auto INTEGER DEFAULT 0,img TEXT,complete INTEGER DEFAULT 0,sort INTEGER DEFAULT 0,_limit INTEGER DEFAULT -1,_interval INTEGER DEFAULT 0,stamp INTEGER NOT NULL,_stat INTEGER DEFAULT 1,complete_num INTEGER DEFAULT 0,limit_num INTEGER DEFAULT 0,un_ReceiveScore INTEGER DEFAULT 0,_boon LONG DEFAULT 0,_currency INTEGER DEFAULT 0,_rpkt_id TEXT,_cash_symbol TEXT,_cash_show TEXT,UNIQUE(task_id,task_type,_rpkt_id));";
        db.execSQL(sqlTaskList);

        final String createBehaviorTable = "CREATE TABLE IF NOT EXISTS behaviors ( _id INTEGER PRIMARY KEY AUTOINCREMENT,task_id TEXT,extra TEXT,stamp INTEGER NOT NULL,task_type INTEGER NOT NULL,credit INTEGER DEFAULT 0,achieve_type INTEGER DEFAULT 0,cstamp INTEGER NOT NULL DEFAULT 0,unique_id TEXT UNIQUE,_stat INTEGER DEFAULT 0);";
        db.execSQL(createBehaviorTable);

        final String createShareData = "CREATE TABLE IF NOT EXISTS share_data ( share_key TEXT UNIQUE,share_value TEXT);";
        db.execSQL(createShareData);

        // ON CONFLICT REPLACE makes an insert with an existing goods_id delete the old row and
        // insert the new one, so that row gets a new _id.
        final String createGoodsTable = "CREATE TABLE IF NOT EXISTS goods ( _id INTEGER PRIMARY KEY AUTOINCREMENT,goods_id INTEGER NOT NULL,goods_type TEXT,name TEXT,score INTEGER NOT NULL,goods_desc TEXT,goods_img TEXT,goods_tag TEXT,ori_score INTEGER,goods_sold INTEGER,left_num INTEGER,is_vip INTEGER,validity LONG,_currency INTEGER DEFAULT 0,_boon INTEGER DEFAULT 0,_cash_symbol TEXT,UNIQUE(goods_id) ON CONFLICT REPLACE);";
        db.execSQL(createGoodsTable);

        // active.
        final String createActivesTable = "CREATE TABLE IF NOT EXISTS actives ( _id INTEGER PRIMARY KEY AUTOINCREMENT,actives_id INTEGER NOT NULL,goods_type TEXT,name TEXT,icon_url TEXT,url TEXT,name_res TEXT,icon_res TEXT,UNIQUE(actives_id) ON CONFLICT REPLACE);";
        // actives_id uses the same replace rule, so writing one id twice leaves a single row with
        // the latest values.
        db.execSQL(createActivesTable);
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (DebugConfig.enabled) {
            Log.i("CreditDBHelper", "onUpgrade  old---->"+oldVersion+"   new----->"+ newVersion);
        }
        if(newVersion > oldVersion) {
            try {
                db.beginTransaction();
                // The steps are independent ifs, not else-ifs. From version 1 all six steps run in
                // order; from version 5 only the steps for 6 and 7 run.
                if(oldVersion < 2) {
                    db.execSQL("ALTER TABLE task_list ADD complete_num INTEGER DEFAULT 0");
                    db.execSQL("ALTER TABLE task_list ADD limit_num INTEGER DEFAULT 0");
                    db.execSQL("ALTER TABLE task_list ADD un_ReceiveScore INTEGER DEFAULT 0");
                }

                if (oldVersion < 3) {
                    final String createGoodsTable = "CREATE TABLE IF NOT EXISTS goods ( _id INTEGER PRIMARY KEY AUTOINCREMENT,goods_id INTEGER NOT NULL,goods_type TEXT,name TEXT,score INTEGER NOT NULL,goods_desc TEXT,goods_img TEXT,goods_tag TEXT,ori_score INTEGER,goods_sold INTEGER,left_num INTEGER,is_vip INTEGER,validity LONG,_currency INTEGER DEFAULT 0,_boon INTEGER DEFAULT 0,_cash_symbol TEXT,UNIQUE(goods_id) ON CONFLICT REPLACE);";
                    db.execSQL(createGoodsTable);
                }

                if (oldVersion < 4) {
                    // ALTER TABLE ADD fails on a column that already exists, and one failure would
                    // roll back the whole upgrade, so each add is guarded.
                    if (!columnExists(db, "goods", "is_vip")) {
                        db.execSQL("ALTER TABLE goods ADD is_vip INTEGER DEFAULT 0");
                    }
                    if (!columnExists(db, "goods", "validity")) {
                        db.execSQL("ALTER TABLE goods ADD validity LONG DEFAULT 0");
                    }
                }

                if (oldVersion < 5) {
                    // active.
                    final String createActivesTable = "CREATE TABLE IF NOT EXISTS actives ( _id INTEGER PRIMARY KEY AUTOINCREMENT,actives_id INTEGER NOT NULL,goods_type TEXT,name TEXT,icon_url TEXT,url TEXT,name_res TEXT,icon_res TEXT,UNIQUE(actives_id) ON CONFLICT REPLACE);";
                    db.execSQL(createActivesTable);
                }

                if (oldVersion < 6) {
                    // ALTER TABLE ADD cannot add a table-level UNIQUE constraint, so task_list is
                    // rebuilt: rename it, create it with the current definition, copy the rows and
                    // drop the old copy.
                    db.execSQL("ALTER TABLE task_list RENAME TO temp_task_db" );
                    final String createTaskTable = "CREATE TABLE IF NOT EXISTS task_list ( _id INTEGER PRIMARY KEY AUTOINCREMENT,task_id INTEGER,title TEXT,desc TEXT,task_type INTEGER NOT NULL,credit INTEGER DEFAULT 0,auto INTEGER DEFAULT 0,img TEXT,complete INTEGER DEFAULT 0,sort INTEGER DEFAULT 0,_limit INTEGER DEFAULT -1,_interval INTEGER DEFAULT 0,stamp INTEGER NOT NULL,_stat INTEGER DEFAULT 1,complete_num INTEGER DEFAULT 0,limit_num INTEGER DEFAULT 0,un_ReceiveScore INTEGER DEFAULT 0,_boon LONG DEFAULT 0,_currency INTEGER DEFAULT 0,_rpkt_id TEXT,_cash_symbol TEXT,_cash_show TEXT,UNIQUE(task_id,task_type,_rpkt_id));";
                    db.execSQL(createTaskTable);
                    // SELECT * fills the 17 listed columns by position, so the renamed table must
                    // have exactly 17 columns. Columns not listed take their defaults or null.
                    db.execSQL("INSERT INTO task_list(_id,task_id,task_type,title,desc,credit,auto,img,complete,sort,_limit,_interval,stamp,_stat,complete_num,limit_num,un_ReceiveScore) SELECT * FROM temp_task_db ");
                    db.execSQL("DROP TABLE temp_task_db");
                    if (!columnExists(db, "goods", "_boon")) {
                        db.execSQL("ALTER TABLE goods ADD _boon INTEGER DEFAULT 0");
                    }
                    if (!columnExists(db, "goods", "_currency")) {
                        db.execSQL("ALTER TABLE goods ADD _currency INTEGER DEFAULT 0");
                    }
                    if (!columnExists(db, "goods", "_cash_symbol")) {
                        db.execSQL("ALTER TABLE goods ADD _cash_symbol TEXT");
                    }
                }

                if (oldVersion < 7) {
                    // For databases coming from below version 6, the rebuilt task_list already has
                    // _cash_show, so this guard skips the add. Only a version-6 database gets the
                    // column here.
                    if (!columnExists(db, "task_list", "_cash_show")) {
                        db.execSQL("ALTER TABLE task_list ADD _cash_show TEXT");
                    }
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                if (DebugConfig.enabled) {
                    Log.e("CreditDBHelper", "update", e);
                }
            } finally {
                db.endTransaction();
            }
        }
    }


    /**
     * Returns true when the table's stored CREATE text contains columnName as a substring, and
     * false when no such table exists. For example, once goods has been created, columnExists(db,
     * "goods", "validity") is true.
     */
    private static boolean columnExists(SQLiteDatabase db, String tableName, String columnName) {
        final String sqlMaster = "sqlite_master";
        Cursor cursor = null;
        String sql;

        String query = String.format("select sql from %s where type = 'table' and name = '%s'", sqlMaster, tableName);

        try {
            cursor = db.rawQuery(query, null);

            if (cursor != null && cursor.moveToFirst()) {
                sql = cursor.getString(cursor.getColumnIndex("sql"));
            } else {
                sql = null;
            }
        } finally {
            // The cursor is closed in finally, so it is released even when the query or the read
            // throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        return sql != null && sql.contains(columnName);
    }
}
