/*
 * Asks the user to confirm leaving, in a full-screen dimmed dialog with a confirm image and a
 * close image. Each image reports to the listener, onConfirm or onCancel, and then dismisses the
 * dialog. The back key also calls onCancel.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

public final class ExitConfirmDialog extends Dialog implements View.OnClickListener {

    private ImageView confirmButton;

    private ImageView closeButton;

    /**
     * Optional; when it is null, both images just dismiss the dialog.
     */
    public ExitConfirmListener listener;

    private Context context;

    public ExitConfirmDialog(Context context) {
        super(context, R.style.ActionDialogStyle);
        this.context = context;

        Window window = this.getWindow();
        if (window != null) {
            if (Build.VERSION.SDK_INT >= 21) {
                View decorView = window.getDecorView();
                int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                decorView.setSystemUiVisibility(option);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            } else if (Build.VERSION.SDK_INT >= 19) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            window.setDimAmount(0.8f);
        }

        // A touch outside is ignored, so the dialog ends only through the two images or the back
        // key.
        this.setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_exit_confirm);
        confirmButton = (ImageView) findViewById(R.id.btn_ok);
        confirmButton.setOnClickListener(this);
        closeButton = (ImageView)findViewById(R.id.btn_close);
        closeButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_ok:
                if (listener != null) {
                    listener.onConfirm();
                }
                dismiss();
                break;
            case R.id.btn_close:
                if(listener!=null){
                    listener.onCancel();
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (listener != null) {
            listener.onCancel();
        } else {
            super.onBackPressed();
        }
    }

    public interface ExitConfirmListener {
        void onConfirm();

        void onCancel();
    }
}
