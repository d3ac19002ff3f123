package org.ellalor.account.core.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.ellalor.account.ui.data.JumpConfigData;

import unnamed.LoginRouter;

/**
 * Base of the login screens, and the way other screens open login: the screen LoginRouter names
 * (the account login screen when none is set). The optional Bundle holds statistics extras
 * (from_source_s, flag_s) for the login page event.
 */
public abstract class BaseLoginActivity extends BaseActivity {
    static final String DEFAULT_LOGIN = "org.ellalor.account.ui.view.LoginActivity";

    public static void start(Context context) {
        start(context, null);
    }

    public static void start(Context context, Bundle statExtras) {
        context.startActivity(loginIntent(context, statExtras));
    }

    public static void launch(Context context) {
        start(context, null);
    }

    public static void launch(Context context, Bundle statExtras) {
        start(context, statExtras);
    }

    public static void startLogin(Context context) {
        start(context, null);
    }

    public static void startLogin(Context context, Bundle statExtras) {
        start(context, statExtras);
    }

    /**
     * Opens login; after a successful sign-in the login screen starts component with extras.
     */
    public static void startAfterLogin(Context context, ComponentName component, Bundle extras) {
        JumpConfigData jump = new JumpConfigData();
        jump.componentName = component;
        jump.data = extras;
        context.startActivity(loginIntent(context, null).putExtra("jump_config_data", jump));
    }

    static Intent loginIntent(Context context, Bundle statExtras) {
        Intent intent = new Intent();
        Class<? extends Activity> login = LoginRouter.getLoginActivity();
        if (login != null) {
            intent.setClass(context, login);
        } else {
            intent.setClassName(context, DEFAULT_LOGIN);
        }
        if (statExtras != null) {
            Bundle jumpData = new Bundle();
            jumpData.putBundle("key_alex_data", statExtras);
            intent.putExtra("key_jump_data", jumpData);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * True when the screen was started for a result, so it returns instead of jumping on.
     */
    protected boolean isForResult() {
        return getCallingActivity() != null;
    }
}
