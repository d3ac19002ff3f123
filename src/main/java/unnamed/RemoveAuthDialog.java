/*
 * Asks the user to confirm removing a feature's consent, with a title, a message and confirm and
 * cancel buttons themed for night or day mode. The constructor builds and styles everything at
 * once and registers itself for clicks and cancel. Confirm reports onConfirm, while the cancel
 * button and back both report onCancelRemove. DataAuthController revokes only on onConfirm.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class RemoveAuthDialog extends Dialog implements DialogInterface.OnCancelListener, View.OnClickListener {
    private LinearLayout container;
    private TextView titleView;
    private TextView messageView;
    private TextView confirmButton;
    private TextView cancelButton;
    private Context context;
    private int titleRes;
    private int messageRes;
    private String featureName;
    private RemoveAuthListener listener;

    public interface RemoveAuthListener {
        void onConfirm();

        void onCancelRemove();
    }

    public RemoveAuthDialog(Context context, int titleRes, int contentRes, String featureName, RemoveAuthListener listener) {
        super(context, 2131624438);
        setContentView(2130969142);
        this.context = context;
        this.titleRes = titleRes;
        this.messageRes = contentRes;
        this.listener = listener;
        this.featureName = featureName;
        // Same window treatment as the other auth dialogs: bar flags by API level, a transparent
        // status bar from API 21, and a 50% dim.
        Window window = getWindow();
        if (window != null) {
            if (Build.VERSION.SDK_INT >= 21) {
                window.getDecorView().setSystemUiVisibility(1280);
                window.addFlags(Integer.MIN_VALUE);
                window.setStatusBarColor(0);
            } else if (Build.VERSION.SDK_INT >= 19) {
                window.addFlags(67108864);
            }
            window.setDimAmount(0.5f);
        }
        this.container = (LinearLayout) findViewById(R.id.auth_layout_container);
        this.titleView = (TextView) findViewById(R.id.auth_layout_title);
        this.messageView = (TextView) findViewById(R.id.auth_layout_addition);
        this.confirmButton = (TextView) findViewById(R.id.auth_disable_button);
        this.cancelButton = (TextView) findViewById(R.id.auth_cancel_button);
        // setText with an int treats it as a string resource id, so both values must be valid
        // string resources.
        this.titleView.setText(this.titleRes);
        this.messageView.setText(this.messageRes);
        this.cancelButton.setOnClickListener(this);
        this.confirmButton.setOnClickListener(this);
        this.container.setBackgroundResource(ThemeResources.getPanelBackground(context));
        this.titleView.setTextColor(ThemeResources.getTitleColor(context));
        this.messageView.setTextColor(ThemeResources.getSubtitleColor(context));
        this.confirmButton.setTextColor(ThemeResources.getTitleColor(context));
        this.confirmButton.setBackgroundResource(ThemeResources.getPositiveButtonBackground(context));
        // The cancel button is dimmed to 0.6 alpha in night mode and left fully opaque by day.
        this.cancelButton.setAlpha(ThemeResources.getContentAlpha(context));
        // Outside touches cannot close the dialog, so every exit goes through a button or a cancel
        // such as back.
        setCanceledOnTouchOutside(false);
        setOnCancelListener(this);
    }

    @Override
    public final void onClick(View v) {
        // Each button calls its listener method before dismissing, so DataAuthController's revoke
        // runs before the dialog is dismissed.
        switch (v.getId()) {
            case R.id.auth_cancel_button:
                if (this.listener != null) {
                    this.listener.onCancelRemove();
                }
                ToastUtils.dismissSafely(this);
                return;
            case R.id.auth_disable_button:
                if (this.listener != null) {
                    this.listener.onConfirm();
                }
                ToastUtils.dismissSafely(this);
                return;
            default:
                return;
        }
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (this.listener != null) {
            this.listener.onCancelRemove();
        }
    }
}
