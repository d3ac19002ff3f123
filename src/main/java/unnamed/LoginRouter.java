package unnamed;

import android.app.Activity;

/**
 * Which screen opens when some part of the app asks for login; the application sets it at
 * start.
 */
public final class LoginRouter {
    private static volatile Class<? extends Activity> loginActivity;

    public static void setLoginActivity(Class<? extends Activity> activity) {
        loginActivity = activity;
    }

    /**
     * Null until set.
     */
    public static Class<? extends Activity> getLoginActivity() {
        return loginActivity;
    }
}
