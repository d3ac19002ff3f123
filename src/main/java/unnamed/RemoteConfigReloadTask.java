/*
 * Runs RemoteConfig2.reload with the context captured at construction, on whichever thread
 * executes it.
 */
package unnamed;

import android.content.Context;

public final class RemoteConfigReloadTask implements Runnable {
    final Context val$context;

    public RemoteConfigReloadTask(Context context) {
        this.val$context = context;
    }

    @Override
    public void run() {
        RemoteConfig2.reload(this.val$context);
    }
}
