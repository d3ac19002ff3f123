package unnamed;

import android.app.Activity;
import android.content.Context;

/**
 * Set-up of the caller-show module: its context, who handles its events, and the activity its
 * settings entry opens.
 */
public final class CallShowSdk {

    static Context context;
    static Handler handler;
    static Class<? extends Activity> settingsActivity;

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static void setHandler(Handler callShowHandler) {
        handler = callShowHandler;
    }

    public static void registerActivity(Class<? extends Activity> activity) {
        settingsActivity = activity;
    }

    /** Handles the caller-show module's events. */
    public interface Handler {
        void onEvent(int behaviour, android.os.Bundle extras);
    }
}
