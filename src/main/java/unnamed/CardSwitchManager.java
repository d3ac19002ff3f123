package unnamed;

import android.content.Context;

/**
 * The locker's global switches, from s_l_global.prop; each may be overridden by a cloud value.
 * Display mode: 0 shows the locker only while unplugged (the guide style), 1 only while charging,
 * 2 always.
 */
public class CardSwitchManager extends BasePrefs {
    private static CardSwitchManager instance;
    public final Context appContext;
    public final Context context;
    public final PropertyStore remoteConfig = new PropertyStore();
    /** The card switch as it stood at the last (re)load. */
    public boolean cachedEnabled;

    protected CardSwitchManager(Context context) {
        super(context, "s_l_global.prop");
        this.appContext = context;
        this.context = context;
        this.cachedEnabled = isCardEnabled();
    }

    public static synchronized CardSwitchManager getInstance(Context context) {
        if (instance == null) {
            instance = new CardSwitchManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Values outside 0..2 fall back to 2.
     */
    public int getMode() {
        int mode = remoteConfig.getInt(context, "locker.display.mode", getInt("locker.display.mode", 2));
        return mode < 0 || mode > 2 ? 2 : mode;
    }

    public boolean isCardEnabled() {
        return switchOn("locker.card.enable", 1);
    }

    /** Cards made by the locker's own functions (missed call, SMS, weather). */
    public boolean isEnabled() {
        return isCardEnabled();
    }

    public boolean isSmsCardEnabled() {
        return isCardEnabled() && switchOn("locker.sms.card.enable", 1);
    }

    /** Whether the locker is on when the user never chose. */
    public boolean isDefaultEnabled() {
        return switchOn("locker.default.enable", 0);
    }

    /** The functional style (cards and tools) or the plain trade style. */
    public boolean isFunctionalLocker() {
        return switchOn("locker.style.functional", 1);
    }

    public void reloadConfig() {
        reload();
        cachedEnabled = isCardEnabled();
    }

    /**
     * A cloud force value: above 0 forces the locker on, below 0 off, 0 leaves the user's choice.
     */
    public int getForceValue(String key, String cloudKey, int def) {
        return remoteConfig.getInt(context, cloudKey, getInt(key, def));
    }

    /** A switch is on only at 1; a value outside 0..1 counts as the default. */
    private boolean switchOn(String key, int def) {
        int value = remoteConfig.getInt(context, key, getInt(key, def));
        if (value < 0 || value > 1) {
            value = def;
        }
        return value == 1;
    }
}
