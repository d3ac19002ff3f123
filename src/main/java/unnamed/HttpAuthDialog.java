/*
 * Builds, but does not show, an input dialog with two text inputs, then places its window near the
 * top of the screen. Confirm passes title and defaultText as host and realm to confirmListener,
 * with the two inputs as user and password. Cancel calls cancelListener. Either way the dialog is
 * dismissed afterwards. The listeners are read at click time, so they may be assigned after
 * construction.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public final class HttpAuthDialog {
    private final Context context;
    final String title;
    final String defaultText;
    public InputDialog dialog;
    public ConfirmListener confirmListener;
    public CancelListener cancelListener;
    private boolean dialogFlag;

    public interface ConfirmListener {
        void onConfirm(String host, String realm, String user, String password);
    }

    public interface CancelListener {
        void onCancel();
    }

    public HttpAuthDialog(Context context, String title, String defaultText, boolean dialogFlag) {
        this.context = context;
        this.title = title;
        this.defaultText = defaultText;
        this.dialogFlag = dialogFlag;

        this.dialog = new InputDialog(this.context, this.dialogFlag);
        this.dialog.setTitle(2131165743);
        if (this.title != null) {
            this.dialog.setMessage(this.title);
        }
        this.dialog.setPrimaryText();
        this.dialog.setSecondaryText();
        this.dialog.setConfirmListener(new View.OnClickListener() {
            public final void onClick(View v) {
                if (HttpAuthDialog.this.confirmListener != null) {
                    // Host and realm come from the constructor arguments; user and password come
                    // from the dialog's first and second inputs, in that order.
                    HttpAuthDialog.this.confirmListener.onConfirm(HttpAuthDialog.this.title,
                            HttpAuthDialog.this.defaultText,
                            HttpAuthDialog.this.dialog.getFirstInput(),
                            HttpAuthDialog.this.dialog.getSecondInput());
                }
                ToastUtils.dismissDialog(HttpAuthDialog.this.dialog);
            }
        });
        this.dialog.setCancelListener(new View.OnClickListener() {
            public final void onClick(View v) {
                if (HttpAuthDialog.this.cancelListener != null) {
                    HttpAuthDialog.this.cancelListener.onCancel();
                }
                ToastUtils.dismissDialog(HttpAuthDialog.this.dialog);
            }
        });
        this.dialog.applyTheme();

        this.dialog.getWindow().setSoftInputMode(4);
        Window dialogWindow = this.dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics screenMetrics = new DisplayMetrics();
        ((Activity) this.context).getWindowManager().getDefaultDisplay().getMetrics(screenMetrics);
        // The window gets gravity 48, a y offset of 56 pixels, and a width of the screen width
        // minus 32 pixels.
        lp.gravity = 48;
        lp.y = 56;
        lp.width = screenMetrics.widthPixels - 32;
        dialogWindow.setAttributes(lp);
    }
}
