/*
 * Relays a next-match time to MainProcessReceiver with a flag asking it to show a floating window.
 * This happens only when either MillionaireHelper or MillionaireReminder reports itself available.
 * The key_next_match_time value is re-sent as key_next_activity_time, and -1 is forwarded when the
 * extra is missing.
 */
package com.selvivo.millionaire;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.MillionaireHelper;
import unnamed.MillionaireReminder;

public class MillionaireFloatReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        long nextMatchTime = intent.getLongExtra("key_next_match_time", -1);
        boolean millionaireEnabled = MillionaireHelper.isEnabled();
        boolean millionaireV2Enabled = MillionaireReminder.isSupported();
        if (millionaireEnabled || millionaireV2Enabled) {
            Intent sendIntent = new Intent(context, MainProcessReceiver.class);
            sendIntent.putExtra("key_next_activity_time", nextMatchTime);
            sendIntent.putExtra("key_show_float_window_in_main_process", true);

            context.sendBroadcast(sendIntent);
        }
    }
}
