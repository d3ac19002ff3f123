/*
 * Turns each notify callback into message 3 on the controller's uiHandler, removing any queued
 * copy first so that repeated notifications collapse into one pending message.
 */
package unnamed;

final class HandlerMessageTrigger implements NotifyCallback {

    final BrowserHomeController controller;

    HandlerMessageTrigger(BrowserHomeController controller) {
        this.controller = controller;
    }

    @Override
    public final void onNotify() {
        if (this.controller.uiHandler != null) {
            this.controller.uiHandler.removeMessages(3);
            this.controller.uiHandler.sendEmptyMessage(3);
        }
    }
}
