package unnamed;

import android.text.TextUtils;

/**
 * Reads an ad strategy from a .prop config: a comma-separated list of "network:unit" sources
 * such as "an:1234_5678,ab:ca-app-pub-1/2", tried in order. Malformed entries (no colon, or an
 * empty network or unit) are dropped; when the key is absent or no entry is left, the default
 * strategy is used. Callers use three names for the one lookup.
 */
public final class AdStrategyParser {
    public static String parse(BasePrefs config, String key, String defaultStrategy) {
        String value = config.get(key);
        if (TextUtils.isEmpty(value)) {
            return defaultStrategy;
        }
        StringBuilder out = new StringBuilder();
        for (String entry : value.split(",")) {
            entry = entry.trim();
            int colon = entry.indexOf(':');
            if (colon <= 0 || colon == entry.length() - 1) {
                continue;
            }
            if (out.length() > 0) {
                out.append(',');
            }
            out.append(entry.substring(0, colon).trim()).append(':').append(entry.substring(colon + 1).trim());
        }
        return out.length() > 0 ? out.toString() : defaultStrategy;
    }

    public static String parseStrategy(BasePrefs config, String key, String defaultStrategy) {
        return parse(config, key, defaultStrategy);
    }

    public static String getStrategy(BasePrefs config, String key, String defaultStrategy) {
        return parse(config, key, defaultStrategy);
    }
}
