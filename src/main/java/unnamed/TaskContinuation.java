package unnamed;

import bolts.Continuation;
import bolts.Task;

/**
 * A bolts Continuation written as apply(task).
 */
public abstract class TaskContinuation implements Continuation {
    public abstract Object apply(Task task);

    @Override
    public Object then(Task task) {
        return apply(task);
    }
}
