/*
 * Runs ReceiverInitializer.reload with the context captured at construction, on whichever thread
 * executes it.
 */
package unnamed;

import android.content.Context;

public final class ReceiverInitializerReloadTask implements Runnable {
    final Context val$context;

    public ReceiverInitializerReloadTask(Context context) {
        this.val$context = context;
    }

    @Override
    public void run() {
        ReceiverInitializer.reload(this.val$context);
    }
}
