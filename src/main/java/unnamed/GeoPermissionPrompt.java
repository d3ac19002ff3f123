/*
 * Answers one geolocation request. Both click listeners call answer, with true or false, which
 * passes the choice to the page's callback and closes the dialog.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.webkit.GeolocationPermissions;

/**
 * The geolocation prompt of a tab: BrowserTab fills origin, callback and dialog; the buttons
 * answer the page for this one request (nothing is remembered) and close the dialog.
 */
public final class GeoPermissionPrompt {
    final Context context;
    final boolean nightMode;
    String origin;
    GeolocationPermissions.Callback callback;
    BottomConfirmDialog dialog;

    public GeoPermissionPrompt(Context context, boolean nightMode) {
        this.context = context;
        this.nightMode = nightMode;
    }

    final void answer(boolean allow) {
        if (callback != null) {
            // The third argument, false, means the choice is not retained for later requests from
            // this origin.
            callback.invoke(origin, allow, false);
            // Cleared so a second click cannot answer the same request twice.
            callback = null;
        }
        // Checked so a dialog that is already closed is not dismissed again.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static final class PositiveClickListener implements View.OnClickListener {
        private final GeoPermissionPrompt prompt;

        public PositiveClickListener(GeoPermissionPrompt prompt) {
            this.prompt = prompt;
        }

        @Override
        public void onClick(View v) {
            prompt.answer(true);
        }
    }

    public static final class NegativeClickListener implements View.OnClickListener {
        private final GeoPermissionPrompt prompt;

        public NegativeClickListener(GeoPermissionPrompt prompt) {
            this.prompt = prompt;
        }

        @Override
        public void onClick(View v) {
            prompt.answer(false);
        }
    }
}
