/*
 * Wraps one call to ModuleInitializer.reload with the stored context in a Runnable, so the reload
 * can be run later as a task.
 */
package unnamed;

import android.content.Context;

public final class ModuleInitializerReloadTask implements Runnable {
    final Context val$context;

    public ModuleInitializerReloadTask(Context context) {
        this.val$context = context;
    }

    @Override
    public void run() {
        ModuleInitializer.reload(this.val$context);
    }
}
