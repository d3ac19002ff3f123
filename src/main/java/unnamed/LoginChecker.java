package unnamed;

import android.content.Context;

import org.ellalor.account.core.data.EllalorAccountReceiver;

/**
 * Whether an account is signed in, its stored profile, and logout.
 */
public final class LoginChecker {
    public static boolean isLoggedIn(Context context) {
        return getLocalProfile(context) != null;
    }

    public static boolean isLogin(Context context) {
        return isLoggedIn(context);
    }

    public static boolean isAccountActive(Context context) {
        return isLoggedIn(context);
    }

    /**
     * The stored profile, or null while signed out.
     */
    public static LocalProfile getLocalProfile(Context context) {
        return context == null ? null : LocalProfile.load(context);
    }

    public static LocalProfile getProfile(Context context) {
        return getLocalProfile(context);
    }

    /**
     * Forgets the account and its local user copy, then broadcasts LOGOUT. The session ends on
     * the device only; callback gets onStart, onSuccess(null) and onFinish.
     */
    public static void logout(Context context, NetRequestCallback<Object> callback) {
        if (callback != null) {
            callback.onStart();
        }
        context.getSharedPreferences(LocalProfile.PREFS, Context.MODE_PRIVATE).edit().clear().apply();
        AccountStore.Holder.getInstance().setNewUser(false);
        EllalorAccountReceiver.broadcast(context, EllalorAccountReceiver.ACTION_LOGOUT);
        if (callback != null) {
            callback.onSuccess(null);
            callback.onFinish();
        }
    }
}
