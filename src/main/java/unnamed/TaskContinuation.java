package unnamed;

import bolts.Continuation;
import bolts.Task;

/**
 * A bolts Continuation whose work is written either as then(task) or as apply(task).
 */
public interface TaskContinuation<T, R> extends Continuation<T, R> {
    default R apply(Task<T> task) {
        return null;
    }

    @Override
    default R then(Task<T> task) {
        return apply(task);
    }
}
