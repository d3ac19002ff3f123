/*
 * Static helpers: a gate that decides whether ads may load, and a call that stops
 * CallShowProtectService.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import org.enceladus.callshow.module.CallShowProtectService;

public final class CallShowUtils {
    public static boolean isAdEnabled(Context context) {
        if (context == null) return true;
        if (DeviceUtils.isRestricted(context)) return false;
        int config = RemoteConfig.getInstance(context).getAdState();
        // 本地记录优先，远程配置非负时默认开启
        return CallShowAdPrefs.getBoolean(context, "ap_key_ad_state_enable", config >= 0);
    }

    public static void stopProtectService(Context context) {
        Intent stopIntent = new Intent(context, CallShowProtectService.class);
        context.stopService(stopIntent);
    }
}
