/*
 * Modal prompt dialog with a confirm button and a close icon, styled with dimmed background and
 * status-bar window flags. The constructor sets up the window and wires both views to this class
 * as click listener. onClick routes the close icon to a plain dismiss and the confirm button to
 * the optional PromptListener before dismissing. show swallows any failure.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

public final class PromptDialog extends Dialog implements View.OnClickListener {
    /**
     * Optional; when null, confirming only closes the dialog.
     */
    public PromptListener callback;
    private Context context;
    private Button confirmButton;
    private ImageView closeButton;

    public PromptDialog(Context context) {
        super(context, R.style.common_dialog_style);
        this.context = context;
        Window window = getWindow();
        if (window != null) {
            // On API 21 and up the decor view and status bar are reconfigured; on 19 and 20 a
            // single window flag is added instead.
            if (Build.VERSION.SDK_INT >= 21) {
                window.getDecorView().setSystemUiVisibility(1280);
                window.addFlags(Integer.MIN_VALUE);
                window.setStatusBarColor(0);
            } else if (Build.VERSION.SDK_INT >= 19) {
                window.addFlags(67108864);
            }
            window.setDimAmount(0.5f);
        }
        // Touches outside the dialog do not close it.
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.prompt_dialog_layout);
        confirmButton = (Button) findViewById(R.id.confirm_button);
        confirmButton.setOnClickListener(this);
        closeButton = (ImageView) findViewById(R.id.icon_close_id);
        closeButton.setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.icon_close_id:
                dismiss();
                return;
            // The listener runs before dismissal, so it still sees the dialog as showing.
            case R.id.confirm_button:
                if (callback != null) {
                    callback.onConfirm();
                }
                dismiss();
                return;
            default:
                return;
        }
    }

    @Override
    public final void show() {
        try {
            super.show();
        } catch (Exception e) {
            // Showing can fail when the owning window is already gone
        }
    }

    public interface PromptListener {
        void onConfirm();
    }
}
