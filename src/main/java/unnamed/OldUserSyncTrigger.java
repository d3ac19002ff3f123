/*
 * Continuation that runs after a delay and starts the VIP and valid-order syncs in non-forced
 * mode, so both still apply their interval and login checks; it ignores the finished task and
 * returns null.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import bolts.Continuation;
import bolts.Task;

final class OldUserSyncTrigger implements Continuation<Void, Object> {

    OldUserSyncTrigger(Context context) {
        this.context = context;
    }

    @Override
    public Object then(Task<Void> task) {
        if (CreditSyncController.debugEnabled) {
            Log.d("credit.StartupRequest", "OldUser 300*1000 ms synchronizeVIP & synchronizeValidOrders");
        }
        CreditSyncController.synchronizeVip(context, false);
        CreditSyncController.synchronizeValidOrders(context, false);
        return null;
    }

    final Context context;
}
