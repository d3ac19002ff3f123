/*
 * Reacts to a broadcast that either restarts or closes the floating countdown window held by
 * MillionaireFloatManager. If the show flag is set and a next-activity time is present, it
 * restarts that window's countdown from the time remaining. If the show flag is clear, it
 * dismisses the window.
 */
package com.selvivo.millionaire;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selvivo.millionaire.view.FloatCountView;
import com.selvivo.millionaire.view.FloatCountCallback;

import unnamed.MillionaireFloatManager;
import unnamed.ReminderUtils;

public class MainProcessReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        // -1 marks a missing time. A show request without a time returns early and neither
        // restarts nor dismisses the window.
        long nextActivityTime = intent.getLongExtra("key_next_activity_time", -1);
        boolean showTopView = intent.getBooleanExtra("key_show_float_window_in_main_process", false);
        long currentTimeMillis = System.currentTimeMillis();
        if (showTopView) {
            if (nextActivityTime == -1L) {
                return;
            }
            MillionaireFloatManager floatManager = MillionaireFloatManager.getInstance();
            // Milliseconds left until the next activity. For example, a target 90000 ms away gives
            // a 90-second countdown that ticks every 1000 ms. The value is negative if the target
            // time has already passed.
            long countdown = nextActivityTime - currentTimeMillis;
            // The countdown restarts only when the game page is not on top, the manager allows
            // showing, and a window exists. In any other case the broadcast ends here without
            // dismissing.
            if (!ReminderUtils.isMillionaireOnTop(floatManager.context) && floatManager.shouldShow()
                    && floatManager.floatWindow != null) {
                floatManager.floatWindow.setShowing(true);
                floatManager.floatWindow.setTouchable(!ReminderUtils.isMillionaireOnTop(floatManager.context));
                //重新开始倒计时
                FloatCountView countView = floatManager.countView;
                // Stops the running timer before its duration, interval and callback are replaced
                // and it is started again.
                countView.countdown.cancel();
                countView.countdown.millisInFuture = countdown;
                countView.countdown.countdownInterval = 1000L;
                countView.countdown.callback = new FloatCountCallback(countView);
                countView.countdown.start();
            }
            return;
        }

        //关闭悬浮框
        MillionaireFloatManager.getInstance().dismissFloatWindow();
    }
}
