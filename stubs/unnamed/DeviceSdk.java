package unnamed;

import android.content.Context;

/** Stand-in for the anti-cheat SDK's device-fingerprint delegate type (see AntiCheater). */
public abstract class DeviceSdk {
    public abstract void setDeviceData(String tag, String value);

    public abstract void initDeviceSdk(Context context, String channel);
}
