package unnamed;

import android.content.Context;
import android.text.TextUtils;

/**
 * The device id the stats SDK reports.
 */
public final class DeviceIdHelper {

    /** The device id, or def when none can be had. */
    public static String getDeviceId(Context context, String def) {
        String id = context == null ? null : DeviceIds.getDeviceId(context);
        return TextUtils.isEmpty(id) ? def : id;
    }
}
