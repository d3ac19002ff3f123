package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.widget.ProgressBar;

/**
 * Spinner shown while a screen waits for the server. Touches outside do nothing; back closes it
 * and tells the listener to leave the screen.
 */
public final class LoadingExitDialog extends Dialog {
    public Listener listener;

    public interface Listener {
        void onExit();
    }

    public LoadingExitDialog(Context context) {
        super(context);
        setCanceledOnTouchOutside(false);
        setContentView(new ProgressBar(context));
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        }
    }

    @Override
    public void onBackPressed() {
        dismiss();
        if (listener != null) {
            listener.onExit();
        }
    }
}
