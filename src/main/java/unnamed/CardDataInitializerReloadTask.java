/*
 * Wraps CardDataInitializer.reload as a Runnable, keeping the context given at construction until
 * the task runs.
 */
package unnamed;

import android.content.Context;

public final class CardDataInitializerReloadTask implements Runnable {
    final Context val$context;

    public CardDataInitializerReloadTask(Context context) {
        this.val$context = context;
    }

    @Override
    public void run() {
        CardDataInitializer.reload(this.val$context);
    }
}
