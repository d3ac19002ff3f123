/*
 * A lazily made singleton over the private "app_quit" preferences; synchronization keeps
 * concurrent first calls to one instance, and the application context is used so no Activity stays
 * referenced.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's settings of the app-quit feature.
 */
public final class AppQuitConfig {
    private static AppQuitConfig instance;
    public final SharedPreferences settings;

    private AppQuitConfig(Context context) {
        settings = context.getSharedPreferences("app_quit", Context.MODE_PRIVATE);
    }

    public static synchronized AppQuitConfig getInstance(Context context) {
        if (instance == null) {
            instance = new AppQuitConfig(context.getApplicationContext());
        }
        return instance;
    }
}
