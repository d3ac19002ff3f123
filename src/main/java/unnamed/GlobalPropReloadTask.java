/*
 * Reloads the "s_p_global.prop" settings through PropertyManager on whatever thread runs this
 * task, using the context it was built with.
 */
package unnamed;

import android.content.Context;

public final class GlobalPropReloadTask implements Runnable {
    final Context val$context;

    public GlobalPropReloadTask(Context context) {
        this.val$context = context;
    }

    @Override
    public void run() {
        PropertyManager.getInstance(this.val$context).reloadProp(this.val$context, "s_p_global.prop");
    }
}
