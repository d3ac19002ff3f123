package unnamed;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Tags that key the per-network ad settings of the locker cards, and the click strategy map
 * ("an:3,ab:1": network tag to click strategy).
 */
public final class AdConfigUtils {
    /** The ad's network as strategy strings name it (AdNetwork.code); null without an ad. */
    public static String getSourceTag(String unitId, StarkNativeAd ad) {
        return ad == null || ad.getAdNetwork() == null ? null : ad.getAdNetwork().code;
    }

    /**
     * The ad's network as click strategy maps name it: "an", "ab", "ta", "al", or "un" for the
     * own-app offers; null for other networks.
     */
    public static String getAlternateSourceTag(String unitId, StarkNativeAd ad) {
        if (ad == null || ad.getAdNetwork() == null) {
            return null;
        }
        switch (ad.getAdNetwork()) {
            case FACEBOOK_NATIVE:
                return "an";
            case ADMOB_NATIVE:
                return "ab";
            case MY_TARGET_NATIVE:
                return "ta";
            case APP_LOVIN_NATIVE:
                return "al";
            case UNION_OFFER:
            case UNION_RECOMMEND_NATIVE:
            case FAMILY_APP_UNION:
                return "un";
            default:
                return null;
        }
    }

    /** "tag:number" entries separated by commas; entries that are not of that form are skipped. */
    public static Map<String, Integer> parseClickStrategyMap(String value) {
        Map<String, Integer> map = new HashMap<>();
        if (TextUtils.isEmpty(value)) {
            return map;
        }
        for (String entry : value.split(",")) {
            int colon = entry.indexOf(':');
            if (colon <= 0) {
                continue;
            }
            try {
                map.put(entry.substring(0, colon).trim(), Integer.parseInt(entry.substring(colon + 1).trim()));
            } catch (NumberFormatException ignored) {
            }
        }
        return map;
    }
}
