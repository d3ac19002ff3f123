package org.neptune.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import org.neptune.extention.PlanetNeptune;

/**
 * Stand-in for the Neptune SDK's install-referrer receiver. It keeps the first non-empty
 * "referrer" extra in the prefs file "neptune" under "install_referrer", and then reports the
 * install activated for the reason "referrer" (PlanetNeptune.activated).
 */
public class PlayReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent == null ? null : intent.getStringExtra("referrer");
        if (context == null || TextUtils.isEmpty(referrer)) {
            return;
        }
        android.content.SharedPreferences prefs = context.getSharedPreferences("neptune", Context.MODE_PRIVATE);
        if (TextUtils.isEmpty(prefs.getString("install_referrer", null))) {
            prefs.edit().putString("install_referrer", referrer).apply();
            PlanetNeptune.activated("referrer");
        }
    }
}
