/*
 * Writes the current time to the "notify_time" preference when a broadcast names another package
 * and either the configured interval has passed since the stored time or the clock went back.
 */
package org.lormetor.notify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import unnamed.NotifyAdConfig;
import unnamed.NotifyPrefs;

public class NotifyUpdateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {

        if (intent == null) {
            return;
        }
        String pkg = intent.getStringExtra("pkg");
        if (TextUtils.isEmpty(pkg)) {
            return;
        }
        // A broadcast naming this app's own package is ignored.
        if (pkg.equals(context.getPackageName())) {
            return;
        }

        // Interval minutes become milliseconds, e.g. 30 gives 1800000.
        long minNotifyInterval = NotifyAdConfig.getInstance(context).getIntervalMinutes() * 60000L;
        long prevNotifyTime = NotifyPrefs.getLongPref(context, "notify_time");
        long now = System.currentTimeMillis();
        if (now < prevNotifyTime || now - prevNotifyTime > minNotifyInterval) {
            // For example, with prevNotifyTime 1000000 and now 5000000, the stored value is
            // 5000000.
            long deltaMills = now;
            NotifyPrefs.putLongPref(context, "notify_time", deltaMills);

        }
    }

}
