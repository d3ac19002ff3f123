/*
 * Adapts DeviceSdk to the imported Main class, forwarding data tags and initialization with a null
 * final argument.
 */
package unnamed;

import android.content.Context;

import cn.shuzilm.core.Main;

public final class ShuzilmHelper extends DeviceSdk {
    @Override
    public final void setDeviceData(String tag, String value) {
        Main.setData(tag, value);
    }

    @Override
    public final void initDeviceSdk(Context context, String channel) {
        Main.go(context, channel, null);
    }
}
