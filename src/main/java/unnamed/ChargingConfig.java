package unnamed;

import android.content.Context;

/**
 * Charging-screen settings from charging.prop, each overridable through the remote config store.
 */
public final class ChargingConfig extends BasePrefs {
    private static volatile ChargingConfig instance;

    private final Context context;
    private final PropertyStore resolver;

    private ChargingConfig(Context context) {
        super(context, "charging.prop", "utf-8");
        this.context = context;
        resolver = new PropertyStore();
    }

    public static ChargingConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (ChargingConfig.class) {
                if (instance == null) {
                    instance = new ChargingConfig(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public int getInt(String key, String catchStorageKey, int defValue) {
        return resolver.resolve(context, catchStorageKey, getInt(key, defValue));
    }

    /**
     * Side that opens a card (cg.open.side: 1 left, 2 right, 3 both, anything else none, the
     * default); the other side clears it.
     */
    public SlideSettings.OpenSide getOpenSide() {
        return toSide(getInt("cg.open.side", 0));
    }

    /** Side that opens an ad card of the given source (cg.ad.open.side.TAG, else cg.ad.open.side). */
    public SlideSettings.OpenSide getAdOpenSide(String sourceTag) {
        return toSide(getInt("cg.ad.open.side." + sourceTag, getInt("cg.ad.open.side", 0)));
    }

    private static SlideSettings.OpenSide toSide(int value) {
        switch (value) {
            case 1:
                return SlideSettings.OpenSide.LEFT;
            case 2:
                return SlideSettings.OpenSide.RIGHT;
            case 3:
                return SlideSettings.OpenSide.BOTH;
            default:
                return SlideSettings.OpenSide.NONE;
        }
    }
}
