/*
 * Parses a task-sync response into a CreditOverview and records one item per task. It clears
 * stored invite codes for task ids that match the configured ids, then sends notifications and
 * updates stores. completeTaskMode, set only by the five-argument constructor, picks the branch.
 * In that mode the last task is reported as completed, and its stored state is updated when level
 * > 0. Otherwise credit, added score and cash values are broadcast and persisted. With
 * responseType 1, a non-empty error_ids array aborts the parse with CreditParseException. Other
 * exceptions are logged and lead to null.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ellalor.credit.core.CreditDynamicReceiver;
import org.ellalor.credit.entity.CreditTaskModel;

import unnamed.CreditOverview.OverviewItem;

// Parser for task behaviour.
public final class TaskBehaviourParser extends BaseParser {

    /**
     * Switches the post-parse branch between task-completion reporting and credit/cash syncing.
     */
    private boolean completeTaskMode;
    /**
     * Only the value 1 enables the error_ids check.
     */
    private int responseType = -1;
    /**
     * These three ids are compared with each parsed task_id. A value of 0 or less disables the
     * matching store cleanup.
     */
    private int activeTaskId;
    private int inviteRegisterTaskId;
    private int inviteInstallTaskId;

    public TaskBehaviourParser(Context context, int responseType) {
        super(context);
        this.responseType = responseType;
    }

    /**
     * The parameters are stored crosswise: registerInviteCodeTaskId goes to inviteInstallTaskId
     * and installInviteCodeTaskId goes to inviteRegisterTaskId.
     */
    public TaskBehaviourParser(Context context, int registerInviteCodeTaskId, int installInviteCodeTaskId, int responseType) {
        super(context);
        activeTaskId = 0;

        inviteRegisterTaskId = installInviteCodeTaskId;
        inviteInstallTaskId = registerInviteCodeTaskId;
        this.responseType = responseType;
    }

    /**
     * Makes the same assignments as the four-argument form. The byte argument is never read and
     * only selects this overload, which enables completeTaskMode.
     */
    public TaskBehaviourParser(Context context, int registerInviteCodeTaskId, int installInviteCodeTaskId, int responseType, byte b) {
        super(context);
        activeTaskId = 0;

        inviteRegisterTaskId = installInviteCodeTaskId;
        inviteInstallTaskId = registerInviteCodeTaskId;
        completeTaskMode = true;
        this.responseType = responseType;
    }

    private CreditOverview parseTaskBehaviour() throws CreditParseException {
        // If "data" is present but not an object, json is null, and the NullPointerException below
        // falls into the generic catch, so the result is null.
        if (response != null &&
                response.has("data")) {
            CreditOverview overview;
            try {
                JSONObject json = response.optJSONObject("data");
                overview = new CreditOverview();
                overview.credits = json.optLong("total_score");
                overview.expireTime = json.optLong("total_plus");
                // "currency" defaults to -1. A positive level marks the task complete in
                // completeTaskMode, and TaskDoneListener shows its toast only when level <= 0.
                overview.level = json.optInt("currency", -1);
                // "total_cash" is read as integer hundredths, so 250 becomes 2.5F. A missing key
                // gives -2 / 100 = -0.02F, which passes the later "> -2" test but fails ">= 0", so
                // no cash change is sent.
                overview.progress = json.optInt("total_cash", -2) / 100F;
                overview.rate = json.optInt("total_cash_plus", -2) / 100F;
                JSONArray errorIds = json.optJSONArray("error_ids");
                if (errorIds != null &&
                        errorIds.length() > 0 &&
                        responseType == 1) {
                    JSONObject error = errorIds.optJSONObject(0);
                    if (error != null) {
                        // The code comes from the first error object and defaults to -69905. The
                        // message is the inherited errorMessage. A non-object first entry uses the
                        // inherited errorCode instead.
                        int code = error.optInt("code", -69905);
                        throw new CreditParseException(code, errorMessage);
                    } else {
                        throw new CreditParseException(errorCode, errorMessage);
                    }
                }

                final JSONArray tasks = json.optJSONArray("tasks");
                if (tasks != null) {
                    for (int i = 0; i < tasks.length(); i++) {
                        OverviewItem item = new OverviewItem();
                        final JSONObject task = tasks.optJSONObject(i);
                        // A non-object entry in "tasks" makes task null. The resulting exception
                        // is caught generically, and the whole parse returns null.
                        item.type = task.optInt("task_id");
                        // "score" takes precedence over "plus". With neither key, item.time keeps
                        // its default.
                        if (task.has("score")) {
                            item.time = task.optLong("score");
                        } else if (task.has("plus")) {
                            item.time = task.optLong("plus");
                        }
                        // done is left unset when the key is absent, and TaskDoneListener checks
                        // it for null.
                        if (task.has("completed")) {
                            item.done = task.optBoolean("completed");
                        }
                        if (overview.items == null) {
                            overview.items = new ArrayList<OverviewItem>();
                        }
                        overview.items.add(item);

                        // When a task id matches a configured invite id, the stored invite code
                        // for that id is removed.
                        if (inviteRegisterTaskId > 0 &&
                                inviteRegisterTaskId == item.type) {
                            if (DebugConfig.ENABLED) {
                                Log.d("invite_f", "====delete======inviteRegisterTaskId=============" + inviteRegisterTaskId);
                            }
                            CreditValueStore.removeValue(baseContext, "key_receive_invite_code");
                        }

                        if (inviteInstallTaskId > 0 &&
                                inviteInstallTaskId == item.type) {
                            if (DebugConfig.ENABLED) {
                                Log.d("invite_f", "=====delete=====inviteInstallTaskId=============" + inviteInstallTaskId);
                            }
                            CreditValueStore.removeValue(baseContext, "key_r_in_invite_code");
                        }

                        if (activeTaskId > 0 &&
                                activeTaskId == item.type) {
                            if (DebugConfig.ENABLED) {
                                Log.d("invite_f", "-----active_done-----" + activeTaskId);
                            }
                            CreditValueStore.setBooleanValue(baseContext, "key_active_tk_up", true);//激活任务完成
                            CreditValueStore.removeValue(baseContext, "key_act_invite_code");
                        }
                    }
                }

                // optLong without a fallback returns 0 for a missing "total_score", so the credit
                // >= 0 check still passes and a score of 0 is stored.
                long credit = overview.credits;
                if (completeTaskMode) {
                    CreditDynamicReceiver.notifyTaskSynced(baseContext);
                    if (overview.items != null && !overview.items.isEmpty()) {
                        // The last item in the list is treated as the task that was just
                        // completed.
                        final int id = overview.items.get(overview.items.size() - 1).type;
                        CreditDynamicReceiver.notifyTaskCompleted(baseContext, id);
                        if (overview.level > 0) {
                            CreditTaskModel currentTask = CreditTaskModel.loadTaskById(baseContext, id);
                            // State 2 is the value TaskListParser uses, together with currency >
                            // 0, to treat a task as a reward task.
                            currentTask.completeState = 2;
                            CreditTaskModel.updateTask(baseContext, currentTask);
                            CreditDynamicReceiver.notifyTaskUpdated(baseContext, currentTask);
                        }
                    }
                } else {
                    CreditDynamicReceiver.notifyTaskSynced(baseContext);
                    if (credit >= 0) {
                        CreditDynamicReceiver.notifyCreditChanged(baseContext, credit);

                        CreditValueStore.setScore(baseContext, credit);
                        // expireTime holds "total_plus", so a positive value means score was added
                        // for the last listed task.
                        if (overview.expireTime > 0 && overview.items != null && !overview.items.isEmpty()) {
                            final CreditTaskModel taskModel = CreditTaskModel.loadTaskById(baseContext,
                                    overview.items.get(overview.items.size() - 1).type);
                            CreditDynamicReceiver.notifyCreditAdded(baseContext, taskModel.auto == 1, overview.expireTime);
                            if (DebugConfig.ENABLED) {
                                Log.i("addCredit", "Score——>" + overview.expireTime);
                                Log.i("addCredit", "TaskId——>" + overview.items.get(overview.items.size() - 1).type);
                            }
                        }
                    }
                    if (overview.progress > -2) {
                        if (overview.progress >= 0) {
                            CreditDynamicReceiver.notifyCashChanged(baseContext, overview.progress);
                        }

                        if (overview.rate > 0) {
                            CreditDynamicReceiver.notifyCashAdded(baseContext, overview.rate);
                            // The new total is the stored value plus rate. For example, a stored
                            // 1.5 and a rate of 0.25 save "1.75" as a string.
                            float bn = CreditValueStore.getFloatValue(baseContext, "key_boon");
                            if (DebugConfig.ENABLED) {
                                Log.i("syncCash", "OldCash->" + CreditValueStore.getFloatValue(baseContext, "key_boon"));
                                Log.i("syncCash", "NewestCash->" + (bn + overview.rate));
                            }
                            CreditValueStore.setStringValue(baseContext, "key_boon", String.valueOf((bn + overview.rate)));
                            // This flag is only ever set to true here, never cleared.
                            boolean h5_updated = CreditValueStore.getBooleanValue(baseContext, "key_h_us_rpk");
                            if (!h5_updated) {
                                CreditValueStore.setBooleanValue(baseContext, "key_h_us_rpk", true);
                            }
                        }
                    }
                }

                return overview;
            } catch (CreditParseException e1) {
                if (DebugConfig.ENABLED) {
                    Log.e("TaskBehaviourParser", "parse: ", e1);
                }
                throw e1;
            } catch (Exception e2) {
                if (DebugConfig.ENABLED) {
                    Log.e("TaskBehaviourParser", "parse: ", e2);
                }
            }
        }

        return null;
    }

    @Override
    public Object parse(String response) throws CreditParseException {
        // The string argument is ignored, and everything is read from the inherited response
        // object.
        return parseTaskBehaviour();
    }
}
