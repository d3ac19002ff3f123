/*
 * Defers CardIdStore.reload until this Runnable is run, using the context captured by the
 * constructor.
 */
package unnamed;

import android.content.Context;

public final class CardIdStoreReloadTask implements Runnable {
    final Context val$context;

    public CardIdStoreReloadTask(Context context) {
        this.val$context = context;
    }

    @Override
    public void run() {
        CardIdStore.reload(this.val$context);
    }
}
