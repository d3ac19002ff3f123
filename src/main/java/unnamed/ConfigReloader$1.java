package unnamed;

import android.content.Context;

/**
 * When run, reloads CardModeManager with the context captured at construction.
 */
public final class ConfigReloader$1 implements Runnable {
    final Context val$context;

    public ConfigReloader$1(Context context) {
        this.val$context = context;
    }

    @Override
    public void run() {
        CardModeManager.reload(this.val$context);
    }
}
