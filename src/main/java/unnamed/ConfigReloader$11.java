package unnamed;

import android.content.Context;

/**
 * When run, reloads PropertyInitializer with the context captured at construction.
 */
public final class ConfigReloader$11 implements Runnable {
    final Context val$context;

    public ConfigReloader$11(Context context) {
        this.val$context = context;
    }

    @Override
    public void run() {
        PropertyInitializer.reload(this.val$context);
    }
}
