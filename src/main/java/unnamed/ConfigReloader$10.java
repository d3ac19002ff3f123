package unnamed;

import android.content.Context;

/**
 * When run, reloads CardDataInitializer with the context captured at construction.
 */
public final class ConfigReloader$10 implements Runnable {
    final Context val$context;

    public ConfigReloader$10(Context context) {
        this.val$context = context;
    }

    @Override
    public void run() {
        CardDataInitializer.reload(this.val$context);
    }
}
