package unnamed;

import android.content.Context;

/**
 * When run, reloads ConfigInitializer with the context captured at construction.
 */
public final class ConfigReloader$2 implements Runnable {
    final Context val$context;

    public ConfigReloader$2(Context context) {
        this.val$context = context;
    }

    @Override
    public void run() {
        ConfigInitializer.reload(this.val$context);
    }
}
