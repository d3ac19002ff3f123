package unnamed;

import android.content.Context;

/**
 * When run, reloads TaskInitializer with the context captured at construction.
 */
public final class ConfigReloader$6 implements Runnable {
    final Context val$context;

    public ConfigReloader$6(Context context) {
        this.val$context = context;
    }

    @Override
    public void run() {
        TaskInitializer.reload(this.val$context);
    }
}
