package unnamed;

import android.content.Context;

/**
 * The search engines' commercial config (se_comercial.dat, a cloud file in .prop form).
 */
public final class CommercialConfig extends BasePrefs {
    private static CommercialConfig instance;

    private CommercialConfig(Context context) {
        super(context, "se_comercial.dat");
    }

    public static synchronized CommercialConfig getInstance(Context context) {
        if (instance == null) {
            instance = new CommercialConfig(context.getApplicationContext());
        }
        return instance;
    }
}
