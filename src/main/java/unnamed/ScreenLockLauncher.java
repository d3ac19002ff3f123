/*
 * Opens the screen lock settings activity, passing the caller's source tag as the fromSource
 * extra. It adds an extra intent flag only when the context is not an Activity.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.taldario.battery.activity.ScreenLockSettingActivity;

public final class ScreenLockLauncher {

    public static void launch(Context context, String fromSource) {
        Intent intent = new Intent();
        intent.putExtra("fromSource", fromSource);
        intent.setClass(context, ScreenLockSettingActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(268435456);
        }
        context.startActivity(intent);
    }


}
