/*
 * When MillionaireHelper reports the feature enabled, this shows its notification, stores the next
 * activity time under browser_push and schedules the following alarm. Otherwise the broadcast is
 * ignored.
 */
package com.selvivo.millionaire;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.MillionaireHelper;
import unnamed.PrefsReader;

public class MillionaireReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        boolean millionaireEnabled = MillionaireHelper.isEnabled();
        if(millionaireEnabled) {
            // -1 is stored when the broadcast carries no time.
            long nextPushTime = intent.getLongExtra("key_next_activity_time", -1);
            MillionaireHelper.showNotification(context);
            PrefsReader.putLong(context, "browser_push", "sp_key_millionaire_local_push_time", nextPushTime);
            MillionaireHelper.scheduleNextAlarm(context);
        }
    }
}
