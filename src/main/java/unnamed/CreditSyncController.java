/*
 * Keeps the app's credit data in step with the server: the task list, goods, credit home data, VIP
 * info, valid orders, and uploads of collected task behaviour (push and commit). synchronizeServer
 * starts either at once or after a 5 second check, depending on whether a token is stored, and
 * then runs the steps in a fixed order on a background task. Every step has a static busy flag
 * that makes a repeat call return early. Most steps also compare a stored last-run time with the
 * configured update interval, which forceSync or a force argument bypasses. Request callbacks
 * store timestamps, lower the flags, count finishes toward ending forced mode and report progress
 * to the tracking handler when one is configured.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.Log;

import bolts.CancellationToken;
import bolts.CancellationTokenSource;
import bolts.Continuation;
import bolts.Task;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.neptune.extention.PlanetNeptune;

/**
 * Controller class for server synchronization
 */
public final class CreditSyncController {

    /**
     * Gates every debug log in this class and in OldUserSyncTrigger; it is read once, when the
     * class is initialized.
     */
    static final boolean debugEnabled = DebugConfig.enabled;
    /**
     * Per-step busy flags, one for each step. Each is set to true in its request's onStart and
     * back to false in onFinish. While a flag is true, the matching synchronize method returns at
     * once, so a second call made during a request does not start another one.
     */
    private static AtomicBoolean pushLoading = new AtomicBoolean(false);
    private static AtomicBoolean taskListLoading = new AtomicBoolean(false);
    private static AtomicBoolean goodsLoading = new AtomicBoolean(false);
    private static AtomicBoolean validOrderLoading = new AtomicBoolean(false);
    private static AtomicBoolean vipLoading = new AtomicBoolean(false);
    private static AtomicBoolean creditLoading = new AtomicBoolean(false);
    private static AtomicBoolean commitLoading = new AtomicBoolean(false);
    /**
     * When true, the push, commit, task and goods steps skip their interval checks, and
     * synchronizeServer also runs the credit step. It turns itself off once forceSyncCount reaches
     * 5.
     */
    public static AtomicBoolean forceSync = new AtomicBoolean(false);
    /**
     * Counts every onFinish from the credit, task list, goods, push and commit requests, whether
     * or not forceSync is set. Reaching 5 clears forceSync and resets this count to 0. Example:
     * forceSync is set, then those five requests each finish once; the fifth finish ends forced
     * mode. VIP and valid-order requests do not count.
     */
    protected static AtomicInteger forceSyncCount = new AtomicInteger(0);

    /**
     * Trigger of the most recent synchronizeServer call. Callbacks read it when they fire, so they
     * report whichever call came last, not necessarily the one that started their request. The
     * values -1 and 4 change what a run does.
     */
    protected static volatile AtomicInteger triggerType = new AtomicInteger(0);

    /**
     * Non-null while a delayed start is pending for a caller without a stored token. Any sync run
     * cancels it and sets it back to null. That both stops the pending background run and lets a
     * later call without a token schedule a new delay.
     */
    private static volatile CancellationTokenSource startupDelayToken;

