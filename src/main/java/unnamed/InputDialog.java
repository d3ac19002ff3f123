/*
 * Builds a full-width dialog with a title, a message, two labelled text inputs, and confirm and
 * cancel buttons, coloured for a dark or light theme in the public constructor. Callers fill it
 * through setters and install click listeners, which also set fixed button labels. They read both
 * inputs back as strings. applyTheme sets the button text colours afterwards and depends on the
 * theme flag the constructor stored.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

public final class InputDialog extends Dialog {

    /**
     * Assigned only after the private constructor finishes, so view binding cannot use it;
     * applyTheme reads it later.
     */
    private boolean dark = false;
    private Context context;

    protected View container;
    protected TextView titleView;
    protected TextView messageView;
    protected TextView primaryLabel;
    protected EditText firstInput;
    protected TextView secondaryLabel;
    protected EditText secondInput;
    protected TextView btnConfirm;

    /**
     * The null initializer runs before the constructor body, which then binds the button.
     */
    protected TextView btnCancel = null;

    /**
     * Binds every view once; the setters below assume each of these lookups found its view.
     */
    private InputDialog(Context context) {
        super(context, 2131624438);

        setContentView(2130968695);

        this.context = context;

        container = findViewById(2131296851);
        titleView = (TextView) findViewById(2131296864);
        messageView = (TextView) findViewById(2131296857);
        primaryLabel = (TextView) findViewById(2131296968);
        firstInput = (EditText) findViewById(2131296966);
        secondaryLabel = (TextView) findViewById(2131297827);
        secondInput = (EditText) findViewById(2131297825);
        btnConfirm = (TextView) findViewById(2131296532);
        btnCancel = (TextView) findViewById(2131296521);

        setCancelable(true);

        Window window = getWindow();
        window.setWindowAnimations(2131624442);
        // No gravity is set here, unlike DownloadFileNameDialog, which anchors its window at the
        // bottom.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public InputDialog(Context context, boolean dark) {
        this(context);
        this.dark = dark;
        // The dark and light branches also give the two buttons different background drawables,
        // not only different colours.
        if (dark) {
            container.setBackgroundColor(0xff12171a);
            titleView.setTextColor(0xff656972);
            messageView.setTextColor(0xff656972);
            primaryLabel.setTextColor(0xff656972);
            secondaryLabel.setTextColor(0xff656972);
            findViewById(2131296869).setBackgroundColor(0x1affffff);
            btnCancel.setBackgroundResource(2130837960);
            btnConfirm.setBackgroundResource(2130837960);
            btnConfirm.setTextColor(0xff656972);
            firstInput.setTextColor(0xff656972);
            secondInput.setTextColor(0xff656972);
        } else {
            container.setBackgroundColor(0xffffffff);
            titleView.setTextColor(0xff222222);
            messageView.setTextColor(0xff222222);
            primaryLabel.setTextColor(0xff222222);
            secondaryLabel.setTextColor(0xff222222);
            findViewById(2131296869).setBackgroundColor(0x1a000000);
            btnCancel.setBackgroundResource(2130837959);
            btnConfirm.setBackgroundResource(2130837959);
            btnConfirm.setTextColor(0xff222222);
            firstInput.setTextColor(0xff222222);
            secondInput.setTextColor(0xff222222);
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public final void setMessage(CharSequence message) {
        messageView.setText(message);
    }

    public final void setPrimaryText() {
        // Takes no argument and always applies one fixed string resource; setSecondaryText works
        // the same way.
        primaryLabel.setText(2131165791);
    }

    public final String getFirstInput() {
        return firstInput.getText().toString();
    }

    public final boolean requestPrimaryFocus() {
        // Returns requestFocus's result, which is false when the field cannot take focus.
        return firstInput.requestFocus();
    }

    public final String getSecondInput() {
        return secondInput.getText().toString();
    }

    public final void setSecondaryText() {
        secondaryLabel.setText(2131165620);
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
        // Setting a listener also replaces the button label with a fixed string resource, so any
        // custom setText must come after this call or it is lost.
        btnConfirm.setText(2131165230);
        btnConfirm.setOnClickListener(listener);
    }

    public final void setCancelListener(View.OnClickListener listener) {
        btnCancel.setText(2131165285);
        btnCancel.setOnClickListener(listener);
    }

    private void setCancelTextColor(int textColor) {
        btnCancel.setTextColor(textColor);
    }

    /**
     * Cancel gets the theme's text colour and confirm gets a colour resource, which overrides the
     * confirm colour set in the constructor.
     */
    public final void applyTheme() {
        if (dark) {
            setCancelTextColor(0xff656972);
        } else {
            setCancelTextColor(0xff222222);
        }
        int textColor = context.getResources().getColor(2131361851);
        btnConfirm.setTextColor(textColor);
    }
}
