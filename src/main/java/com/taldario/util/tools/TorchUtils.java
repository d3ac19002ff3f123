package com.taldario.util.tools;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.lang.ref.WeakReference;

import unnamed.FlashTorch;

/** The torch's auto-off: an alarm broadcast turns the torch off and runs the task the control bar left here. */
public final class TorchUtils {

    public static WeakReference<Runnable> closeCallback;

    public static PendingIntent closeIntent;

    private TorchUtils() {
    }

    public static class CloseCameraFlashReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            closeIntent = null;
            FlashTorch.getInstance(context).setTorch(false, null);
            Runnable task = closeCallback != null ? closeCallback.get() : null;
            closeCallback = null;
            if (task != null) {
                task.run();
            }
        }
    }
}
