package unnamed;

import android.content.Context;

/**
 * When run, reloads ReceiverInitializer with the context captured at construction.
 */
public final class ConfigReloader$3 implements Runnable {
    final Context val$context;

    public ConfigReloader$3(Context context) {
        this.val$context = context;
    }

    @Override
    public void run() {
        ReceiverInitializer.reload(this.val$context);
    }
}
