package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.ellalor.credit.dao.CreditDBProvider;
import org.ellalor.credit.entity.CreditTaskModel;

/**
 * One queued task behaviour (a row of the behaviors table) waiting to be reported to the credit
 * server. achieve_type 1 rows go to task/done_task, 0 rows to task/receive. _stat 0 is pending; a
 * reported type 0 row stays with _stat 1 as the task's local "reward waiting" state until
 * clearState.
 */
public final class CreditListUpdater {
    public int taskId;
    public int taskType;
    public long ctime;
    /**
     * The bundle's values as a JSON object, or null.
     */
    public String content;
    int achieveType;
    String uniqueId;

    public static void setBundle(CreditListUpdater updater, Bundle bundle) {
        if (bundle == null || bundle.isEmpty()) {
            return;
        }
        JSONObject jo = new JSONObject();
        for (String key : bundle.keySet()) {
            try {
                jo.put(key, String.valueOf(bundle.get(key)));
            } catch (JSONException ignored) {
            }
        }
        updater.content = jo.toString();
    }

    /**
     * Queues this behaviour of the task under the achieve type; nothing is queued without a task.
     */
    public void load(Context context, int type, CreditTaskModel task) {
        if (task == null) {
            return;
        }
        taskId = task.taskId;
        taskType = task.taskType;
        achieveType = type;
        ctime = System.currentTimeMillis();
        uniqueId = taskId + "_" + type + "_" + ctime;
        ContentValues cv = new ContentValues();
        cv.put("task_id", String.valueOf(taskId));
        cv.put("task_type", taskType);
        cv.put("extra", content);
        cv.put("stamp", ctime);
        cv.put("cstamp", ctime);
        cv.put("credit", task.credit);
        cv.put("achieve_type", type);
        cv.put("unique_id", uniqueId);
        cv.put("_stat", 0);
        context.getContentResolver().insert(CreditDBProvider.getContentUri(context, 102), cv);
    }

    /**
     * The pending behaviours of the achieve type, oldest first.
     */
    public static List<CreditListUpdater> getBehaviours(Context context, int type) {
        return query(context, "achieve_type=? AND _stat=0", new String[]{String.valueOf(type)});
    }

    public static List<CreditListUpdater> getUpdaters(Context context, int type) {
        return getBehaviours(context, type);
    }

    /**
     * Reported tasks whose reward waits to be claimed, by task id.
     */
    public static SparseArray<CreditListUpdater> getTaskStates(Context context) {
        SparseArray<CreditListUpdater> states = new SparseArray<>();
        for (CreditListUpdater updater : query(context, "achieve_type=0 AND _stat=1", null)) {
            states.put(updater.taskId, updater);
        }
        return states;
    }

    /**
     * Reported auto behaviours are done with; reported manual ones become the task's waiting state.
     */
    public static void markSucceeded(Context context, List<CreditListUpdater> items) {
        if (items == null) {
            return;
        }
        for (CreditListUpdater item : items) {
            if (item.achieveType == 1) {
                context.getContentResolver().delete(CreditDBProvider.getContentUri(context, 102), "unique_id=?", new String[]{item.uniqueId});
            } else {
                ContentValues cv = new ContentValues();
                cv.put("_stat", 1);
                context.getContentResolver().update(CreditDBProvider.getContentUri(context, 102), cv, "unique_id=?", new String[]{item.uniqueId});
            }
        }
    }

    /**
     * Failed behaviours stay pending, to be sent again by the next sync.
     */
    public static void markFailed(Context context, List<CreditListUpdater> items) {
    }

    /**
     * Forgets every behaviour of the task, e.g. once its reward is claimed.
     */
    public static void clearState(Context context, int taskId) {
        context.getContentResolver().delete(CreditDBProvider.getContentUri(context, 102), "task_id=?", new String[]{String.valueOf(taskId)});
    }

    static List<CreditListUpdater> query(Context context, String selection, String[] args) {
        List<CreditListUpdater> list = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(CreditDBProvider.getContentUri(context, 102), null, selection, args, "_id");
        if (cursor == null) {
            return list;
        }
        try {
            while (cursor.moveToNext()) {
                CreditListUpdater updater = new CreditListUpdater();
                updater.taskId = Integer.parseInt(cursor.getString(cursor.getColumnIndex("task_id")));
                updater.taskType = cursor.getInt(cursor.getColumnIndex("task_type"));
                updater.ctime = cursor.getLong(cursor.getColumnIndex("cstamp"));
                updater.content = cursor.getString(cursor.getColumnIndex("extra"));
                updater.achieveType = cursor.getInt(cursor.getColumnIndex("achieve_type"));
                updater.uniqueId = cursor.getString(cursor.getColumnIndex("unique_id"));
                list.add(updater);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    @Override
    public String toString() {
        return "{task_id=" + taskId + ", ctime=" + ctime + ", content=" + content + "}";
    }
}
