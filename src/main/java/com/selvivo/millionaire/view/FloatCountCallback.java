/*
 * Drives the floating countdown: each tick writes the remaining time, formatted by TimeFormatter,
 * into the FloatCountView's text, and finishing dismisses the float window through
 * MillionaireFloatManager; start does nothing.
 */
package com.selvivo.millionaire.view;

import unnamed.CountDownTimer;
import unnamed.MillionaireFloatManager;
import unnamed.TimeFormatter;

public final class FloatCountCallback implements CountDownTimer.TimerCallback {
    final FloatCountView floatView;

    public FloatCountCallback(FloatCountView view) {
        floatView = view;
    }

    @Override
    public final void onFinish() {
        MillionaireFloatManager.getInstance().dismissFloatWindow();
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onTick(long millisRemaining) {
        floatView.countText.setText(TimeFormatter.instance.formatDuration(millisRemaining));
    }
}