    /**
     * @param trigger trigger type, reported with the tracking events
     */
    public static void synchronizeServer(final Context context, final int trigger) {
        if (debugEnabled) {
            Log.i("credit.StartupRequest", "synchronizeServer: pck->" + PackageHelper.getPackageName());
            Log.i("credit.StartupRequest", "synchronizeServer: triggerType->" + trigger);
        }
        // Stored before any work is scheduled, so the tracking events, the task-list request and
        // the -1 and 4 checks of this run see this trigger, unless a newer call overwrites it
        // first.
        triggerType.set(trigger);
        if (debugEnabled) {
            Log.i("credit.StartupRequest", "synchronizeServer: isPushLoading->" + pushLoading);
            Log.i("credit.StartupRequest", "synchronizeServer: isTaskLoading->" + taskListLoading);
            Log.i("credit.StartupRequest", "synchronizeServer: isValidOrderLoading->" + validOrderLoading);
            Log.i("credit.StartupRequest", "synchronizeServer: isSyncCredit->" + creditLoading);
            Log.i("credit.StartupRequest", "synchronizeServer: isCommitLoading->" + commitLoading);
            Log.i("credit.StartupRequest", "synchronizeServer: isGoodsLoading->" + goodsLoading);
        }
        // Without a stored token, the sync does not start right away. The first such call
        // schedules a check 5 seconds later. A call made while that check is still pending takes
        // the else branch below and syncs at once instead.
        if (TextUtils.isEmpty(ViewFinder.getToken(context))) {
            if (startupDelayToken == null) {
                // The token from this source is passed to callInBackground below. If the source is
                // cancelled before the 5000 ms delay ends, that background task ends as cancelled
                // and its callable never runs.
                startupDelayToken = new CancellationTokenSource();
                final CancellationToken token = startupDelayToken.getToken();
                // Task.delay itself is not tied to the token; only the background callable is
                // guarded, so the 5 second wait always elapses.
                Task.delay(5000L).continueWithTask(new Continuation<Void, Task<Object>>() {
                    @Override
                    public Task<Object> then(Task<Void> delayTask) {
                return Task.callInBackground(new Callable() {
                    @Override
                    public Object call() {
                        // After the delay, the sync runs only if a token has appeared or
                        // LoginChecker reports a login. Otherwise nothing is done, and
                        // startupDelayToken stays set. As a result, later calls without a token
                        // take the immediate branch rather than scheduling another delay.
                        if (!TextUtils.isEmpty(ViewFinder.getToken(context)) || LoginChecker.isLoggedIn(context)) {
                            if (debugEnabled) {
                                Log.i("syncService", "Trigger\u2014>");
                            }
                            try {
                                // By now the callable is already executing, so cancelling here
                                // only clears the marker, letting a later call without a token
                                // schedule a fresh delay.
                                if (startupDelayToken != null) {
                                    startupDelayToken.cancel();
                                    startupDelayToken = null;
                                }
                                // The credit home request runs only in forced mode; every other
                                // step decides for itself through its own flag and timestamp.
                                if (forceSync.get()) {
                                    synchronizeCredit(context);
                                }
                                // The task list goes first. Its onSuccess also calls
                                // synchronizeTaskPush and synchronizeTaskCommit, which are called
                                // again below. Whichever of those calls comes second returns early
                                // if the first is still loading, and otherwise repeats its own
                                // interval check.
                                synchronizeTask(context);
                                synchronizeGoods(context);
                                long installTime = PlanetNeptune.getInstallTime(context);
                                // The user counts as new when the value from
                                // PlanetNeptune.getInstallTime is 0 or equals
                                // AppInstallChecker.getInstallTime.
                                boolean isNewUser = installTime == 0 || AppInstallChecker.getInstallTime(context) == installTime;
                                if (debugEnabled) {
                                    Log.d("credit.StartupRequest", "isOldUser: " + Boolean.valueOf(!isNewUser && true));
                                }
                                // New users get VIP and valid-order syncs right away with force
                                // false, so both still apply their interval and login checks.
                                if (isNewUser) {
                                    if (debugEnabled) {
                                        Log.d("credit.StartupRequest", "New User synchronizeVIP & synchronizeValidOrders");
                                    }
                                    synchronizeVip(context, false);
                                    synchronizeValidOrders(context, false);
                                } else {
                                    // Old users get the same two syncs after 300 * 1000 = 300,000
                                    // ms (five minutes), through OldUserSyncTrigger running as the
                                    // delay's continuation. The rest of this sequence does not
                                    // wait for it.
                                    Task.delay(300 * 1000).continueWith(new OldUserSyncTrigger(context));
                                }
                                // Push and commit upload collected task behaviour. Each sends
                                // nothing when it has no updaters of its kind.
                                synchronizeTaskPush(context);
                                synchronizeTaskCommit(context);

                                // Trigger -1 writes key_atv_sync_state = 1 once the calls above
                                // have returned. The value is read from triggerType again here, so
                                // if a newer call has set a different trigger in the meantime, the
                                // write is skipped.
                                if (triggerType.get() == -1) {
                                    CreditValueStore.setIntValue(context, "key_atv_sync_state", 1);
                                }
                            } catch (Exception e) {
                            }
                        }
                        // The task result is always true, and this class does not read it.
                        return true;
                    }
                }, token);
                    }
                });
            } else {
                // Reached when there is still no token but a delayed check is already pending.
                // This path syncs immediately in the background and cancels the pending check so
                // it does not run a second time. The steps are the same as on the delayed path,
                // but without the token or login re-check.
                Task.callInBackground(new Callable() {
                    @Override
                    public Object call() {
                        if (debugEnabled) {
                            Log.i("syncService", "Trigger\u2014>");
                        }
                        try {
                            if (startupDelayToken != null) {
                                startupDelayToken.cancel();
                                startupDelayToken = null;
                            }
                            if (forceSync.get()) {
                                synchronizeCredit(context);
                            }
                            synchronizeTask(context);
                            synchronizeGoods(context);
                            long installTime = PlanetNeptune.getInstallTime(context);
                            boolean isNewUser = installTime == 0 || AppInstallChecker.getInstallTime(context) == installTime;
                            if (debugEnabled) {
                                Log.d("credit.StartupRequest", "isOldUser: " + Boolean.valueOf(!isNewUser && true));
                            }
                            if (isNewUser) {
                                if (debugEnabled) {
                                    Log.d("credit.StartupRequest", "New User synchronizeVIP & synchronizeValidOrders");
                                }
                                synchronizeVip(context, false);
                                synchronizeValidOrders(context, false);
                            } else {
                                Task.delay(300 * 1000).continueWith(new OldUserSyncTrigger(context));
                            }
                            synchronizeTaskPush(context);
                            synchronizeTaskCommit(context);

                            if (triggerType.get() == -1) {
                                CreditValueStore.setIntValue(context, "key_atv_sync_state", 1);
                            }
                        } catch (Exception e) {
                        }
                        return true;
                    }
                });
            }
        } else {
            // With a stored token, the same steps run immediately in the background. Any delayed
            // check left pending by an earlier call is cancelled first.
            Task.callInBackground(new Callable() {
                @Override
                public Object call() {
                    if (debugEnabled) {
                        Log.i("syncService", "Trigger\u2014>");
                    }
                    try {
                        if (startupDelayToken != null) {
                            startupDelayToken.cancel();
                            startupDelayToken = null;
                        }
                        if (forceSync.get()) {
                            synchronizeCredit(context);
                        }
                        synchronizeTask(context);
                        synchronizeGoods(context);
                        long installTime = PlanetNeptune.getInstallTime(context);
                        boolean isNewUser = installTime == 0 || AppInstallChecker.getInstallTime(context) == installTime;
                        if (debugEnabled) {
                            Log.d("credit.StartupRequest", "isOldUser: " + Boolean.valueOf(!isNewUser && true));
                        }
                        if (isNewUser) {
                            if (debugEnabled) {
                                Log.d("credit.StartupRequest", "New User synchronizeVIP & synchronizeValidOrders");
                            }
                            synchronizeVip(context, false);
                            synchronizeValidOrders(context, false);
                        } else {
                            Task.delay(300 * 1000).continueWith(new OldUserSyncTrigger(context));
                        }
                        synchronizeTaskPush(context);
                        synchronizeTaskCommit(context);

                        if (triggerType.get() == -1) {
                            CreditValueStore.setIntValue(context, "key_atv_sync_state", 1);
                        }
                    } catch (Exception e) {
                    }
                    return true;
                }
            });
        }
        // Sent on the calling thread right after the background work is scheduled, so it records
        // that a sync was asked for, not its outcome. trigger_s carries the argument, and action_s
        // carries the local time as yyyy-MM-dd HH:mm:ss.
        if (CreditConfig.Holder.INSTANCE.getTrackingHandler() != null) {
            Bundle bundle = new Bundle();
            bundle.putString("name_s", "synchronizeServer");
            bundle.putString("trigger_s", String.valueOf(trigger));
            bundle.putString("action_s", DateFormat.format("yyyy-MM-dd HH:mm:ss", Calendar.getInstance()).toString());
            CreditConfig.Holder.INSTANCE.getTrackingHandler().track(67244405, bundle);
        }
    }

    /**
     * Synchronizes with trigger type 0.
     *
     * @param context
     */
    public static void synchronizeServerAtStartup(final Context context) {
        // With 0 as the trigger, neither the key_atv_sync_state write for -1 nor the invite upload
        // for 4 happens in this run.
        synchronizeServer(context, 0);
    }

