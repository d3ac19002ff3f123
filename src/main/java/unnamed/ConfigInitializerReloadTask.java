/*
 * Runs ConfigInitializer.reload with the captured context, so the reload can be posted to another
 * thread or handler.
 */
package unnamed;

import android.content.Context;

public final class ConfigInitializerReloadTask implements Runnable {
    final Context val$context;

    public ConfigInitializerReloadTask(Context context) {
        this.val$context = context;
    }

    @Override
    public void run() {
        ConfigInitializer.reload(this.val$context);
    }
}
