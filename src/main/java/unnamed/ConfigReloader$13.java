package unnamed;

import android.content.Context;

/**
 * When run, reloads ModuleInitializer with the context captured at construction.
 */
public final class ConfigReloader$13 implements Runnable {
    final Context val$context;

    public ConfigReloader$13(Context context) {
        this.val$context = context;
    }

    @Override
    public void run() {
        ModuleInitializer.reload(this.val$context);
    }
}
