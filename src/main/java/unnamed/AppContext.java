package unnamed;

import android.content.Context;

/**
 * The application context of the credit and account modules, set when the credit provider
 * starts with the app and when the application sets up the credit module (as CreditContext).
 */
public class AppContext {
    public static Context context;
}
