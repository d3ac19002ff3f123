package unnamed;

import android.content.Context;

/**
 * Shared setup of the maker's SDK modules: the application context they all use.
 */
public final class CommonSdk {

    public static Context context;

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }
}
