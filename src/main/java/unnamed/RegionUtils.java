package unnamed;

import android.content.Context;

import java.util.Locale;

/** The user's country (see {@link DeviceIds#getRegionCode}) in the two spellings callers compare with. */
public final class RegionUtils {
    private RegionUtils() {
    }

    /** Upper case, as the region config keys are written ("KR"). */
    public static String getRegion(Context context) {
        return DeviceIds.getRegionCode(context);
    }

    /** Lower case ("kr"). */
    public static String getCountryCode(Context context) {
        return DeviceIds.getRegionCode(context).toLowerCase(Locale.US);
    }
}
