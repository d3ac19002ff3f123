/*
 * Runs CardModeManager.reload later with the context captured at construction, which refreshes
 * both switch-manager singletons.
 */
package unnamed;

import android.content.Context;

public final class CardModeManagerReloadTask implements Runnable {
    final Context val$context;

    public CardModeManagerReloadTask(Context context) {
        this.val$context = context;
    }

    @Override
    public void run() {
        CardModeManager.reload(this.val$context);
    }
}
