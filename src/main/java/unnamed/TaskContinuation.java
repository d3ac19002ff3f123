package unnamed;

import bolts.Continuation;
import bolts.Task;

/**
 * A bolts Continuation whose work is written either as then(task) or as apply(task).
 */
public interface TaskContinuation extends Continuation {
    default Object apply(Task task) {
        return null;
    }

    @Override
    default Object then(Task task) {
        return apply(task);
    }
}
