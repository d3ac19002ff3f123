package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The card feed's config, from locker_cg.prop with cloud overrides: the order cards are tried in,
 * and each card's switch, limits and position (TOP, UNTIME or TIMELINE).
 */
public class RemoteConfigManager extends BasePrefs {
    private static RemoteConfigManager instance;
    public final Context context;
    public final PropertyStore configStore = new PropertyStore();

    protected RemoteConfigManager(Context context) {
        super(context, "locker_cg.prop");
        this.context = context;
    }

    public static synchronized RemoteConfigManager getInstance(Context context) {
        if (instance == null) {
            instance = new RemoteConfigManager(context.getApplicationContext());
        }
        return instance;
    }

    public int getInt(String key, String cloudKey, int def) {
        return configStore.getInt(context, cloudKey, getInt(key, def));
    }

    public String getString(String key, String cloudKey, String def) {
        return configStore.getString(context, cloudKey, get(key, def));
    }

    /**
     * The card ids in the order they are tried, as a new list the caller may change; null before
     * getInstance has run. Entries that are not numbers are skipped. The host's own cards (501 to
     * 504) come after the locker's.
     */
    public static List<Integer> getSequenceList() {
        RemoteConfigManager config = instance;
        if (config == null) {
            return null;
        }
        String value = config.getString("card.sequence", "card.sequence", "1,2,3,4,6,7,8,13,14,15,16,501,502,503,504");
        List<Integer> list = new ArrayList<>();
        for (String part : value.split(",")) {
            try {
                list.add(Integer.parseInt(part.trim()));
            } catch (NumberFormatException e) {
                // skipped
            }
        }
        return list;
    }

    /** The function cards (missed call, SMS). */
    public boolean isEnabled() {
        return getInt("function.card.switch", "function.card.switch", 1) == 1;
    }

    public boolean isSceneCardSwitchOn() {
        return getInt("scene.card.switch", "scene.card.switch", 1) == 1;
    }

    /** The boost result card's position. */
    public String getPosition() {
        return getBoostScenePosition();
    }

    public String getBoostScenePosition() {
        return position("boost.scene.card.position", "TIMELINE");
    }

    public String getWeatherScenePosition() {
        return position("weather.scene.card.position", "UNTIME");
    }

    public String getExtremeWeatherScenePosition() {
        return position("extreme.weather.scene.card.position", "TOP");
    }

    public String getWarnCardPosition() {
        return position("weather.warn.card.position", "TOP");
    }

    public String getWeatherCardPosition() {
        return position("weather.daily.card.position", "UNTIME");
    }

    /** An unknown position gives def. */
    private String position(String key, String def) {
        String value = getString(key, key, def);
        return "TOP".equals(value) || "UNTIME".equals(value) || "TIMELINE".equals(value) ? value : def;
    }
}
