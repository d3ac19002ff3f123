package org.ellalor.account.core.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * The account broadcasts other parts listen to: LOGIN after a sign-in, LOGOUT after logout and
 * UPDATE_INFO after a profile change. They go out inside this app only. A subclass overrides the
 * hooks it needs: onLogin() for LOGIN, onLogout() for LOGOUT, onProfileChanged() for UPDATE_INFO,
 * and onAccountChanged() after any of them.
 */
public abstract class EllalorAccountReceiver extends BroadcastReceiver {
    public static final String ACTION_LOGIN = "org.ellalor.account.action.LOGIN";
    public static final String ACTION_LOGOUT = "org.ellalor.account.action.LOGOUT";
    public static final String ACTION_UPDATE_INFO = "org.ellalor.account.action.UPDATE_INFO";

    public static void register(Context context, EllalorAccountReceiver receiver) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_LOGIN);
        filter.addAction(ACTION_LOGOUT);
        filter.addAction(ACTION_UPDATE_INFO);
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    /**
     * A receiver that is not registered is ignored.
     */
    public static void unregister(Context context, EllalorAccountReceiver receiver) {
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException ignored) {
        }
    }

    public static void broadcast(Context context, String action) {
        context.sendBroadcast(new Intent(action).setPackage(context.getPackageName()));
    }

    public static void sendBroadcast(Context context, String action) {
        broadcast(context, action);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent == null ? null : intent.getAction();
        if (ACTION_LOGIN.equals(action)) {
            onLogin();
        } else if (ACTION_LOGOUT.equals(action)) {
            onLogout();
        } else if (ACTION_UPDATE_INFO.equals(action)) {
            onProfileChanged();
        } else {
            return;
        }
        onAccountChanged();
    }

    protected void onLogin() {
    }

    protected void onLogout() {
    }

    protected void onProfileChanged() {
    }

    protected void onAccountChanged() {
    }
}
