package unnamed;

import android.content.Context;
import android.content.Intent;

/**
 * Tells the readers in this process that a config file was replaced by the cloud: a broadcast
 * ACTION_PROP_UPDATED, limited to this app, with the file name in EXTRA_FILE.
 */
public final class PropDispatcher {

    public static final String ACTION_PROP_UPDATED = "com.millionaire.aries.action.PROP_UPDATED";
    public static final String EXTRA_FILE = "file";

    public static void dispatch(Context context, String fileName) {
        if (context == null || fileName == null) {
            return;
        }
        Intent intent = new Intent(ACTION_PROP_UPDATED).setPackage(context.getPackageName());
        context.sendBroadcast(intent.putExtra(EXTRA_FILE, fileName));
    }
}
