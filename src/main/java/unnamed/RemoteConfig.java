package unnamed;

import android.content.Context;

/**
 * Call-show config: "call_show.prop", whose values a cloud value may override through provider.
 */
public class RemoteConfig extends BasePrefs {
    private static RemoteConfig instance;
    public final Context context;
    public final PropertyStore provider = new PropertyStore();

    private RemoteConfig(Context context) {
        super(context, "call_show.prop");
        this.context = context;
    }

    public static synchronized RemoteConfig getInstance(Context context) {
        if (instance == null) {
            instance = new RemoteConfig(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Negative turns the call-show ads off unless the user chose otherwise.
     */
    public final int getAdState() {
        return getInt("cs.ad.state", 0);
    }

    public final long getInterstitialIntervalMs() {
        return getLong("cs.before.interstitial.ad.interval.s", 3600L) * 1000L;
    }

    public final boolean isFeatureEnabled() {
        return getInt("call.show.feature.enable", 1) == 1;
    }
}
