/*
 * Parses the data array of a credit list response into models chosen by listType: 1 for tasks, 2
 * for credit history, 3 for exchanges. Any other type yields an empty list, and a missing or
 * non-array data yields null. Task lists are filtered and sorted by completion. When the parser is
 * not silent, a copy goes to TaskFilterCallable on a background thread and then to
 * TaskRewardContinuation, which saves the tasks and announces the rewardable ones.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import bolts.Task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.ellalor.credit.entity.CreditExchangeModel;
import org.ellalor.credit.entity.CreditHistoryModel;
import org.ellalor.credit.entity.CreditTaskModel;

public final class CreditListParser<T extends CreditModel> extends BaseParser {
    /**
     * The active task id and invite code are read once in the constructor, so later changes to
     * either are not seen by this parser.
     */
    int currentTaskId = 0;
    String inviteCode = null;
    int listType = 1;

    public CreditListParser(Context context, int listType) {
        super(context);
        this.listType = listType;
        this.currentTaskId = CreditProperties.getInstance(context).getActiveTaskId();
        this.inviteCode = CreditValueStore.getStringValue(context, "key_act_invite_code");
    }

    private List<T> parseTaskList() {
        if (this.json.has("data")) {
            try {
                JSONArray dataArray = this.json.optJSONArray("data");
                if (dataArray != null) {
                    int length = dataArray.length();
                    List models = new ArrayList();
                    int i;
                    switch (this.listType) {
                        case 1:
                            for (i = 0; i < length; i++) {
                                CreditTaskModel taskModel = CreditTaskModel.fromJson(dataArray.optJSONObject(i));
                                // The active task is dropped from the list unless an invite code
                                // is stored, and tasks that fail to parse are skipped. For
                                // example, with active task id 5 and no key_act_invite_code, task
                                // 5 is left out.
                                if (taskModel != null && (this.currentTaskId != taskModel.taskId || !TextUtils.isEmpty(this.inviteCode))) {
                                    models.add(taskModel);
                                }
                            }
                            // Orders by completeState, highest first, so 2 comes before 1 and 1
                            // before 0. A pair where both sides are 1 compares as equal.
                            Collections.sort(models, new Comparator() {
                                @Override
                                public final int compare(Object left, Object right) {
                                    CreditTaskModel leftTask = (CreditTaskModel) left;
                                    CreditTaskModel rightTask = (CreditTaskModel) right;
                                    if (leftTask.completeState == 1 && rightTask.completeState == 1) {
                                        return 0;
                                    }
                                    return rightTask.completeState - leftTask.completeState;
                                }
                            });
                            // Background work gets its own list copy, so adding to or removing
                            // from the returned list does not affect the saved one. Under bolts
                            // onSuccess, the continuation runs only when the filter step succeeds.
                            if (!(this.silent || models.isEmpty())) {
                                ArrayList tasksCopy = new ArrayList(models);
                                Task.callInBackground(new TaskFilterCallable(this, tasksCopy)).onSuccess(new TaskRewardContinuation(this, tasksCopy));
                            }
                            break;
                        case 2:
                            // History and exchange entries keep server order, skipping entries
                            // that fail to parse.
                            for (i = 0; i < length; i++) {
                                CreditHistoryModel historyModel = CreditHistoryModel.fromJson(dataArray.optJSONObject(i));
                                if (historyModel != null) {
                                    models.add(historyModel);
                                }
                            }
                            break;
                        case 3:
                            for (i = 0; i < length; i++) {
                                CreditExchangeModel exchangeModel = CreditExchangeModel.fromJson(dataArray.optJSONObject(i));
                                if (exchangeModel != null) {
                                    models.add(exchangeModel);
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    return models;
                }
            } catch (JSONException e) {
                if (DebugConfig.DEBUG) {
                    Log.e("CreditCenterParser", "parse: ", e);
                }
            }
        }
        // Reached when there is no data key, data is not an array, or a JSONException is caught.
        return null;
    }

    @Override
    public final Object parse(String body) {
        return parseTaskList();
    }
}
