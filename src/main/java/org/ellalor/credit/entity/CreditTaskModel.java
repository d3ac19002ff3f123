/*
 * Moves a task between three forms: JSON from the server (parse), the task_list table behind
 * CreditDBProvider (updateTask, loadTaskById), and a Parcel. The JSON keys, the column names and
 * the Parcel order all differ, so each mapping has to be edited separately when a field is added.
 * saveTasks rewrites the whole stored list, and loadLocalState lets the local record of reported
 * behaviours override completeState. Cash is a float in the object but whole hundredths in JSON
 * and in the table.
 */
package org.ellalor.credit.entity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.List;

import org.json.JSONObject;
import org.ellalor.credit.dao.CreditDBProvider;

import unnamed.CreditListUpdater;
import unnamed.DebugConfig;

/**
 * A credit task as task/get sends it and the task_list table keeps it. completeState: 0 to do,
 * 1 done, 2 reward waiting to be claimed, -1 coming soon. Two tasks are equal when their taskId
 * matches.
 */
public class CreditTaskModel implements Parcelable {
    public int taskId;
    public int taskType;
    public String name;
    public String description;
    public long credit;
    /**
     * 1: the server credits the task when it is reported done; 0: the reward is claimed by hand.
     */
    public int auto;
    public String img;
    public int completeState;
    public int sort;
    /**
     * Stays -1 when the JSON has no limit, and on tasks made by the no-argument constructor or by
     * fromCheckInModel.
     */
    public int limit = -1;
    public int interval;
    public int completeNum;
    public int limitNum;
    public long unReceiveScore;
    public int currency;
    public float boon;
    public String cashSymbol;
    public String cashShow;
    public String rpktId;

    public static final Creator<CreditTaskModel> CREATOR = new Creator<CreditTaskModel>() {
        @Override
        public CreditTaskModel createFromParcel(Parcel in) {
            return new CreditTaskModel(in);
        }

        @Override
        public CreditTaskModel[] newArray(int size) {
            return new CreditTaskModel[size];
        }
    };

    public CreditTaskModel() {
    }

