package com.selvivo.millionaire;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.MillionaireReminder;

/**
 * Receives ReminderUtils.startCoreProcess (extra "key_core_process_type" 1, sent once the float
 * countdown is switched on): it hands the float window over to the quiz schedule, which sets the
 * float alarm before the next quiz or asks the main process to hide the window.
 */
public class CoreProcessReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        if (intent.getIntExtra("key_core_process_type", 0) == 1) {
            MillionaireReminder.dispatchFloatWindow(context);
        }
    }
}
