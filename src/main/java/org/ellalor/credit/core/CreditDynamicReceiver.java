/*
 * Every event travels as one local broadcast with a single action and an int extra "event" holding
 * one of the constants below, with the payload in further extras. send is the one path out, and
 * onReceive switches on the event number to pick the callback, reading only the extras that
 * callback needs. A receiver gets nothing until register is called with it, and it is unregistered
 * by passing the same instance. Several senders share an event number, so onTaskChanged cannot
 * tell which of the TASK senders fired.
 */
package org.ellalor.credit.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import java.util.ArrayList;

import org.ellalor.credit.entity.CreditTaskModel;

/**
 * The in-app hub of credit events. The static notify/send methods broadcast one event inside the
 * app; a registered receiver gets it on the main thread through the matching on... method, which
 * subclasses override: credit changes, task changes, goods info, task jumps, dialog actions.
 */
public class CreditDynamicReceiver extends BroadcastReceiver {
    /**
     * This is the one action the filter in register matches, and send stamps it on every intent it
     * broadcasts.
     */
    static final String ACTION = "org.ellalor.credit.EVENT";
    /**
     * Event numbers carried in the "event" extra. onReceive has cases only for 1 to 5, and any
     * other value, including 0 when the extra is missing, reaches the default branch and calls
     * nothing.
     */
    static final int CREDIT = 1;
    static final int TASK = 2;
    static final int GOODS_INFO = 3;
    static final int TASK_JUMP = 4;
    static final int DIALOG = 5;
    static final int CREDIT_ADDED = 6;
    static final int REWARD_TASKS = 7;
    static final int CASH = 8;

    public static void register(Context context, CreditDynamicReceiver receiver) {
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(ACTION));
    }

    public static void unregister(Context context, CreditDynamicReceiver receiver) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    /**
     * Reuses the caller's intent when one is given, so its extras travel along, and a null gives
     * an empty intent. Example: notifyCreditChanged(ctx, 50) sends event 1 with credit=50L, and
     * onReceive calls onCreditChanged(50) and then onPointsChanged(50).
     */
    private static void send(Context context, int event, Intent extras) {
        Intent intent = extras == null ? new Intent() : extras;
        intent.setAction(ACTION);
        intent.putExtra("event", event);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Puts the value as a long even when the caller passed an int task id or action. onReceive
     * therefore reads these with getLongExtra and narrows to int, because getIntExtra would not
     * find a long extra and would return its default.
     */
    private static void send(Context context, int event, String key, long value) {
        send(context, event, new Intent().putExtra(key, value));
    }

    public static void notifyCreditChanged(Context context, long credit) {
        send(context, CREDIT, "credit", credit);
    }

    public static void notifyScoreChanged(Context context, long score) {
        // A page parsed without a score (-1) changes nothing.
        if (score >= 0) {
            notifyCreditChanged(context, score);
        }
    }

    public static void notifyCreditAdded(Context context, long added) {
        send(context, CREDIT_ADDED, "added", added);
    }

    public static void notifyCreditAdded(Context context, boolean auto, long added) {
        send(context, CREDIT_ADDED, new Intent().putExtra("added", added).putExtra("auto", auto));
    }

    public static void notifyTaskCompleted(Context context, int taskId) {
        send(context, TASK, "task_id", taskId);
    }

    public static void notifyTaskUpdated(Context context, CreditTaskModel task) {
        // Only the task's id is sent, so a null task throws a NullPointerException here.
        send(context, TASK, "task_id", task.taskId);
    }

    public static void notifyTaskListChanged(Context context) {
        send(context, TASK, null);
    }

    public static void notifyTaskListUpdated(Context context) {
        send(context, TASK, null);
    }

    public static void notifyTaskSynced(Context context) {
        send(context, TASK, null);
    }

    /**
     * The claim of a task's reward has started.
     */
    public static void notifyRewardClaimStarted(Context context, int taskId) {
        send(context, TASK, "task_id", taskId);
    }

    /**
     * A cash task's reward is to be claimed.
     */
    public static void notifyCashRewardClaim(Context context, CreditTaskModel task) {
        send(context, CASH, new Intent().putExtra("task", task));
    }

    public static void notifyRewardTasks(Context context, ArrayList<CreditTaskModel> tasks) {
        send(context, REWARD_TASKS, new Intent().putParcelableArrayListExtra("tasks", tasks));
    }

    public static void notifyCashChanged(Context context, float cash) {
        send(context, CASH, new Intent().putExtra("cash", cash));
    }

    public static void notifyCashAdded(Context context, float added) {
        send(context, CASH, new Intent().putExtra("added", added));
    }

    public static void notifyRedEnvelope(Context context, float ratio) {
        send(context, CASH, new Intent().putExtra("ratio", ratio));
    }

    public static void notifyCashEnableChanged(Context context, boolean before, boolean now) {
        // Sends only on a real change: before false and now true sends enabled=true, while equal
        // values send nothing.
        if (before != now) {
            send(context, CASH, new Intent().putExtra("enabled", now));
        }
    }

    /**
     * Goods extra info (VIP validity, server time) was stored again.
     */
    public static void update(Context context) {
        send(context, GOODS_INFO, null);
    }

    public static void handleTaskClick(Context context, int taskId) {
        send(context, TASK_JUMP, "task_id", taskId);
    }

    public static void startTask(Context context, CreditTaskModel task) {
        handleTaskClick(context, task.taskId);
    }

    /**
     * Dialog action 1: not enough credits (offers a reward video), 2: another reward video.
     */
    public static void sendAction(Context context, int action) {
        send(context, DIALOG, "action", action);
    }

    public static void notifyCreditNotEnough(Context context, int action) {
        sendAction(context, action);
    }

    public static void sendShareResult(Context context, int taskId, String fromSource, int channel) {
        // Goes out as a TASK event, so onReceive calls onTaskChanged and does not read the share
        // details in the extras.
        send(context, TASK, new Intent().putExtra("task_id", taskId).putExtra("from_source", fromSource).putExtra("channel", channel));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (intent.getIntExtra("event", 0)) {
            case CREDIT:
                long credit = intent.getLongExtra("credit", 0);
                onCreditChanged(credit);
                onPointsChanged(credit);
                break;
            case TASK:
                onTaskChanged();
                break;
            case GOODS_INFO:
                onGoodsInfoChanged();
                break;
            case TASK_JUMP:
                // handleTaskClick put task_id as a long, and the cast back to int returns the
                // original id, so 42L gives 42.
                onTaskJump((int) intent.getLongExtra("task_id", 0));
                break;
            case DIALOG:
                onDialogAction(context, (int) intent.getLongExtra("action", 0));
                break;
            default:
                break;
        }
    }

    /**
     * Empty hooks that subclasses override as needed. For a CREDIT event, onCreditChanged and then
     * onPointsChanged run with the same value.
     */
    protected void onCreditChanged(long credit) {
    }

    public void onPointsChanged(long points) {
    }

    public void onTaskChanged() {
    }

    public void onGoodsInfoChanged() {
    }

    protected void onTaskJump(int taskId) {
    }

    protected void onDialogAction(Context context, int action) {
    }
}
