/*
 * Shows a themed notice dialog with a title, a message, an OK button and an optional clickable
 * email link. The constructor sets the layout and styles the window by platform version. It then
 * finds the views and colours them from ThemeResources for night or day mode. showEmail later
 * fills the link and shows or hides it, and tapping either the button or the link dismisses the
 * dialog through ToastUtils.dismissSafely.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class EmailNoticeDialog extends Dialog implements View.OnClickListener {
    private LinearLayout container;
    private TextView titleView;
    private TextView messageView;
    private TextView okButton;
    private TextView emailView;
    private Context context;
    private int titleRes;
    private int messageRes;
    private String email;
    private boolean emailVisible;

    public EmailNoticeDialog(Context context, int titleRes, int contentRes) {
        super(context, 2131624438);
        setContentView(2130969140);
        this.context = context;
        this.titleRes = titleRes;
        this.messageRes = contentRes;
        Window window = getWindow();
        // The window may be null; when present it gets version-specific system bar flags, a
        // transparent status bar on API 21 and later, and a 50% dim behind the dialog.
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
        this.container = (LinearLayout)this.findViewById(R.id.auth_layout_container);
        this.titleView = (TextView) this.findViewById(R.id.auth_layout_title);
        this.messageView = (TextView) this.findViewById(R.id.auth_layout_addition);
        this.okButton = (TextView) this.findViewById(R.id.auth_disable_button);
        this.emailView = (TextView) this.findViewById(R.id.email_notice_txt);
        this.emailView.setOnClickListener(this);
        this.titleView.setText(this.titleRes);
        this.messageView.setText(this.messageRes);
        this.okButton.setOnClickListener(this);
        this.container.setBackgroundResource(ThemeResources.getPanelBackground(this.context));
        this.titleView.setTextColor(ThemeResources.getTitleColor(this.context));
        this.messageView.setTextColor(ThemeResources.getSubtitleColor(this.context));
        this.okButton.setTextColor(ThemeResources.getTitleColor(this.context));
        this.okButton.setBackgroundResource(ThemeResources.getPositiveButtonBackground(this.context));
        // Tapping outside does not close the dialog; only the button, the link or back do.
        setCanceledOnTouchOutside(false);
    }

    public final void showEmail(String email, boolean visible) {
        this.email = email;
        this.emailVisible = visible;
        if (this.emailView != null) {
            // Given an address x, the text becomes <a href="mailto:x">x</a>, and
            // LinkMovementMethod makes that link tappable.
            String emailtxt = "<a href=\"mailto:" + email + "\">" + email + "</a>";
            this.emailView.setText(Html.fromHtml(emailtxt));
            this.emailView.setVisibility(visible ? View.VISIBLE : View.GONE);
            this.emailView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.auth_disable_button:
                // Both views only dismiss; nothing is reported to a caller.
                ToastUtils.dismissSafely(this);
                break;
            case R.id.email_notice_txt:
                ToastUtils.dismissSafely(this);
                break;
        }
    }
}
