package unnamed;

import android.content.Context;

/**
 * When run, reloads CardIdStore with the context captured at construction.
 */
public final class ConfigReloader$4 implements Runnable {
    final Context val$context;

    public ConfigReloader$4(Context context) {
        this.val$context = context;
    }

    @Override
    public void run() {
        CardIdStore.reload(this.val$context);
    }
}
