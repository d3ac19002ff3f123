package unnamed;

import android.content.ContentResolver;
import android.os.Build;
import android.provider.Settings;

import java.lang.reflect.Method;

/**
 * Base of the device setting controllers: the SDK level and, from API 17 on, the Settings.Global
 * getInt/putInt methods the airplane-mode switch goes through (looked up once; null if absent).
 */
public abstract class SettingsBase {

    protected static final int sdkVersion = Build.VERSION.SDK_INT;

    protected static Method airplaneModeGetMethod;

    protected static Method airplaneModeSetMethod;

    static {
        if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                airplaneModeGetMethod = Settings.Global.class.getMethod("getInt",
                        ContentResolver.class, String.class, int.class);
                airplaneModeSetMethod = Settings.Global.class.getMethod("putInt",
                        ContentResolver.class, String.class, int.class);
            } catch (Exception e) {
                airplaneModeGetMethod = null;
                airplaneModeSetMethod = null;
            }
        }
    }
}
