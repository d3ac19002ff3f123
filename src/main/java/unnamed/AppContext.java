package unnamed;

import android.content.Context;

/**
 * The application context of the credit and account modules, set when the credit provider
 * starts with the app.
 */
public final class AppContext {
    public static Context context;
}
