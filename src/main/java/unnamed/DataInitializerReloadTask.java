/*
 * Runnable that calls DataInitializer.reload with the context given at construction, whenever and
 * wherever it runs.
 */
package unnamed;

import android.content.Context;

public final class DataInitializerReloadTask implements Runnable {
    final Context val$context;

    public DataInitializerReloadTask(Context context) {
        this.val$context = context;
    }

    @Override
    public void run() {
        DataInitializer.reload(this.val$context);
    }
}
