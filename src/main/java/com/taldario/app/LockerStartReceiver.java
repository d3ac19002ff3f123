/*
 * Tracks device shutdown in the stored boolean "sp_k_shut_d_l": a shutdown broadcast clears it,
 * and a later non-empty broadcast, in a process that has not seen a shutdown, sets it back to true
 * five seconds afterwards.
 */
package com.taldario.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import unnamed.LockerPrefs;

public class LockerStartReceiver extends BroadcastReceiver {
	/**
	 * Static, so it outlives each receiver instance in the process; once set, every later
	 * broadcast returns early at the check below.
	 */
	private static boolean               shutdownReceived = false;
	private static Context               appContext;

	// Sets the flag back to true once the delay has passed
	Handler delayHandler = new Handler() {

		@Override
		public final void handleMessage(Message msg) {
			super.handleMessage(msg);
			LockerPrefs.putBoolean(appContext, "sp_k_shut_d_l", true);
		}
	};

	@Override
	public void onReceive(Context context, Intent pendingIntent) {
		appContext = context;
		String action = pendingIntent.getAction();
		if (TextUtils.isEmpty(action)) {
			return;
		}
		Log.d("LockerStartReceiver", "onReceive pendingIntent.action=" + pendingIntent.getAction());
		if (action.equals("android.intent.action.ACTION_SHUTDOWN")) {
			LockerPrefs.putBoolean(context, "sp_k_shut_d_l", false);
			shutdownReceived = true;
			return;
		}
		if (shutdownReceived) {
			return;
		}
		// The default of true means a preference never written schedules nothing; only a value
		// cleared by an earlier shutdown starts the delayed reset.
		if (!LockerPrefs.getBoolean(context, "sp_k_shut_d_l", true)){
			delayHandler.sendEmptyMessageDelayed(0, 5000);
		}
	}
}
