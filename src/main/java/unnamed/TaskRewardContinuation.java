/*
 * Continues after TaskFilterCallable: announces that the task list changed, saves the parsed
 * tasks, then reports reward tasks and keeps their count under key_rdpt_num. Returns false only
 * when there are no reward tasks now and none were counted before.
 */
package unnamed;

import bolts.Task;

import java.util.ArrayList;
import java.util.List;

import org.ellalor.credit.core.CreditDynamicReceiver;
import org.ellalor.credit.entity.CreditTaskModel;

final class TaskRewardContinuation implements TaskContinuation {
    final CreditListParser parser;
    final List tasks;

    TaskRewardContinuation(CreditListParser creditListParser, List list) {
        this.parser = creditListParser;
        this.tasks = list;
    }

    @Override
    public final Object then(Task task) {
        boolean result = true;
        CreditDynamicReceiver.notifyTaskListChanged(this.parser.context);
        CreditTaskModel.saveTasks(this.parser.context, this.tasks);
        int intValue = CreditValueStore.getIntValue(this.parser.context, "key_rdpt_num");
        // With no reward tasks, a stored count above 0 is cleared with a null notification and
        // reset to 0, so 3 becomes 0; a count of 0 leaves nothing to clear.
        if (task == null || task.getResult() == null || ((ArrayList) task.getResult()).isEmpty()) {
            if (intValue <= 0) {
                result = false;
            } else {
                CreditDynamicReceiver.notifyRewardTasks(this.parser.context, (ArrayList) null);
                CreditValueStore.setIntValue(this.parser.context, "key_rdpt_num", 0);
            }
        } else {
            CreditDynamicReceiver.notifyRewardTasks(this.parser.context, (ArrayList) task.getResult());
            // Otherwise the list is sent and its size stored; for example, 2 reward tasks store 2.
            CreditValueStore.setIntValue(this.parser.context, "key_rdpt_num", ((ArrayList) task.getResult()).size());
        }
        return Boolean.valueOf(result);
    }
}
