/*
 * Extends the base install-referrer receiver. It lets the base class handle the broadcast first.
 * Only when no referrer was stored beforehand does it read the referrer now stored, parse it as
 * ampersand-separated key=value pairs, and save the icode and iversion values into the
 * service_process_sp preferences when both are present.
 */
package com.selvivo.browser.main;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.HashMap;

import org.neptune.receiver.PlayReceiver;

import unnamed.DeviceInfo;
import unnamed.PrefsReader;

public class CustomPlayReceiver extends PlayReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Read before the base class runs, so the check below sees the state as it was before this
        // broadcast.
        boolean hadNoReferrer = TextUtils.isEmpty(DeviceInfo.getInstallReferrer(context));
        super.onReceive(context, intent);
        // Only handle the referrer the first time it becomes available
        if (!hadNoReferrer) {
            return;
        }
        String referrer = DeviceInfo.getInstallReferrer(context);
        if (TextUtils.isEmpty(referrer)) {
            return;
        }
        if (!referrer.startsWith("id")) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        String[] pairs = referrer.split("&");
        if (pairs != null) {
            for (String pair : pairs) {
                // Only pairs with exactly one value part are kept: "id=7&icode=ab&iversion=3"
                // yields three entries, while "x=1=2", "flag" and "icode=" are dropped, and a
                // repeated key keeps its last value.
                String[] keyValue = pair.split("=");
                if (keyValue != null && keyValue.length == 2) {
                    params.put(keyValue[0], keyValue[1]);
                }
            }
        }
        try {
            params.get("id");
            String icode = params.get("icode");
            String iversion = params.get("iversion");
            if (!TextUtils.isEmpty(icode) && !TextUtils.isEmpty(iversion)) {
                PrefsReader.putString(context, "service_process_sp", "sp_key_millionaire_share_icode", icode);
                PrefsReader.putString(context, "service_process_sp", "sp_key_millionaire_share_iversion", iversion);
            }
        } catch (Exception ignored) {
        }
    }
}
