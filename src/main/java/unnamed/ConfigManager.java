package unnamed;

import android.graphics.Color;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Home-page look values pushed by the cloud config (colors of the search bar and weather text).
 * {@link #enabled} marks that a pushed look is in use; a typed load turns it off.
 */
public final class ConfigManager {
    static final int DEFAULT_SEARCH_BAR_COLOR = 0xFFFFFFFF;
    static final int NIGHT_SEARCH_BAR_COLOR = -15591654;
    private static ConfigManager instance;

    public boolean enabled;
    final Map<String, String> values = new HashMap<>();

    public static synchronized ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    public String get(String key, String defValue) {
        String value = values.get(key);
        return value == null ? defValue : value;
    }

    public int getSearchBarColor(boolean nightMode) {
        if (nightMode) {
            return NIGHT_SEARCH_BAR_COLOR;
        }
        String color = get("search_bar_color", "");
        if (!TextUtils.isEmpty(color)) {
            try {
                return Color.parseColor(color);
            } catch (IllegalArgumentException ignored) {
            }
        }
        return DEFAULT_SEARCH_BAR_COLOR;
    }
}
