/*
 * Handles the reminder alarm for the variant gated by MillionaireReminder.isSupported. It shows
 * that class's notification and schedules the next alarm, and it ignores the broadcast when the
 * variant is unsupported.
 */
package com.selvivo.millionaire;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.MillionaireReminder;

public class MillionaireReceiverV2 extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        boolean supported = MillionaireReminder.isSupported();
        if (supported) {
            intent.getLongExtra("key_next_activity_time", -1);
            MillionaireReminder.showNotification(context);
            MillionaireReminder.scheduleNextAlarm(context);
        }
    }
}
