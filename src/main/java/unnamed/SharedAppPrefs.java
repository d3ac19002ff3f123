/*
 * Returns the "shared_app" SharedPreferences, opened in mode 0 from the application context.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public final class SharedAppPrefs {

    public static SharedPreferences getPrefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("shared_app", 0);
    }
}
