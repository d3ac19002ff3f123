/*
 * Wraps a SettingsInitializer.reload call with a captured context so it can be posted as a
 * Runnable.
 */
package unnamed;

import android.content.Context;

public final class SettingsInitializerReloadTask implements Runnable {
    final Context val$context;

    public SettingsInitializerReloadTask(Context context) {
        this.val$context = context;
    }

    @Override
    public void run() {
        SettingsInitializer.reload(this.val$context);
    }
}
