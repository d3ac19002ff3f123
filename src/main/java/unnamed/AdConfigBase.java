package unnamed;

import android.content.Context;
import android.text.TextUtils;

/**
 * Base for the ad property files. Each subclass names its own file, which is read as UTF-8, and
 * inherits these typed helpers over the BasePrefs getters.
 */
public class AdConfigBase extends BasePrefs {
    protected AdConfigBase(Context context, String prefsName) {
        super(context, prefsName, "utf-8");
    }

    public final long getMillis(String property, long defaultMillis) {
        // Stored values are in seconds, so a stored 5 becomes 5000 ms.
        return getLong(property, defaultMillis) * 1000;
    }

    public boolean isRequestTypeEnabled() {
        // Only the value 1 counts as enabled. A missing key reads as 0.
        return getInt("request.type", 0) == 1;
    }

    public final String getStringOrDefault(String key, String defaultValue) {
        String value = get(key);
        // An empty or missing value falls back to defaultValue.
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }
}
