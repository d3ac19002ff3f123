package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Message;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * The ads the user marked on pages, one row per page host: page_url_host, block_ad_count (ads
 * hidden by the marks) and rule_item (the marks, each one written as "{...}"). The table is in the
 * app's own database, so the resolver callers pass is not needed.
 */
public final class MarkedAdQuery {
    static final String TABLE = "marked_ad";
    private static DbHelper helper;

    private MarkedAdQuery() {
    }

    static synchronized SQLiteDatabase db() {
        if (helper == null) {
            helper = new DbHelper(AppHolder.app);
        }
        return helper.getWritableDatabase();
    }

    /** Hosts that have marks, most blocked first. */
    public static Cursor queryMarkedAds(ContentResolver resolver) {
        return db().query(TABLE, new String[]{"page_url_host", "block_ad_count", "rule_item"},
                "rule_item IS NOT NULL AND rule_item != ''", null, null, null, "block_ad_count DESC");
    }

    /**
     * Handles the ad-block messages HandlerHolder's worker receives: 10 a new mark (HostReport
     * with the page url and the mark), 11 a page's marks as a JSON array for its callback (null
     * when it has none), 12 removes a host's marks (the host's hashCode), 13 adds hidden ads to a
     * host's count (HostReport), 14 the statistics were cleared, so the counts start again.
     */
    static void dispatch(Message msg) {
        switch (msg.what) {
            case 10: {
                HostReport report = (HostReport) msg.obj;
                addRule(UrlUtils.getDomain(report.url), report.ruleId);
                break;
            }
            case 11: {
                Object[] request = (Object[]) msg.obj;
                ((HandlerHolder.HostLookupResult) request[1]).onResult(getRulesJson((String) request[0]));
                break;
            }
            case 12:
                db().delete(TABLE, "host_hash = ?", new String[]{String.valueOf(msg.obj)});
                break;
            case 13: {
                HostReport report = (HostReport) msg.obj;
                String host = UrlUtils.getDomain(report.url);
                if (host != null) {
                    db().execSQL("UPDATE " + TABLE + " SET block_ad_count = block_ad_count + ? WHERE page_url_host = ?",
                            new Object[]{report.count, host});
                }
                break;
            }
            case 14: {
                ContentValues values = new ContentValues();
                values.put("block_ad_count", 0);
                db().update(TABLE, values, null, null);
                break;
            }
            default:
                break;
        }
    }

    /** Appends a mark, written as a JSON object, to the host's marks; an empty mark is ignored. */
    static void addRule(String host, String rule) {
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(rule)) {
            return;
        }
        String mark;
        try {
            mark = new JSONObject().put("rule", rule).toString();
        } catch (JSONException e) {
            return;
        }
        SQLiteDatabase db = db();
        ContentValues values = new ContentValues();
        values.put("page_url_host", host);
        values.put("host_hash", host.hashCode());
        values.put("rule_item", "");
        db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE);
        db.execSQL("UPDATE " + TABLE + " SET rule_item = rule_item || ? WHERE page_url_host = ?", new Object[]{mark, host});
    }

    /** The host's marks as a JSON array, or null when it has none. */
    static String getRulesJson(String host) {
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        Cursor c = db().query(TABLE, new String[]{"rule_item"}, "page_url_host = ?", new String[]{host}, null, null, null);
        try {
            if (!c.moveToFirst() || TextUtils.isEmpty(c.getString(0))) {
                return null;
            }
            JSONArray marks = new JSONArray();
            JSONTokener tokener = new JSONTokener(c.getString(0));
            while (tokener.more()) {
                marks.put(tokener.nextValue());
            }
            return marks.toString();
        } catch (JSONException e) {
            return null;
        } finally {
            c.close();
        }
    }

    static final class DbHelper extends SQLiteOpenHelper {
        DbHelper(Context context) {
            super(context, "marked_ad.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, page_url_host TEXT NOT NULL UNIQUE, "
                    + "host_hash INTEGER, block_ad_count INTEGER NOT NULL DEFAULT 0, rule_item TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