    /**
     * Reads in the same order writeToParcel writes, which is not the order of the field
     * declarations: sort, limit and interval come after cashShow.
     */
    protected CreditTaskModel(Parcel in) {
        taskId = in.readInt();
        taskType = in.readInt();
        name = in.readString();
        description = in.readString();
        credit = in.readLong();
        auto = in.readInt();
        img = in.readString();
        completeState = in.readInt();
        completeNum = in.readInt();
        limitNum = in.readInt();
        unReceiveScore = in.readLong();
        currency = in.readInt();
        boon = in.readFloat();
        cashSymbol = in.readString();
        cashShow = in.readString();
        sort = in.readInt();
        limit = in.readInt();
        interval = in.readInt();
        rpktId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(taskId);
        dest.writeInt(taskType);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeLong(credit);
        dest.writeInt(auto);
        dest.writeString(img);
        dest.writeInt(completeState);
        dest.writeInt(completeNum);
        dest.writeInt(limitNum);
        dest.writeLong(unReceiveScore);
        dest.writeInt(currency);
        dest.writeFloat(boon);
        dest.writeString(cashSymbol);
        dest.writeString(cashShow);
        dest.writeInt(sort);
        dest.writeInt(limit);
        dest.writeInt(interval);
        dest.writeString(rpktId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Null for null JSON or a task without a task_id.
     */
    public static CreditTaskModel parse(JSONObject jo) {
        if (jo == null || !jo.has("task_id")) {
            return null;
        }
        CreditTaskModel task = new CreditTaskModel();
        task.taskId = jo.optInt("task_id");
        task.taskType = jo.optInt("task_type");
        // optString without a default gives "" for a missing key, so name, description and img are
        // never null after parse. cashSymbol and cashShow can be null.
        task.name = jo.optString("title");
        task.description = jo.optString("desc");
        task.credit = jo.optLong("credit");
        task.auto = jo.optInt("auto");
        task.img = jo.optString("img");
        task.completeState = jo.optInt("complete");
        task.sort = jo.optInt("sort");
        task.limit = jo.optInt("limit", -1);
        task.interval = jo.optInt("interval");
        task.completeNum = jo.optInt("complete_num");
        task.limitNum = jo.optInt("limit_num");
        task.unReceiveScore = jo.optLong("un_ReceiveScore");
        task.currency = jo.optInt("currency");
        // Cash arrives in hundredths.
        task.boon = jo.optInt("cash") / 100f;
        task.cashSymbol = jo.optString("cashSymbol", null);
        task.cashShow = jo.optString("cash_show", null);
        // rpktId defaults to "" here, and updateTask stores "" for null, so neither path writes a
        // null rpkt id.
        task.rpktId = jo.optString("rpkt_id", "");
        return task;
    }

    public static CreditTaskModel fromJson(JSONObject jo) {
        return parse(jo);
    }

    /**
     * The task behind a check-in award; its id is the award's value.
     */
    public static CreditTaskModel fromCheckInModel(AwardInfo award) {
        // Only id, name and img come from the award. The rest keep their defaults, so
        // completeState is 0 and limit is -1.
        CreditTaskModel task = new CreditTaskModel();
        task.taskId = award.value;
        task.name = award.description;
        task.img = award.iconUrl;
        return task;
    }

    /**
     * A task with a reported behaviour whose reward is not claimed yet counts as reward waiting.
     */
    public void loadLocalState(Context context) {
        // Any entry for this taskId in CreditListUpdater's task states sets the state to 2.
        // Without one, completeState is left as it was, so a done task is never reset to 0 here.
        if (CreditListUpdater.getTaskStates(context).get(taskId) != null) {
            completeState = 2;
        }
    }

    public void refreshState(Context context) {
        loadLocalState(context);
    }

    /**
     * Replaces the stored list with these tasks.
     */
    public static void saveTasks(Context context, List<CreditTaskModel> tasks) {
        // A delete with no selection empties the whole table before the inserts. A null task in
        // the list is skipped by updateTask, and the results of the inserts are not checked.
        context.getContentResolver().delete(CreditDBProvider.getContentUri(context, 101), null, null);
        for (CreditTaskModel task : tasks) {
            updateTask(context, task);
        }
    }

    public static boolean updateTask(Context context, CreditTaskModel task) {
        if (task == null) {
            return false;
        }
        // Column names differ from the JSON keys (title, desc, _limit, _interval, _currency, _boon
        // and the like), and loadTaskById must read back the same names.
        ContentValues cv = new ContentValues();
        cv.put("task_id", task.taskId);
        cv.put("task_type", task.taskType);
        cv.put("title", task.name);
        cv.put("desc", task.description);
        cv.put("credit", task.credit);
        cv.put("auto", task.auto);
        cv.put("img", task.img);
        cv.put("complete", task.completeState);
        cv.put("sort", task.sort);
        cv.put("_limit", task.limit);
        cv.put("_interval", task.interval);
        // stamp records the time of this write in milliseconds; loadTaskById does not read it
        // back.
        cv.put("stamp", System.currentTimeMillis());
        cv.put("complete_num", task.completeNum);
        cv.put("limit_num", task.limitNum);
        cv.put("un_ReceiveScore", task.unReceiveScore);
        cv.put("_currency", task.currency);
        // Stored as whole hundredths, truncated toward zero: boon 2.5 is stored as 250 and read
        // back as 2.5.
        cv.put("_boon", (long) (task.boon * 100));
        cv.put("_cash_symbol", task.cashSymbol);
        cv.put("_cash_show", task.cashShow);
        cv.put("_rpkt_id", task.rpktId == null ? "" : task.rpktId);
        // The provider inserts with replace on conflict, so a row clashing on a unique key is
        // overwritten. A null result or any exception gives false, and the exception is logged
        // only when DEBUG is on.
        try {
            return context.getContentResolver().insert(CreditDBProvider.getContentUri(context, 101), cv) != null;
        } catch (Exception e) {
            if (DebugConfig.DEBUG) {
                Log.e("CreditTaskModel", "updateTask: ", e);
            }
            return false;
        }
    }

    /**
     * The stored task of that id, or null.
     */
    public static CreditTaskModel loadTaskById(Context context, int taskId) {
        Cursor cursor = context.getContentResolver().query(CreditDBProvider.getContentUri(context, 101), null,
                "task_id=?", new String[]{String.valueOf(taskId)}, null);
        // A null cursor and an empty result both give null.
        if (cursor == null) {
            return null;
        }
        try {
            // Only the first matching row is used, and the finally block closes the cursor on
            // every return after this point.
            if (!cursor.moveToFirst()) {
                return null;
            }
            CreditTaskModel task = new CreditTaskModel();
            task.taskId = cursor.getInt(cursor.getColumnIndex("task_id"));
            task.taskType = cursor.getInt(cursor.getColumnIndex("task_type"));
            task.name = cursor.getString(cursor.getColumnIndex("title"));
            task.description = cursor.getString(cursor.getColumnIndex("desc"));
            task.credit = cursor.getLong(cursor.getColumnIndex("credit"));
            task.auto = cursor.getInt(cursor.getColumnIndex("auto"));
            task.img = cursor.getString(cursor.getColumnIndex("img"));
            task.completeState = cursor.getInt(cursor.getColumnIndex("complete"));
            task.sort = cursor.getInt(cursor.getColumnIndex("sort"));
            task.limit = cursor.getInt(cursor.getColumnIndex("_limit"));
            task.interval = cursor.getInt(cursor.getColumnIndex("_interval"));
            task.completeNum = cursor.getInt(cursor.getColumnIndex("complete_num"));
            task.limitNum = cursor.getInt(cursor.getColumnIndex("limit_num"));
            task.unReceiveScore = cursor.getLong(cursor.getColumnIndex("un_ReceiveScore"));
            task.currency = cursor.getInt(cursor.getColumnIndex("_currency"));
            // Divides the stored hundredths back, mirroring parse and updateTask.
            task.boon = cursor.getLong(cursor.getColumnIndex("_boon")) / 100f;
            task.cashSymbol = cursor.getString(cursor.getColumnIndex("_cash_symbol"));
            task.cashShow = cursor.getString(cursor.getColumnIndex("_cash_show"));
            task.rpktId = cursor.getString(cursor.getColumnIndex("_rpkt_id"));
            return task;
        } finally {
            cursor.close();
        }
    }

    /**
     * The stored task of that id when it can still be done (not finished, not coming soon).
     */
    public static CreditTaskModel loadValidTaskById(Context context, int taskId) {
        CreditTaskModel task = loadTaskById(context, taskId);
        // Returns null for no row, state 1 or state -1. States 0 and 2, and any other value,
        // return the task.
        return task == null || task.completeState == 1 || task.completeState == -1 ? null : task;
    }

    @Override
    public boolean equals(Object o) {
        // Only taskId is compared, and hashCode returns it, so the two agree: list lookups and
        // hash sets treat any two copies of a task with the same id as one.
        return o instanceof CreditTaskModel && ((CreditTaskModel) o).taskId == taskId;
    }

    @Override
    public int hashCode() {
        return taskId;
    }
}
