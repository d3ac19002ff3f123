package org.galvalor.stark.fbhelper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

/**
 * Stand-in for the own ad SDK's Facebook helper, which watches a list of packages being installed
 * or removed through packageReceiver on context. With no Facebook ads behind it, a change
 * adjusts nothing.
 */
public final class StarkFbHelper {
    private static StarkFbHelper instance;

    public final Context context;
    public List<String> packageNames;
    public BroadcastReceiver packageReceiver;

    private StarkFbHelper(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized StarkFbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new StarkFbHelper(context);
        }
        return instance;
    }

    /** Re-reads the watched packages; the stand-in has nothing to adjust. */
    public void refreshPackages() {
    }

    public static final class FbHelperPackageReceiver extends BroadcastReceiver {
        final StarkFbHelper helper;

        public FbHelperPackageReceiver(StarkFbHelper helper) {
            this.helper = helper;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            helper.refreshPackages();
        }
    }
}
