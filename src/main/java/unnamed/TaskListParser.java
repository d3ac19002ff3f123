/*
 * Parses a task list from the response's "data" array. It drops the task whose id equals the
 * configured active task id unless an activation invite code is stored, and it remembers the first
 * non-empty cash symbol. A background bolts task loads each task's local state and collects reward
 * tasks. Its continuation then notifies listeners, saves the list and tracks the reward-task
 * count. The symbol is written and the list returned before that background work finishes.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import bolts.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.ellalor.credit.core.CreditDynamicReceiver;
import org.ellalor.credit.entity.CreditTaskModel;

// Parser for task list response
public final class TaskListParser extends BaseParser {

    /**
     * Read once in the constructor, so later store changes do not affect an existing instance.
     */
    int lastTaskId = 0;
    String inviteCode = null;
    Context context;

    public TaskListParser(Context context) {
        super(context);
        this.context = context;
        lastTaskId = CreditProperties.getInstance(baseContext).getActiveTaskId();
        inviteCode = CreditValueStore.getStringValue(baseContext, "key_act_invite_code");
    }

    @Override
    public Object parse(String response) {
        List<CreditTaskModel> tasks = null;
        String symbol = null;
        // The string argument is ignored. tasks stays null when "data" is missing or not an array,
        // and in that case no background work is started.
        if (this.response.has("data")) {
            final JSONArray array = this.response.optJSONArray("data");
            if (array != null) {
                final int length = array.length();
                tasks = new ArrayList<CreditTaskModel>();
                for (int i = 0; i < length; i++) {
                    final CreditTaskModel task = CreditTaskModel.parse(array.optJSONObject(i));
                    if (task != null) {
                        // For example, with lastTaskId 5 and no stored invite code, task 5 is
                        // dropped. When a code is stored, every parsed task is kept.
                        if (lastTaskId != task.taskId || !TextUtils.isEmpty(inviteCode)) {
                            // Only the first non-empty symbol is kept.
                            if (TextUtils.isEmpty(symbol) && !TextUtils.isEmpty(task.cashSymbol)) {
                                symbol = task.cashSymbol;
                            }
                            tasks.add(task);
                        }
                    }
                }
            }
        }

        final List<CreditTaskModel> parsedTasks = tasks;
        if (parsedTasks != null && !parsedTasks.isEmpty()) {
            // loadLocalState runs off the calling thread, in the background task.
            Task.callInBackground(new Callable<ArrayList<CreditTaskModel>>() {
                @Override
                public ArrayList<CreditTaskModel> call() {
                    ArrayList<CreditTaskModel> rewardTasks = null;
                    for (CreditTaskModel modelTask : parsedTasks) {
                        if (modelTask != null) {
                            modelTask.loadLocalState(baseContext);
                            // A task counts as a reward task if its type is 8888, or if it has
                            // positive currency and completeState 2. When no task qualifies,
                            // rewardTasks stays null.
                            if ((modelTask.taskType == 8888) || (modelTask.currency > 0 && modelTask.completeState == 2)) {
                                if (rewardTasks == null) {
                                    rewardTasks = new ArrayList<CreditTaskModel>();
                                }
                                rewardTasks.add(modelTask);
                            }
                        }
                    }
                    return rewardTasks;
                }
            }).onSuccess(new TaskContinuation() {
                @Override
                public Object apply(Task task) {
                    CreditDynamicReceiver.notifyTaskListUpdated(baseContext);
                    // Saves the filtered list, including the local state that the background step
                    // loaded into each model.
                    CreditTaskModel.saveTasks(context, parsedTasks);
                    // Holds the reward-task count from the previous run.
                    int prevRewardTaskNum = CreditValueStore.getIntValue(baseContext, "key_rdpt_num");
                    int rewardTaskNum;
                    if (task != null && task.getResult() != null && !((ArrayList<CreditTaskModel>) task.getResult()).isEmpty()) {
                        CreditDynamicReceiver.notifyRewardTasks(baseContext, (ArrayList<CreditTaskModel>) task.getResult());
                        rewardTaskNum = ((ArrayList<CreditTaskModel>) task.getResult()).size();
                    } else {
                        rewardTaskNum = 0;
                        // With no reward tasks now and none before, the continuation returns early
                        // and nothing is notified or stored. For example, a previous count of 3
                        // followed by none sends a null list once and stores 0. The next empty run
                        // then exits here.
                        if (prevRewardTaskNum <= 0) {
                            return false;
                        }
                        CreditDynamicReceiver.notifyRewardTasks(baseContext, (ArrayList<CreditTaskModel>) null);
                    }
                    CreditValueStore.setIntValue(baseContext, "key_rdpt_num", rewardTaskNum);
                    return true;
                }
            });
        }


        // The stored symbol is only overwritten when this response supplies one.
        if (!TextUtils.isEmpty(symbol)) {
            CreditValueStore.setStringValue(baseContext, "key_symbol", symbol);
        }
        return tasks;
    }
}
