/*
 * Builds its whole view in code, with no layout file: a white vertical panel padded 20dp on every
 * side holds the centered message and, below it, the OK button spaced by the same 20dp.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvivo.millionaire.bean.NativeLanguage;

/**
 * Tells why an invite code was refused: the caller sets the message and the OK text in the
 * quiz's language; OK closes the dialog.
 */
public final class ApplyCodeResultDialog extends Dialog implements View.OnClickListener {
    /**
     * Kept for the caller, which picks the texts from it; the dialog itself never reads it.
     */
    public NativeLanguage language;
    public TextView messageText;
    public Button okButton;

    public ApplyCodeResultDialog(Context context) {
        super(context, R.style.ActionDialogStyle);
        int pad = DisplayUtils.dip2px(context, 20);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(0xFFFFFFFF);
        messageText = new TextView(context);
        messageText.setTextColor(0xFF333333);
        messageText.setTextSize(16);
        messageText.setGravity(Gravity.CENTER);
        root.addView(messageText);
        okButton = new Button(context);
        // The dialog is the button's only click handler, so OK just dismisses; the message and
        // button texts stay empty until the caller sets them.
        okButton.setOnClickListener(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = pad;
        root.addView(okButton, params);
        setContentView(root);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
