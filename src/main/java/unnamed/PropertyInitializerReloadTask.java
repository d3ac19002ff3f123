/*
 * Runs PropertyInitializer.reload with the Context given at construction, on whatever thread runs
 * the task.
 */
package unnamed;

import android.content.Context;

public final class PropertyInitializerReloadTask implements Runnable {
    final Context val$context;

    public PropertyInitializerReloadTask(Context context) {
        this.val$context = context;
    }

    @Override
    public void run() {
        PropertyInitializer.reload(this.val$context);
    }
}
