package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import bolts.Task;

import java.util.concurrent.Callable;

/**
 * Utility for checking user rights and triggering background sync
 * of valid orders when rights are detected.
 */
public final class RightsChecker {

    /**
     * Checks whether the logged-in user currently holds valid rights.
     *
     * When rights are detected and the last server time is stale (> 4 hours),
     * triggers a background synchronization of valid orders.
     *
     * @param context Application or activity context
     * @return true if the user has valid rights, false otherwise
     */
    public static boolean checkRights(final Context context) {
        try {
            if (!LoginChecker.isLoggedIn(context)) {
                return false;
            }
            String rightsStr = CreditValueStore.getValidTaskType(context);
            // A stored value above zero counts as holding rights. A non-numeric value throws, is
            // caught, and gives false.
            if (!TextUtils.isEmpty(rightsStr) && Long.parseLong(rightsStr) > 0) {
                // Seconds, to match the 4 * 60 * 60 = 14400 threshold below.
                final long now = System.currentTimeMillis() / 1000;
                Task.callInBackground(new Callable<Object>() {
                    @Override
                    public Object call() {
                        long lastTime = CreditValueStore.getLongValue(context, "key_server_time");
                        // Syncs only when a server time was recorded and is over four hours old.
                        // The caller gets true without waiting for this.
                        if (now - lastTime > 4 * 60 * 60 && lastTime > 0) {
                            CreditSyncController.synchronizeValidOrders(context, true);
                        }
                        return true;
                    }
                });
                return true;
            }
        } catch (Exception e) {
            if (DebugConfig.DEBUG) {
                Log.e("Rights", "isValid", e);
            }
        }
        return false;
    }
}
