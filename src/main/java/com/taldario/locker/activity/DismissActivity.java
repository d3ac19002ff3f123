package com.taldario.locker.activity;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

/**
 * An empty, see-through activity that runs while the lock-screen overlay is up: shown over the
 * system keyguard, it keeps the overlay's app in front, and on request takes the keyguard away.
 */
public class DismissActivity extends Activity {
    public static boolean running;
    /** Set when the keyguard should go with the locker (LockStateUtils.unlockLocker). */
    public static boolean dismissKeyguard;
    private static DismissActivity instance;

    public static void start(Context context) {
        Intent intent = new Intent(context, DismissActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // no activity can start now (the process is in the background): the overlay stays alone
        }
    }

    public static void dismiss() {
        if (instance != null) {
            instance.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        running = true;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        if (dismissKeyguard) {
            dismissKeyguard = false;
            KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
            if (km != null) {
                km.requestDismissKeyguard(this, null);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
            running = false;
        }
    }
}