    /**
     * Uploads collected done-task behaviour (updaters of kind 1) when it is due. The method is
     * synchronized on the class like the other synchronize methods, so their flag checks and
     * request setup run one caller at a time.
     */
    private static synchronized void synchronizeTaskPush(final Context context) {
        if (pushLoading.get()) {
            return;
        }
        if (debugEnabled) {
            Log.i("credit.StartupRequest", "synchronizeTaskPush");
        }
        final long lastPushTime = CreditValueStore.getLongValue(context, "key_auto_push_task");
        // Interval in hours. The same setting feeds the task, commit, valid-order and VIP checks,
        // and ten times it feeds the goods check.
        final int interval = CreditProperties.getInstance(context).getUpdateInterval();
        final long now = System.currentTimeMillis();
        // Due when forced, when more than interval hours have passed, when the stored time is
        // ahead of the clock, or when it is not from today. A stored 0 is never today, so the step
        // always runs. Example: interval 6, last push today at 08:00, now 15:00: 7 h = 25,200,000
        // ms exceeds 21,600,000 ms, so it runs; at 13:00 it would not. interval * 3600000L is
        // computed as a long, so large intervals do not overflow an int.
        if (forceSync.get() || (now - lastPushTime > interval * 3600000L || now - lastPushTime < 0 || !DateUtils.isToday(lastPushTime))) {
            CreditController controller = new CreditController(context);
            TaskDoneListener callback = new TaskDoneListener() {
                @Override
                public void onStart() {
                    pushLoading.set(true);
                    if (debugEnabled) {
                        Log.i("credit.StartupRequest", "synchronizeTaskPush: start");
                    }
                    if (CreditConfig.Holder.INSTANCE.getTrackingHandler() != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("name_s", "synchronizeServer");
                        bundle.putString("trigger_s", String.valueOf(triggerType.get()));
                        bundle.putString("type_s", "taskPush");
                        // result_code_s is 0 at start, 1 on success and -1 on failure in every
                        // tracking event of this class.
                        bundle.putString("result_code_s", "0");
                        bundle.putString("action_s", DateFormat.format("yyyy-MM-dd HH:mm:ss", Calendar.getInstance()).toString());
                        CreditConfig.Holder.INSTANCE.getTrackingHandler().track(67244405, bundle);
                    }
                }

                @Override
                public void onSuccess(CreditOverview overview) {
                    // The parent handling runs first. The stored time is the now captured when the
                    // check was made, not the response time, and it is written only on success, so
                    // a failed push stays due for the next call.
                    super.onSuccess(overview);
                    CreditValueStore.setLongValue(context, "key_auto_push_task", now);
                    if (debugEnabled) {
                        Log.i("credit.StartupRequest", "synchronizeTaskPush: onSuccess");
                    }
                    if (CreditConfig.Holder.INSTANCE.getTrackingHandler() != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("name_s", "synchronizeServer");
                        bundle.putString("trigger_s", String.valueOf(triggerType.get()));
                        bundle.putString("type_s", "taskPush");
                        bundle.putString("result_code_s", "1");
                        bundle.putString("action_s", DateFormat.format("yyyy-MM-dd HH:mm:ss", Calendar.getInstance()).toString());
                        CreditConfig.Holder.INSTANCE.getTrackingHandler().track(67244405, bundle);
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    if (CreditConfig.Holder.INSTANCE.getTrackingHandler() != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("name_s", "synchronizeServer");
                        bundle.putString("trigger_s", String.valueOf(triggerType.get()));
                        bundle.putString("type_s", "taskPush");
                        bundle.putString("result_code_s", "-1");
                        bundle.putString("action_s", DateFormat.format("yyyy-MM-dd HH:mm:ss", Calendar.getInstance()).toString());
                        CreditConfig.Holder.INSTANCE.getTrackingHandler().track(67244405, bundle);
                    }
                }

                @Override
                public void onFinish() {
                    // Lowered whether the push succeeded or failed, so the next call may try
                    // again.
                    pushLoading.set(false);
                    // Every finished request, successful or not, counts toward the five that end
                    // forced mode.
                    if (forceSyncCount.addAndGet(1) >= 5) {
                        forceSync.set(false);
                        forceSyncCount.set(0);
                    }
                    if (debugEnabled) {
                        Log.i("credit.StartupRequest", "synchronizeTaskPush: onFinish");
                    }
                }
            };
            // Invite task ids and updaters are both taken for kind 1. The parser receives the
            // first two array entries, so getInviteTaskIds must return at least two values, plus
            // the updater count.
            int[] inviteTaskArray = controller.getInviteTaskIds(1);
            List<CreditListUpdater> taskDoneListUpdaters = CreditListUpdater.getUpdaters(controller.context, 1);
            // With no updaters, no request is built, so no callback fires: the timestamp is not
            // refreshed, the flag is not raised and forceSyncCount does not advance.
            if (!taskDoneListUpdaters.isEmpty()) {
                NetRequest.create(controller.context).builder()
                        .with(CreditApi.UrlFactory.getTaskDoneUrl(controller.context))
                        .with(17)
                        .with(CreditApi.RequestFactory.buildUploadBehaviourRequest(controller.context, taskDoneListUpdaters))
                        .with(new CreditResponseHandler(controller.context, taskDoneListUpdaters))
                        .with(new HeaderInterceptor(controller.context))
                        .with(new TaskBehaviourParser(controller.context, inviteTaskArray[0], inviteTaskArray[1], taskDoneListUpdaters.size()))
                        .with(callback)
                        .build()
                        .execute();
            }
        }
    }

    /**
     * Fetches the credit home data without any timestamp check; only the busy flag stops a repeat.
     * synchronizeServer calls it only when forceSync is set.
     */
    private static synchronized void synchronizeCredit(final Context context) {
        if (creditLoading.get()) {
            return;
        }
        CreditController controller = new CreditController(context);
        NetRequestCallback callback = new NetRequestCallback() {
            @Override
            public void onStart() {
                creditLoading.set(true);
                if (debugEnabled) {
                    Log.i("syncService", "syncCredit\u2014\u2014> start");
                }
                if (CreditConfig.Holder.INSTANCE.getTrackingHandler() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("name_s", "synchronizeServer");
                    bundle.putString("trigger_s", String.valueOf(triggerType.get()));
                    bundle.putString("type_s", "credit");
                    bundle.putString("result_code_s", "0");
                    bundle.putString("action_s", DateFormat.format("yyyy-MM-dd HH:mm:ss", Calendar.getInstance()).toString());
                    CreditConfig.Holder.INSTANCE.getTrackingHandler().track(67244405, bundle);
                }
            }

            @Override
            public void onSuccess(Object data) {
                if (debugEnabled) {
                    Log.i("syncService", "syncCredit\u2014\u2014> onSuccess");
                }
                if (CreditConfig.Holder.INSTANCE.getTrackingHandler() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("name_s", "synchronizeServer");
                    bundle.putString("trigger_s", String.valueOf(triggerType.get()));
                    bundle.putString("type_s", "credit");
                    bundle.putString("result_code_s", "1");
                    bundle.putString("action_s", DateFormat.format("yyyy-MM-dd HH:mm:ss", Calendar.getInstance()).toString());
                    CreditConfig.Holder.INSTANCE.getTrackingHandler().track(67244405, bundle);
                }
            }


            @Override
            public void onFailure(int code, String msg) {
                if (debugEnabled) {
                    Log.i("syncService", "syncCredit\u2014\u2014> onFailure");
                }
                if (CreditConfig.Holder.INSTANCE.getTrackingHandler() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("name_s", "synchronizeServer");
                    bundle.putString("trigger_s", String.valueOf(triggerType.get()));
                    bundle.putString("type_s", "credit");
                    bundle.putString("result_code_s", "-1");
                    bundle.putString("action_s", DateFormat.format("yyyy-MM-dd HH:mm:ss", Calendar.getInstance()).toString());
                    CreditConfig.Holder.INSTANCE.getTrackingHandler().track(67244405, bundle);
                }
            }

            @Override
            public void onFinish() {
                creditLoading.set(false);
                if (forceSyncCount.addAndGet(1) >= 5) {
                    forceSync.set(false);
                    forceSyncCount.set(0);
                }
                if (debugEnabled) {
                    Log.i("syncService", "syncCredit\u2014\u2014> onFinish");
                }
            }
        };
        NetRequest.create(controller.context).builder()
                .with(CreditApi.UrlFactory.getHomeUrl(controller.context))
                .with(17)
                .with(CreditApi.RequestFactory.buildBaseRequest(controller.context))
                .with(new HeaderInterceptor(controller.context))
                .with(new CreditCenterParser(controller.context))
                .with(callback)
                .build()
                .execute();
    }

    /**
     * Decides whether the task list is due, and whether to fetch it now or after a random delay;
     * the fetch itself happens in loadTaskList. Every write to taskScheduled and
     * scheduledCancelToken happens under the class lock, either here or in the delayed
     * continuation.
     */
    private static synchronized void synchronizeTask(final Context context) {
        if (taskListLoading.get()) {
            return;
        }
        // These four settings are used below as: update interval in hours, the hour the randomized
        // window starts, the maximum random spread in hours, and the window length in minutes.
        int updateInterval = CreditProperties.getInstance(context).getUpdateInterval();
        final long now = System.currentTimeMillis();
        final long lastUpdate = CreditValueStore.getLongValue(context, "key_tasklist_update_time");
        int taskStartHour = CreditProperties.getInstance(context).getTaskStartHour();
        int taskRandomInterval = CreditProperties.getInstance(context).getTaskRandomInterval();
        int tasksInterval = CreditProperties.getInstance(context).getTasksInterval();
        // Same due rule as the push step, applied to key_tasklist_update_time.
        if (forceSync.get() || now - lastUpdate > updateInterval * 3600000L || now - lastUpdate < 0 || !DateUtils.isToday(lastUpdate)) {
            // Forced runs and first runs (a stored time of 0) fetch at once. They cancel any
            // pending randomized fetch so it does not add a second request.
            if (forceSync.get() || lastUpdate == 0) {
                if (taskScheduled && scheduledCancelToken != null) {
                    taskScheduled = false;
                    scheduledCancelToken.cancel();
                    scheduledCancelToken = null;
                }
                loadTaskList(context, now);
            } else {
                // The window is judged in local time from the default Calendar.
                final Calendar calendar = Calendar.getInstance();
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int min = calendar.get(Calendar.MINUTE);
                // Inside the window, meaning the hour equals taskStartHour and the minute is at
                // most tasksInterval, the fetch is spread out at random. Example: start hour 0,
                // tasksInterval 30, taskRandomInterval 2: at 00:10 the delay falls between 0 and
                // 7,200,000 ms; at 00:31 or 01:00 the list loads at once.
                if (hour == taskStartHour && min <= tasksInterval) {
                    // random delay of up to taskRandomInterval hours
                    long delay = (long) (Math.random() * 60 * 60 * 1000 * taskRandomInterval);
                    // Only one randomized fetch is pending at a time; later calls inside the
                    // window stop here.
                    if (taskScheduled) {
                        return;
                    }
                    taskScheduled = true;
                    final CancellationTokenSource cts = new CancellationTokenSource();
                    scheduledCancelToken = cts;
                    // In bolts, continueWith runs after a cancelled delay as well as after a
                    // completed one, which is why the continuation checks the token itself.
                    Task.delay(delay, cts.getToken()).continueWith(new Continuation<Void, Object>() {
                        @Override
                        public Object then(Task<Void> task) {
                            // The schedule is cleared under the class lock before loading
                            // so that a later call can schedule again.
                            synchronized (CreditSyncController.class) {
                                // A cancelled schedule has already been cleared by whoever
                                // cancelled it, so the continuation leaves the fields alone and
                                // does not load.
                                if (cts.isCancellationRequested()) {
                                    return null;
                                }
                                taskScheduled = false;
                                scheduledCancelToken = null;
                            }
                            // Runs outside the lock. It passes the now captured at scheduling, so
                            // the stored update time is the moment of scheduling rather than the
                            // moment of the fetch.
                            loadTaskList(context, now);
                            return null;
                        }
                    });
                } else {
                    // Outside the window, any pending randomized fetch is cancelled and the list
                    // loads now.
                    if (taskScheduled && scheduledCancelToken != null) {
                        taskScheduled = false;
                        scheduledCancelToken.cancel();
                        scheduledCancelToken = null;
                    }
                    loadTaskList(context, now);
                }
            }
        }
    }

    /**
     * Written under the class lock in synchronizeTask and in the delayed continuation.
     */
    static boolean taskScheduled;
    /**
     * Source of the pending randomized delay, or null when none is pending. Cancelling it makes
     * the continuation return without loading.
     */
    static CancellationTokenSource scheduledCancelToken;

    /**
     * Builds and sends the task-list request. It does not check taskListLoading; that check lives
     * in synchronizeTask, and the randomized path reaches here later without repeating it.
     */
    private static void loadTaskList(final Context context, final long now) {
        if (debugEnabled) {
            Log.i("credit.StartupRequest", "synchronizeTask: loadTaskList");
        }
        CreditController controller = new CreditController(context);
        NetRequestCallback callback = new NetRequestCallback() {
            @Override
            public void onStart() {
                taskListLoading.set(true);
                if (debugEnabled) {
                    Log.i("credit.StartupRequest", "synchronizeTask: start");
                }
                if (CreditConfig.Holder.INSTANCE.getTrackingHandler() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("name_s", "synchronizeServer");
                    bundle.putString("trigger_s", String.valueOf(triggerType.get()));
                    bundle.putString("type_s", "taskList");
                    bundle.putString("result_code_s", "0");
                    bundle.putString("action_s", DateFormat.format("yyyy-MM-dd HH:mm:ss", Calendar.getInstance()).toString());
                    CreditConfig.Holder.INSTANCE.getTrackingHandler().track(67244405, bundle);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (debugEnabled) {
                    Log.i("credit.StartupRequest", "synchronizeTask: onFailure");
                }
                if (CreditConfig.Holder.INSTANCE.getTrackingHandler() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("name_s", "synchronizeServer");
                    bundle.putString("trigger_s", String.valueOf(triggerType.get()));
                    bundle.putString("type_s", "taskList");
                    bundle.putString("result_code_s", "-1");
                    bundle.putString("action_s", DateFormat.format("yyyy-MM-dd HH:mm:ss", Calendar.getInstance()).toString());
                    CreditConfig.Holder.INSTANCE.getTrackingHandler().track(67244405, bundle);
                }
            }

            @Override
            public void onSuccess(Object data) {
                // Stores the time captured when the load was decided. It then runs the push and
                // commit steps right away, and each still applies its own flag and interval check.
                CreditValueStore.setLongValue(context, "key_tasklist_update_time", now);
                synchronizeTaskPush(context);
                synchronizeTaskCommit(context);
                // Trigger 4 with a stored invite code uploads the invite register task, but only
                // if a positive task id is configured. InviteCodeClearCallback removes the stored
                // code only when that upload succeeds, so a failed upload is tried again on the
                // next trigger-4 success.
                if (triggerType.get() == 4) {
                    String inviteCode = CreditValueStore.getStringValue(context, "key_receive_invite_code");
                    if (!TextUtils.isEmpty(inviteCode)) {
                        int task_id = CreditProperties.getInstance(context).getInviteRegisterTaskId();
                        Bundle bundle = new Bundle();
                        bundle.putString("invite_code", inviteCode);
                        if (debugEnabled) {
                            Log.d("invite_f", "=============uploadInviteRegisterTask======");
                        }
                        if (task_id > 0) {
                            CreditController controller = new CreditController(context);
                            controller.uploadTaskWithBundle(task_id, bundle, new InviteCodeClearCallback(context));
                        }
                    }
                }

                if (debugEnabled) {
                    Log.i("credit.StartupRequest", "synchronizeTask: onSuccess");
                }
                if (CreditConfig.Holder.INSTANCE.getTrackingHandler() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("name_s", "synchronizeServer");
                    bundle.putString("trigger_s", String.valueOf(triggerType.get()));
                    bundle.putString("type_s", "taskList");
                    bundle.putString("result_code_s", "1");
                    bundle.putString("action_s", DateFormat.format("yyyy-MM-dd HH:mm:ss", Calendar.getInstance()).toString());
                    CreditConfig.Holder.INSTANCE.getTrackingHandler().track(67244405, bundle);
                }
            }

            @Override
            public void onFinish() {
                taskListLoading.set(false);
                if (forceSyncCount.addAndGet(1) >= 5) {
                    forceSync.set(false);
                    forceSyncCount.set(0);
                }
                if (debugEnabled) {
                    Log.i("credit.StartupRequest", "synchronizeTask: onFinish");
                }
            }
        };
        // Read once, so the form parameter and the CD_request_task_list event carry the same value
        // even if triggerType changes in the meantime.
        int trigger = triggerType.get();
        if (CreditController.debug) {
            Log.i("CreditController", "loadTaskList: from service");
        }
        RequestBuilder requestBuilder = NetRequest.create(controller.context).builder()
                .with(CreditApi.UrlFactory.getTaskUrl(controller.context))
                .with(17);
        Context requestContext = controller.context;
        FormParams.Builder params = new FormParams.Builder();
        // inviteCode is sent only when one is stored under key_r_in_invite_code. triggerType is
        // always sent, followed by the common parameters from ViewFinder.
        String savedInviteCode = CreditValueStore.getStringValue(requestContext, "key_r_in_invite_code");
        if (!TextUtils.isEmpty(savedInviteCode)) {
            params.add("inviteCode", savedInviteCode);
        }
        params.add("triggerType", String.valueOf(trigger));
        ViewFinder.appendCommonParams(requestContext, params);
        requestBuilder.with(params.build())
                .with(new HeaderInterceptor(controller.context))
                .with(new ResponseHeaderHandler(controller.context))
                .with(new TaskListParser(controller.context))
                .with(callback)
                .build()
                .execute();
        // Sent right after execute, regardless of the request's outcome. Unlike the other events
        // here, it has no action_s.
        if (CreditConfig.Holder.INSTANCE.getTrackingHandler() != null) {
            Bundle bundle = new Bundle();
            bundle.putString("name_s", "CD_request_task_list");
            bundle.putString("trigger_s", String.valueOf(trigger));
            CreditConfig.Holder.INSTANCE.getTrackingHandler().track(67244405, bundle);
        }

    }

    /**
     * Fetches the goods list on a much longer cycle than the other steps.
     */
    private static synchronized void synchronizeGoods(final Context context) {
        if (goodsLoading.get()) {
            return;
        }
        if (debugEnabled) {
            Log.i("credit.StartupRequest", "synchronizeGoods");
        }
        int updateInterval = CreditProperties.getInstance(context).getUpdateInterval();
        final long now = System.currentTimeMillis();
        long lastUpdate = CreditValueStore.getLongValue(context, "key_goods_update_time");
        // Due when forced, after ten update intervals, or when the stored time is ahead of the
        // clock; there is no same-day check. Example: interval 6 gives 6 * 3600000 * 10 =
        // 216,000,000 ms, which is 60 hours.
        if (forceSync.get() || now - lastUpdate > updateInterval * 3600000L * 10L || now - lastUpdate < 0) {
            if (debugEnabled) {
                Log.i("credit.StartupRequest", "synchronizeTask: loadTaskList");
            }
            CreditController controller = new CreditController(context);
            NetRequestCallback callback = new NetRequestCallback() {
                @Override
                public void onStart() {
                    goodsLoading.set(true);
                    if (debugEnabled) {
                        Log.i("credit.StartupRequest", "synchronizeGoods:->start");
                    }
                    if (CreditConfig.Holder.INSTANCE.getTrackingHandler() != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("name_s", "synchronizeServer");
                        bundle.putString("trigger_s", String.valueOf(triggerType.get()));
                        bundle.putString("type_s", "goods");
                        bundle.putString("result_code_s", "0");
                        bundle.putString("action_s", DateFormat.format("yyyy-MM-dd HH:mm:ss", Calendar.getInstance()).toString());
                        CreditConfig.Holder.INSTANCE.getTrackingHandler().track(67244405, bundle);
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    if (debugEnabled) {
                        Log.i("credit.StartupRequest", "synchronizeGoods:->onFailure");
                    }
                    if (CreditConfig.Holder.INSTANCE.getTrackingHandler() != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("name_s", "synchronizeServer");
                        bundle.putString("trigger_s", String.valueOf(triggerType.get()));
                        bundle.putString("type_s", "goods");
                        bundle.putString("result_code_s", "-1");
                        bundle.putString("action_s", DateFormat.format("yyyy-MM-dd HH:mm:ss", Calendar.getInstance()).toString());
                        CreditConfig.Holder.INSTANCE.getTrackingHandler().track(67244405, bundle);
                    }
                }

                @Override
                public void onSuccess(Object data) {
                    // Written only on success, so a failure leaves the goods due on the next call.
                    CreditValueStore.setLongValue(context, "key_goods_update_time", now);
                    if (debugEnabled) {
                        Log.i("credit.StartupRequest", "synchronizeGoods:->onSuccess");
                    }
                    if (CreditConfig.Holder.INSTANCE.getTrackingHandler() != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("name_s", "synchronizeServer");
                        bundle.putString("trigger_s", String.valueOf(triggerType.get()));
                        bundle.putString("type_s", "goods");
                        bundle.putString("result_code_s", "1");
                        bundle.putString("action_s", DateFormat.format("yyyy-MM-dd HH:mm:ss", Calendar.getInstance()).toString());
                        CreditConfig.Holder.INSTANCE.getTrackingHandler().track(67244405, bundle);
                    }
                }

                @Override
                public void onFinish() {
                    goodsLoading.set(false);
                    if (forceSyncCount.addAndGet(1) >= 5) {
                        forceSync.set(false);
                        forceSyncCount.set(0);
                    }
                    if (debugEnabled) {
                        Log.i("credit.StartupRequest", "synchronizeGoods:->onFinish");
                    }
                }
            };
            NetRequest.create(controller.context).builder()
                    .with(CreditApi.UrlFactory.getShopUrl(controller.context))
                    .with(17)
                    .with(CreditApi.RequestFactory.buildSimpleRequest(controller.context))
                    .with(new HeaderInterceptor(controller.context))
                    .with(new ResponseHeaderHandler(controller.context))
                    .with(new GoodsListParser(controller.context))
                    .with(callback)
                    .build()
                    .execute();
        }
    }

    /**
     * Uploads received-task behaviour (updaters of kind 0). It uses the same due rule as the push
     * step, tracked under key_last_active_push_task.
     */
    private static synchronized void synchronizeTaskCommit(final Context context) {
        if (commitLoading.get()) {
            return;
        }
        long lastCommitTime = CreditValueStore.getLongValue(context, "key_last_active_push_task");
        int interval = CreditProperties.getInstance(context).getUpdateInterval();
        final long now = System.currentTimeMillis();
        if (forceSync.get() || now - lastCommitTime > interval * 3600000L || now - lastCommitTime < 0 || !DateUtils.isToday(lastCommitTime)) {
            if (debugEnabled) {
                Log.i("credit.StartupRequest", "synchronizeTaskCommit: force->" + forceSync);
            }
            CreditController controller = new CreditController(context);
            TaskDoneListener callback = new TaskDoneListener() {
                @Override
                public void onStart() {
                    commitLoading.set(true);
                    if (debugEnabled) {
                        Log.i("credit.StartupRequest", "synchronizeTaskCommit: ->onStart");
                    }
                    if (CreditConfig.Holder.INSTANCE.getTrackingHandler() != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("name_s", "synchronizeServer");
                        bundle.putString("trigger_s", String.valueOf(triggerType.get()));
                        bundle.putString("type_s", "taskCommit");
                        bundle.putString("result_code_s", "0");
                        bundle.putString("action_s", DateFormat.format("yyyy-MM-dd HH:mm:ss", Calendar.getInstance()).toString());
                        CreditConfig.Holder.INSTANCE.getTrackingHandler().track(67244405, bundle);
                    }
                }

                @Override
                public void onSuccess(CreditOverview overview) {
                    super.onSuccess(overview);
                    // Refreshed only on success; a failure keeps the step due.
                    CreditValueStore.setLongValue(context, "key_last_active_push_task", now);
                    if (debugEnabled) {
                        Log.i("credit.StartupRequest", "synchronizeTaskCommit: ->onSuccess");
                    }
                    if (CreditConfig.Holder.INSTANCE.getTrackingHandler() != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("name_s", "synchronizeServer");
                        bundle.putString("trigger_s", String.valueOf(triggerType.get()));
                        bundle.putString("type_s", "taskCommit");
                        bundle.putString("result_code_s", "1");
                        bundle.putString("action_s", DateFormat.format("yyyy-MM-dd HH:mm:ss", Calendar.getInstance()).toString());
                        CreditConfig.Holder.INSTANCE.getTrackingHandler().track(67244405, bundle);
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    if (debugEnabled) {
                        Log.i("credit.StartupRequest", "synchronizeTaskCommit: ->onFailure");
                    }
                    if (CreditConfig.Holder.INSTANCE.getTrackingHandler() != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("name_s", "synchronizeServer");
                        bundle.putString("trigger_s", String.valueOf(triggerType.get()));
                        bundle.putString("type_s", "taskCommit");
                        bundle.putString("result_code_s", "-1");
                        bundle.putString("action_s", DateFormat.format("yyyy-MM-dd HH:mm:ss", Calendar.getInstance()).toString());
                        CreditConfig.Holder.INSTANCE.getTrackingHandler().track(67244405, bundle);
                    }
                }

                @Override
                public void onFinish() {
                    commitLoading.set(false);
                    if (forceSyncCount.addAndGet(1) >= 5) {
                        forceSync.set(false);
                        forceSyncCount.set(0);
                    }
                    if (debugEnabled) {
                        Log.i("credit.StartupRequest", "synchronizeTaskCommit: ->onFinish");
                    }
                }
            };
            // Kind 0 is used for both the ids and the updaters. As in the push step, nothing is
            // sent and no callback fires when the list is empty.
            int[] inviteTaskArray = controller.getInviteTaskIds(0);
            List<CreditListUpdater> taskReceiveListUpdaters = CreditListUpdater.getUpdaters(controller.context, 0);
            if (!taskReceiveListUpdaters.isEmpty()) {
                NetRequest.create(controller.context).builder()
                        .with(CreditApi.UrlFactory.getTaskReceiveUrl(controller.context))
                        .with(17)
                        .with(CreditApi.RequestFactory.buildTaskBehaviourRequest(controller.context, taskReceiveListUpdaters))
                        .with(new CreditResponseHandler(controller.context, taskReceiveListUpdaters))
                        .with(new HeaderInterceptor(controller.context))
                        .with(new TaskBehaviourParser(controller.context, inviteTaskArray[0], inviteTaskArray[1], taskReceiveListUpdaters.size(), (byte) 0))
                        .with(callback)
                        .build()
                        .execute();
            }
        }
    }

    /**
     * Loads goods extra info through CreditController.loadGoodsExtInfo. force skips the interval
     * check but not the login check, so a logged-out user gets nothing in either mode. These
     * callbacks do not touch forceSyncCount and send no tracking events.
     */
    public static synchronized void synchronizeValidOrders(final Context context, boolean force) {
        if (validOrderLoading.get()) {
            return;
        }
        // Captured before the request and stored on success, so the next due check counts from the
        // moment of this call.
        final long now = System.currentTimeMillis();
        if (force) {
            if (!LoginChecker.isLoggedIn(context)) {
                return;
            }
            if (debugEnabled) {
                Log.i("credit.StartupRequest", "synchronizeTValidOrders: force->" + force);
            }
            new CreditController(context)
                    .loadGoodsExtInfo(new NetRequestCallback() {
                        @Override
                        public void onStart() {
                            validOrderLoading.set(true);
                            if (debugEnabled) {
                                Log.i("credit.StartupRequest", "synchronizeTValidOrders:->start");
                            }
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            if (debugEnabled) {
                                Log.i("credit.StartupRequest", "synchronizeTValidOrders:->onFailure");
                            }
                        }

                        @Override
                        public void onSuccess(Object data) {
                            CreditValueStore.setLongValue(context, "key_credit.valid_update_time", now);
                            if (debugEnabled) {
                                Log.i("credit.StartupRequest", "synchronizeTValidOrders:->onSuccess");
                            }
                        }

                        @Override
                        public void onFinish() {
                            validOrderLoading.set(false);
                            if (debugEnabled) {
                                Log.i("credit.StartupRequest", "synchronizeTValidOrders:->onFinish");
                            }
                        }
                    });
        } else {
            int interval = CreditProperties.getInstance(context).getUpdateInterval();
            long lastUpdate = CreditValueStore.getLongValue(context, "key_credit.valid_update_time");
            // Non-forced rule: due after interval hours, on a new day, or when the stored time is
            // ahead of the clock. The interval is checked before login, so a logged-out user with
            // a due update simply returns without a request.
            if (now - lastUpdate > interval * 3600000L || !DateUtils.isToday(lastUpdate) || now - lastUpdate < 0) {
                if (!LoginChecker.isLoggedIn(context)) {
                    return;
                }
                if (debugEnabled) {
                    Log.i("credit.StartupRequest", "synchronizeTValidOrders");
                }
                new CreditController(context)
                        .loadGoodsExtInfo(new NetRequestCallback() {
                            @Override
                            public void onStart() {
                                validOrderLoading.set(true);
                                if (debugEnabled) {
                                    Log.i("credit.StartupRequest", "synchronizeTValidOrders:->start");
                                }
                            }

                            @Override
                            public void onFailure(int code, String msg) {
                                if (debugEnabled) {
                                    Log.i("credit.StartupRequest", "synchronizeTValidOrders:->onFailure");
                                }
                            }

                            @Override
                            public void onSuccess(Object data) {
                                CreditValueStore.setLongValue(context, "key_credit.valid_update_time", now);
                                if (debugEnabled) {
                                    Log.i("credit.StartupRequest", "synchronizeTValidOrders:->onSuccess");
                                }
                            }

                            @Override
                            public void onFinish() {
                                validOrderLoading.set(false);
                                if (debugEnabled) {
                                    Log.i("credit.StartupRequest", "synchronizeTValidOrders:->onFinish");
                                }
                            }
                        });
            }
        }
    }

    /**
     * Loads VIP info with the same force and login rules as synchronizeValidOrders, and also sends
     * tracking events. In forced mode, each event also carries category_s set to force.
     */
    public static synchronized void synchronizeVip(final Context context, boolean force) {
        if (vipLoading.get()) {
            return;
        }
        final long now = System.currentTimeMillis();
        if (force) {
            if (!LoginChecker.isLoggedIn(context)) {
                return;
            }
            if (debugEnabled) {
                Log.i("credit.StartupRequest", "synchronizeVip: force->" + force);
            }
            new CreditController(context)
                    .loadVipInfo(new NetRequestCallback() {
                        @Override
                        public void onStart() {
                            vipLoading.set(true);
                            if (debugEnabled) {
                                Log.i("credit.StartupRequest", "synchronizeVip:->start");
                            }
                            if (CreditConfig.Holder.INSTANCE.getTrackingHandler() != null) {
                                Bundle bundle = new Bundle();
                                bundle.putString("name_s", "synchronizeServer");
                                bundle.putString("trigger_s", String.valueOf(triggerType.get()));
                                bundle.putString("type_s", "goods");
                                bundle.putString("category_s", "force");
                                bundle.putString("result_code_s", "0");
                                bundle.putString("action_s", DateFormat.format("yyyy-MM-dd HH:mm:ss", Calendar.getInstance()).toString());
                                CreditConfig.Holder.INSTANCE.getTrackingHandler().track(67244405, bundle);
                            }
                        }

                        @Override
                        public void onSuccess(Object data) {
                            // Refreshing the timestamp in forced mode also postpones the next
                            // non-forced run by a full interval.
                            CreditValueStore.setLongValue(context, "key_credit.vip_update_time", now);
                            if (debugEnabled) {
                                Log.i("credit.StartupRequest", "synchronizeVip:->onSuccess");
                            }
                            if (CreditConfig.Holder.INSTANCE.getTrackingHandler() != null) {
                                Bundle bundle = new Bundle();
                                bundle.putString("name_s", "synchronizeServer");
                                bundle.putString("trigger_s", String.valueOf(triggerType.get()));
                                bundle.putString("type_s", "goods");
                                bundle.putString("category_s", "force");
                                bundle.putString("result_code_s", "1");
                                bundle.putString("action_s", DateFormat.format("yyyy-MM-dd HH:mm:ss", Calendar.getInstance()).toString());
                                CreditConfig.Holder.INSTANCE.getTrackingHandler().track(67244405, bundle);
                            }
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            if (debugEnabled) {
                                Log.i("credit.StartupRequest", "synchronizeVip:->onFailure");
                            }
                            if (CreditConfig.Holder.INSTANCE.getTrackingHandler() != null) {
                                Bundle bundle = new Bundle();
                                bundle.putString("name_s", "synchronizeServer");
                                bundle.putString("trigger_s", String.valueOf(triggerType.get()));
                                bundle.putString("type_s", "goods");
                                bundle.putString("category_s", "force");
                                bundle.putString("result_code_s", "-1");
                                bundle.putString("action_s", DateFormat.format("yyyy-MM-dd HH:mm:ss", Calendar.getInstance()).toString());
                                CreditConfig.Holder.INSTANCE.getTrackingHandler().track(67244405, bundle);
                            }
                        }

                        @Override
                        public void onFinish() {
                            vipLoading.set(false);
                            if (debugEnabled) {
                                Log.i("credit.StartupRequest", "synchronizeVip:->onFinish");
                            }
                        }
                    });
        } else {
            int interval = CreditProperties.getInstance(context).getUpdateInterval();
            long lastUpdate = CreditValueStore.getLongValue(context, "key_credit.vip_update_time");
            // Same due rule as the non-forced valid-order path, applied to
            // key_credit.vip_update_time.
            if (now - lastUpdate > interval * 3600000L || !DateUtils.isToday(lastUpdate) || now - lastUpdate < 0) {
                if (!LoginChecker.isLoggedIn(context)) {
                    return;
                }
                if (debugEnabled) {
                    Log.i("credit.StartupRequest", "synchronizeVip:");
                }
                new CreditController(context)
                        .loadVipInfo(new NetRequestCallback() {
                            @Override
                            public void onStart() {
                                vipLoading.set(true);
                                if (debugEnabled) {
                                    Log.i("credit.StartupRequest", "synchronizeVip:->start");
                                }
                                if (CreditConfig.Holder.INSTANCE.getTrackingHandler() != null) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("name_s", "synchronizeServer");
                                    bundle.putString("trigger_s", String.valueOf(triggerType.get()));
                                    bundle.putString("type_s", "goods");
                                    bundle.putString("result_code_s", "0");
                                    bundle.putString("action_s", DateFormat.format("yyyy-MM-dd HH:mm:ss", Calendar.getInstance()).toString());
                                    CreditConfig.Holder.INSTANCE.getTrackingHandler().track(67244405, bundle);
                                }
                            }

                            @Override
                            public void onSuccess(Object data) {
                                CreditValueStore.setLongValue(context, "key_credit.vip_update_time", now);
                                if (debugEnabled) {
                                    Log.i("credit.StartupRequest", "synchronizeVip:->onSuccess");
                                }
                                if (CreditConfig.Holder.INSTANCE.getTrackingHandler() != null) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("name_s", "synchronizeServer");
                                    bundle.putString("trigger_s", String.valueOf(triggerType.get()));
                                    bundle.putString("type_s", "goods");
                                    bundle.putString("result_code_s", "1");
                                    bundle.putString("action_s", DateFormat.format("yyyy-MM-dd HH:mm:ss", Calendar.getInstance()).toString());
                                    CreditConfig.Holder.INSTANCE.getTrackingHandler().track(67244405, bundle);
                                }
                            }

                            @Override
                            public void onFailure(int code, String msg) {
                                if (debugEnabled) {
                                    Log.i("credit.StartupRequest", "synchronizeVip:->onFailure");
                                }
                                if (CreditConfig.Holder.INSTANCE.getTrackingHandler() != null) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("name_s", "synchronizeServer");
                                    bundle.putString("trigger_s", String.valueOf(triggerType.get()));
                                    bundle.putString("type_s", "goods");
                                    bundle.putString("result_code_s", "-1");
                                    bundle.putString("action_s", DateFormat.format("yyyy-MM-dd HH:mm:ss", Calendar.getInstance()).toString());
                                    CreditConfig.Holder.INSTANCE.getTrackingHandler().track(67244405, bundle);
                                }
                            }

                            @Override
                            public void onFinish() {
                                vipLoading.set(false);
                                if (debugEnabled) {
                                    Log.i("credit.StartupRequest", "synchronizeVip:->onFinish");
                                }
                            }
                        });
            }
        }
    }
}
