/*
 * Forwards night-mode brightness panel events to the controller's uiHandler as messages 8 and 9,
 * so the controller handles them on the handler's thread; each callback does nothing while
 * uiHandler is null.
 */
package unnamed;

import android.os.Message;

import com.selvivo.browser.widgets.AdjustNightModeBrightnessLayout;

public final class BrightnessCallbackImpl implements AdjustNightModeBrightnessLayout.BrightnessCallback {

    final BrowserHomeController controller;

    public BrightnessCallbackImpl(BrowserHomeController controller) {
        this.controller = controller;
    }

    @Override
    public final void onClose() {
        // Removing before sending leaves only one pending message 8, even if close fires several
        // times in a row.
        if (this.controller.uiHandler != null) {
            this.controller.uiHandler.removeMessages(8);
            this.controller.uiHandler.sendEmptyMessage(8);
        }
    }

    @Override
    public final void onBrightnessChanged(float brightness) {
        if (this.controller.uiHandler != null) {
            // Stale brightness updates are dropped, so only the latest value, boxed as a Float in
            // obj, is delivered.
            this.controller.uiHandler.removeMessages(9);
            Message msg = this.controller.uiHandler.obtainMessage();
            msg.obj = Float.valueOf(brightness);
            msg.what = 9;
            this.controller.uiHandler.sendMessage(msg);
        }
    }

    @Override
    public final void onSettingsAction() {
        // Cancels a close message 8 that is still queued, so it is not delivered after the
        // settings action.
        if (this.controller.uiHandler != null && this.controller.uiHandler.hasMessages(8)) {
            this.controller.uiHandler.removeMessages(8);
        }
    }
}
