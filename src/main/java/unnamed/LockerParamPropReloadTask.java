package unnamed;

import android.content.Context;
import android.util.Log;

/**
 * Logs once, then reloads LockerParamProp with the context captured at construction.
 */
public final class LockerParamPropReloadTask implements Runnable {
    final Context val$context;

    public LockerParamPropReloadTask(Context context) {
        this.val$context = context;
    }

    @Override
    public void run() {
        Log.d("ParamProp", "=========== ParamProp.reload=======");
        LockerParamProp.reload(this.val$context);
    }
}
