/*
 * Shows a centered, full-width dialog with a fixed description text and three clickable views: ok,
 * close and a separate close control. Each click passes that view's id to an optional
 * ButtonListener, then dismisses the dialog. Every dismissal unregisters the dialog from
 * DialogTracker and reports the dialog_close id again. A listener therefore hears the clicked id
 * from onClick and then dialog_close from onDismiss, so it must tolerate that second report.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

/**
 * Enable Locker窗口
 */
public final class BatteryGuideDialog extends Dialog implements DialogInterface.OnDismissListener, View.OnClickListener {

    private boolean needTrack = true;
    private TextView okButton;
    private TextView closeButton;

    public ButtonListener listener;

    public BatteryGuideDialog(Context context) {
        super(context, R.style.dialog);


        setContentView(R.layout.sl_enable_locker_dialog);
        Window window = getWindow();

        window.setWindowAnimations(R.style.popup_custom_dialog_anim);
        window.setGravity(Gravity.CENTER);
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height, so the dialog spans the screen
        // width but only as tall as its content.
        window.setLayout(-1, -2);

        okButton = (TextView) findViewById(R.id.btn_ok);
        closeButton = (TextView) findViewById(R.id.btn_close);

        findViewById(R.id.dialog_close).setOnClickListener(this);
        okButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        setOnDismissListener(this);

        TextView batteryDefaultTitle = findViewById(R.id.common_dialog_content);
        getContext().getResources().getString(R.string.battery_dialog_guide_title);
        batteryDefaultTitle.setText(getContext().getResources().getString(R.string.battery_dialog_guide_description));


        // Touches outside the window do not dismiss; the back key still cancels by Dialog's
        // default, which also ends in onDismiss.
        setCanceledOnTouchOutside(false);
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_ok) {
            if (listener != null) {
                listener.onButtonClick(R.id.btn_ok);
            }
        } else if (id == R.id.btn_close) {
            if (listener != null) {
                listener.onButtonClick(R.id.btn_close);
            }
        } else if (id == R.id.dialog_close) {
            if (listener != null) {
                listener.onButtonClick(R.id.dialog_close);
            }
        }
        // Runs after every click, including ids that match no branch or when no listener is set,
        // and leads into onDismiss below.
        dismiss();
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // Runs on every dismissal path (button, back key, programmatic dismiss), so the tracker
        // entry is always cleared.
        DialogTracker.unregister(this);
        if (listener != null) {
            listener.onButtonClick(R.id.dialog_close);
        }
    }

    public interface ButtonListener {
        void onButtonClick(int viewId);
    }
}
