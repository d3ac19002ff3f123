package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import java.util.Locale;
import java.util.UUID;

/**
 * Helpers of the credit and account screens: view lookup, the common parameters of every credit
 * and account request, and starting activities without crashing when nothing answers.
 */
public final class ViewFinder {

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View parent, int id) {
        return (T) parent.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(View parent, int id) {
        return (T) parent.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(Activity activity, int id) {
        return (T) activity.findViewById(id);
    }

    public static <T extends View> T find(Activity activity, int id) {
        return findView(activity, id);
    }

    /**
     * Who asks and in which setting: client_id (this install), the app's package and version
     * code, the language, and uid and psu of the signed-in account.
     */
    public static void addCommonParams(Context context, FormHttpBody.Builder<?> builder) {
        builder.add("client_id", getClientId(context));
        builder.add("app_id", context.getPackageName());
        builder.add("version", String.valueOf(AppInfo.getVersionCode(context)));
        builder.add("lang", getLocale());
        LocalProfile profile = LoginChecker.getLocalProfile(context);
        if (profile != null) {
            builder.add("uid", profile.uid);
            builder.add("psu", profile.psu);
        }
    }

    public static void addParams(Context context, FormHttpBody.Builder<?> builder) {
        addCommonParams(context, builder);
    }

    public static void appendCommonParams(Context context, FormHttpBody.Builder<?> builder) {
        addCommonParams(context, builder);
    }

    /**
     * The install's id: the device's Android id, else a random one kept in the credit store.
     */
    static String getClientId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            id = CreditValueStore.getStringValue(context, "key_client_id");
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString();
                CreditValueStore.setStringValue(context, "key_client_id", id);
            }
        }
        return id;
    }

    /**
     * The session token of the signed-in account, or null.
     */
    public static String getToken(Context context) {
        LocalProfile profile = LoginChecker.getLocalProfile(context);
        return profile == null ? null : profile.psu;
    }

    /**
     * A fresh one-time value sent with a login.
     */
    public static String getCrParam() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * All sign-in kinds (2 Google, 3 Facebook, 5 email, 6 phone) are offered.
     */
    public static boolean isLoginTypeSupported(int type) {
        return type == 2 || type == 3 || type == 5 || type == 6;
    }

    /**
     * The lower-case text after the last dot of the file name, or "" when there is none.
     */
    public static String getExtension(String path) {
        if (path == null) {
            return "";
        }
        int dot = path.lastIndexOf('.');
        return dot < 0 || dot < path.lastIndexOf('/') ? "" : path.substring(dot + 1).toLowerCase(Locale.US);
    }

    public static String getLocale() {
        return Locale.getDefault().toLanguageTag();
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Starts the activity; newTask (or a context that is no activity) adds FLAG_ACTIVITY_NEW_TASK.
     * False when nothing answers the intent.
     */
    public static boolean startActivity(Context context, Intent intent, boolean newTask) {
        if (newTask || !(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            return false;
        }
    }

    public static boolean startActivitySafely(Context context, Intent intent, boolean newTask) {
        return startActivity(context, intent, newTask);
    }

    public static boolean start(Context context, Intent intent, boolean newTask) {
        return startActivity(context, intent, newTask);
    }

    public static boolean openWebPage(Context context, Intent intent, boolean newTask) {
        return startActivity(context, intent, newTask);
    }

    public static boolean dispatchIntent(Context context, Intent intent, boolean newTask) {
        return startActivity(context, intent, newTask);
    }
}
