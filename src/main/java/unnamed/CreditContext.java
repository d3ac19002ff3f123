package unnamed;

import android.content.Context;

/**
 * The application context the credit module works with, set when the application sets it up.
 */
public final class CreditContext {
    public static Context context;
}
