/*
 * Builds a centred, full-width dialog with a title, a message, one text input, and confirm,
 * neutral and cancel buttons, coloured for the chosen theme in the public constructor. Callers can
 * hide or show parts, attach listeners that also set fixed labels, and read the input back with
 * getInputText. applyTheme and applyAccentColors are two alternative button colour schemes. Each
 * one sets all three buttons, so whichever runs last decides the colours.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class TextInputDialog extends Dialog {

    /**
     * Assigned after the private constructor returns, then read by applyTheme and
     * applyAccentColors.
     */
    private boolean darkTheme = false;
    private Context context;

    protected View contentRoot;
    protected TextView titleView;
    protected TextView messageView;
    protected EditText input;
    protected TextView btnConfirm;
    protected TextView btnNeutral;
    protected TextView btnCancel = null;

    private TextInputDialog(Context context) {
        super(context, 2131624438);

        setContentView(2130968696);

        this.context = context;

        contentRoot = findViewById(2131296851);
        titleView = (TextView) findViewById(2131296864);
        messageView = (TextView) findViewById(2131296853);
        input = (EditText) findViewById(2131296855);
        btnConfirm = (TextView) findViewById(2131296532);
        btnNeutral = (TextView) findViewById(2131296524);
        btnCancel = (TextView) findViewById(2131296521);

        setCancelable(true);

        Window window = getWindow();
        window.setWindowAnimations(2131624442);
        // Centred, unlike DownloadFileNameDialog, which anchors its window at the bottom.
        window.setGravity(Gravity.CENTER);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public TextInputDialog(Context context, boolean darkTheme) {
        this(context);
        this.darkTheme = darkTheme;

        if (darkTheme) {
            contentRoot.setBackgroundColor(0xff12171a);
            titleView.setTextColor(0xff656972);
            messageView.setTextColor(0xff656972);
            input.setTextColor(0xff656972);
            findViewById(2131296869).setBackgroundColor(0x1affffff);
            btnCancel.setBackgroundResource(2130837960);
            btnNeutral.setBackgroundResource(2130837960);
            btnConfirm.setBackgroundResource(2130837960);
            btnConfirm.setTextColor(0xff656972);
        } else {
            contentRoot.setBackgroundColor(0xffffffff);
            titleView.setTextColor(0xff222222);
            messageView.setTextColor(0xff222222);
            input.setTextColor(0xff222222);
            findViewById(2131296869).setBackgroundColor(0x1a000000);
            btnCancel.setBackgroundResource(2130837959);
            btnNeutral.setBackgroundResource(2130837959);
            btnConfirm.setBackgroundResource(2130837959);
            btnConfirm.setTextColor(0xff222222);
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public final void setMessage(CharSequence message) {
        messageView.setText(message);
    }

    public final void setInputText(CharSequence text) {
        input.setText(text);
    }

    public final void hideInput() {
        // GONE removes the input from the layout, so the dialog shrinks to the title, message and
        // buttons.
        input.setVisibility(View.GONE);
    }

    public final void hideTitle() {
        titleView.setVisibility(View.GONE);
    }

    @Override
    public final void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    @Override
    public final void setTitle(int titleId) {
        titleView.setText(titleId);
    }

    public final void setConfirmListener(View.OnClickListener listener) {
        btnConfirm.setText(2131165374);
        btnConfirm.setOnClickListener(listener);
    }

    public final void setNeutralListener(View.OnClickListener listener) {
        btnNeutral.setText(2131165370);
        btnNeutral.setOnClickListener(listener);
    }

    public final void setCancelListener(View.OnClickListener listener) {
        btnCancel.setText(2131165285);
        btnCancel.setOnClickListener(listener);
    }

    /**
     * This is the only place the neutral button is made visible, and nothing in this class hides
     * it again.
     */
    public final void showNeutralButton() {
        btnNeutral.setVisibility(View.VISIBLE);
    }

    public final void hideCancelButton() {
        // INVISIBLE keeps the cancel button's space, so the other buttons do not shift.
        btnCancel.setVisibility(View.INVISIBLE);
    }

    private void setCancelTextColor(int textColor) {
        btnCancel.setTextColor(textColor);
    }

    private void setNeutralTextColor(int textColor) {
        btnNeutral.setTextColor(textColor);
    }

    private void setConfirmTextColor(int textColor) {
        btnConfirm.setTextColor(textColor);
    }

    public final String getInputText() {
        return input.getText().toString();
    }

    public final void applyTheme() {
        if (darkTheme) {
            setCancelTextColor(0xff656972);
            setNeutralTextColor(0xff656972);
        } else {
            setCancelTextColor(0xff222222);
            setNeutralTextColor(0xff222222);
        }
        setConfirmTextColor(context.getResources().getColor(2131361851));
    }

    /**
     * In the dark theme the neutral colour comes from a fixed hex string instead of a resource;
     * cancel and confirm share one colour resource in both themes.
     */
    public final void applyAccentColors() {
        setCancelTextColor(context.getResources().getColor(2131361850));
        if (darkTheme) {
            setNeutralTextColor(Color.parseColor("#595B9D"));
        } else {
            setNeutralTextColor(context.getResources().getColor(2131361851));
        }
        setConfirmTextColor(context.getResources().getColor(2131361850));
    }

    /**
     * The new params replace any the layout set: width -1 (MATCH_PARENT), height -2
     * (WRAP_CONTENT), and 40 dp converted by ToastUtils.dpToPx on the left and right, with none on
     * the top or bottom.
     */
    public final void applyHorizontalMargins() {
        // Skipped if the root view was not found during binding.
        if (contentRoot != null) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, -2);
            lp.setMargins(ToastUtils.dpToPx(context, 40f), 0, ToastUtils.dpToPx(context, 40f), 0);
            contentRoot.setLayoutParams(lp);
        }
    }
}
