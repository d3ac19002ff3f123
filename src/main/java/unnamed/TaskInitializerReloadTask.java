package unnamed;

import android.content.Context;

/**
 * When run, reloads TaskInitializer with the context captured at construction.
 */
public final class TaskInitializerReloadTask implements Runnable {
    final Context val$context;

    public TaskInitializerReloadTask(Context context) {
        this.val$context = context;
    }

    @Override
    public void run() {
        TaskInitializer.reload(this.val$context);
    }
}
