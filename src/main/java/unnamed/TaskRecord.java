package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * A stored behaviour of one task, as the task list's claim sends it.
 */
public final class TaskRecord {
    final CreditListUpdater behaviour;

    TaskRecord(CreditListUpdater behaviour) {
        this.behaviour = behaviour;
    }

    public static List<TaskRecord> queryByTaskId(Context context, int taskId) {
        List<TaskRecord> records = new ArrayList<>();
        for (CreditListUpdater updater : CreditListUpdater.query(context, "task_id=?", new String[]{String.valueOf(taskId)})) {
            records.add(new TaskRecord(updater));
        }
        return records;
    }
}
