/*
 * Shows two selectable rows, each with an icon, a label and a container, under a title and
 * message, with confirm, neutral and cancel buttons. Selection is held in the public
 * isFirstChecked and isSecondChecked flags. updateIcon redraws one row's icon from its flag and
 * the theme, so whoever changes a flag must call updateIcon for that row. The class itself never
 * changes the flags.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public final class SingleChoiceDialog extends Dialog {

    /**
     * Set after the private constructor returns; updateIcon reads it to choose the unchecked tint.
     */
    private boolean darkTheme = false;
    private Context context;

    protected View contentRoot;
    protected TextView titleView;
    protected TextView messageView;
    protected TextView btnConfirm;
    protected TextView btnNeutral;
    protected TextView btnCancel = null;

    private ImageView iconOne;
    public TextView labelOne;
    public FrameLayout containerOne;
    private ImageView iconTwo;
    public TextView labelTwo;
    public FrameLayout containerTwo;

    /**
     * Both start false, so the constructor's updateIcon calls draw both rows unchecked. Nothing
     * here keeps the two flags mutually exclusive.
     */
    public boolean isFirstChecked = false;
    public boolean isSecondChecked = false;

    private SingleChoiceDialog(Context context) {
        super(context, 2131624438);

        setContentView(2130968676);

        this.context = context;

        contentRoot = findViewById(2131296851);
        titleView = (TextView) findViewById(2131296864);
        messageView = (TextView) findViewById(2131296853);
        btnConfirm = (TextView) findViewById(2131296532);
        btnNeutral = (TextView) findViewById(2131296524);
        btnCancel = (TextView) findViewById(2131296521);
        iconOne = (ImageView) findViewById(2131296964);
        labelOne = (TextView) findViewById(2131296965);
        containerOne = (FrameLayout) findViewById(2131296963);
        iconTwo = (ImageView) findViewById(2131297823);
        labelTwo = (TextView) findViewById(2131297824);
        containerTwo = (FrameLayout) findViewById(2131297822);

        // Unlike the other dialogs, no window animation or layout size is set here, so the theme's
        // defaults apply.
        setCancelable(true);
    }

    public SingleChoiceDialog(Context context, boolean darkTheme) {
        this(context);
        this.darkTheme = darkTheme;

        if (darkTheme) {
            contentRoot.setBackgroundColor(0xff12171a);
            messageView.setTextColor(0xff656972);
            labelOne.setTextColor(0xff656972);
            labelTwo.setTextColor(0xff656972);
            findViewById(2131296869).setBackgroundColor(0x1affffff);
            btnCancel.setBackgroundResource(2130837960);
            btnNeutral.setBackgroundResource(2130837960);
            btnConfirm.setBackgroundResource(2130837960);
            btnConfirm.setTextColor(0xff656972);

        } else {
            contentRoot.setBackgroundColor(0xffffffff);
            messageView.setTextColor(0xff222222);
            labelOne.setTextColor(0xff222222);
            labelTwo.setTextColor(0xff222222);
            findViewById(2131296869).setBackgroundColor(0x1a000000);
            btnCancel.setBackgroundResource(2130837959);
            btnNeutral.setBackgroundResource(2130837959);
            btnConfirm.setBackgroundResource(2130837959);
            btnConfirm.setTextColor(0xff222222);
        }

        // Runs after darkTheme is assigned, so the unchecked icons get the correct theme tint.
        updateIcon(0);
        updateIcon(1);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final void setTitle(CharSequence title) {
        // Also forces the title visible, whatever its visibility was before.
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void setTitle(int titleId) {
        titleView.setText(titleId);
        titleView.setVisibility(View.VISIBLE);
    }

    public final void setConfirmListener(View.OnClickListener listener) {
        // Installs the listener and a fixed label together, replacing any label set earlier.
        btnConfirm.setText(2131165611);
        btnConfirm.setOnClickListener(listener);
    }

    public final void setCancelListener(View.OnClickListener listener) {
        btnCancel.setText(2131165285);
        btnCancel.setOnClickListener(listener);
    }

    /**
     * Cancel and neutral share one colour resource and confirm uses another; these replace the
     * confirm text colour set by the constructor.
     */
    public final void applyButtonColors() {
        int style = context.getResources().getColor(2131361850);
        btnCancel.setTextColor(style);
        style = context.getResources().getColor(2131361850);
        btnNeutral.setTextColor(style);
        style = context.getResources().getColor(2131361851);
        btnConfirm.setTextColor(style);
    }

    /**
     * 0 selects the first row and any other value, not only 1, selects the second. Example:
     * updateIcon(2) redraws iconTwo from isSecondChecked.
     */
    public final void updateIcon(int priority) {
        ImageView iconView;
        boolean isChecked;

        if (priority == 0) {
            iconView = iconOne;
            isChecked = isFirstChecked;
        } else {
            iconView = iconTwo;
            isChecked = isSecondChecked;
        }

        if(isChecked){
            iconView.setImageResource(2130837637);
            // MULTIPLY blends the colour resource with the checked drawable's own pixels, while
            // the unchecked branch calls setColorFilter(int), which uses the default SRC_ATOP
            // mode.
            iconView.setColorFilter(context.getResources().getColor(2131361851), PorterDuff.Mode.MULTIPLY);
        } else {
            if(darkTheme){
                iconView.setImageResource(2130837638);
                iconView.setColorFilter(0xff656972);
            } else {
                iconView.setImageResource(2130837638);
                iconView.setColorFilter(0xff222222);
            }

        }
    }
}
