/*
 * A confirmation sheet pinned to the bottom of the screen, with a title, either a message or a
 * checkbox row, and up to three text buttons (confirm, neutral, cancel). The private constructor
 * inflates the layout and finds every view. setDarkTheme then paints the backgrounds, the text and
 * the checkbox icon, and refreshTextColors or applyAccentColors recolour the buttons afterwards,
 * since both depend on the views and theme already set. The static helpers build ready-made
 * dialogs: createDialog returns a default confirm prompt unshown, while the two JavaScript dialogs
 * and the notice are shown and dismissed through ToastUtils.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JsResult;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mopub.mobileads.banner.R;

public final class BottomConfirmDialog extends Dialog {

    /**
     * Chooses the colour set used by updateCheckboxIcon and refreshTextColors; only setDarkTheme
     * writes it.
     */
    private boolean darkTheme;
    private Context context;

    protected View contentRoot;
    protected TextView titleView;
    protected TextView messageView;
    protected TextView btnConfirm;
    protected TextView btnNeutral;
    protected TextView btnCancel = null;


    private LinearLayout checkboxRow;
    private ImageView checkboxIcon;
    private TextView checkboxLabel;

    /**
     * Public so callers can read the user's choice; it starts unchecked and flips on each tap of
     * the checkbox row.
     */
    public boolean checked = false;

    /**
     * Every view found here is used later without a null check, so the layout must contain each of
     * these ids.
     */
    private BottomConfirmDialog(Context context) {
        super(context, 2131624438);

        setContentView(2130968694);

        this.context = context;

        contentRoot = findViewById(2131296851);
        titleView = (TextView) findViewById(2131296864);
        messageView = (TextView) findViewById(2131296853);
        btnConfirm = (TextView) findViewById(2131296532);
        btnNeutral = (TextView) findViewById(2131296524);
        btnCancel = (TextView) findViewById(2131296521);
        checkboxRow = (LinearLayout) findViewById(2131296638);
        checkboxIcon = (ImageView) findViewById(R.id.checkbox);
        checkboxLabel = (TextView) findViewById(2131296639);

        // The listener sits on the whole row, so tapping the label also toggles the box, and the
        // icon is redrawn at once from the new state.
        checkboxRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                checked = !checked;
                updateCheckboxIcon();
            }
        });

        setCancelable(true);

        // Bottom gravity, full width and wrap-content height together make the window a sheet
        // along the bottom edge of the screen.
        Window window = getWindow();
        window.setWindowAnimations(2131624442);
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * The theme is applied straight after the views are found, so the colours and the checkbox
     * icon are set before any caller touches the dialog.
     */
    public BottomConfirmDialog(Context context, boolean darkTheme) {
        this(context);
        setDarkTheme(darkTheme);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public final void setMessage(CharSequence message) {
        messageView.setText(message);
    }

    public final void setMessageResId(int resId) {
        messageView.setText(resId);
    }

    @Override
    public final void setTitle(CharSequence title) {
        // A null or empty title hides the view so no blank gap is left; the int overload below
        // only sets text and leaves visibility as it is.
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
    }

    @Override
    public final void setTitle(int titleId) {
        titleView.setText(titleId);
    }

    public final void setConfirmButton(int resId, View.OnClickListener listener) {
        btnConfirm.setText(resId);
        btnConfirm.setOnClickListener(listener);
    }

    /**
     * Private, so only the static helpers in this class can wire the neutral button.
     */
    private void setNeutralButton(int resId, View.OnClickListener listener) {
        btnNeutral.setText(resId);
        btnNeutral.setOnClickListener(listener);
    }

    public final void setCancelButton(int resId, View.OnClickListener listener) {
        btnCancel.setText(resId);
        btnCancel.setOnClickListener(listener);
    }

    public final void hideConfirmButton() {
        btnConfirm.setVisibility(View.GONE);
    }

    /**
     * Takes a View visibility constant; the JavaScript dialog and the notice set VISIBLE here
     * before they use the neutral button.
     */
    public final void setNeutralVisibility(int visibility) {
        btnNeutral.setVisibility(visibility);
    }

    public final void hideCancelButton() {
        btnCancel.setVisibility(View.GONE);
    }

    public final void setCancelTextColor(int textColor) {
        btnCancel.setTextColor(textColor);
    }

    private void setNeutralTextColor(int textColor) {
        btnNeutral.setTextColor(textColor);
    }

    private void setConfirmTextColor(int textColor) {
        btnConfirm.setTextColor(textColor);
    }

    /**
     * Cancel and neutral take the same theme text colour that setDarkTheme gives the other text,
     * and confirm takes a resource colour; it reads darkTheme, so it reflects whatever theme was
     * set last.
     */
    public final void refreshTextColors() {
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
     * An alternative colouring that ignores darkTheme: cancel gets the resource colour that
     * confirm gets in refreshTextColors, and neutral and confirm share a second resource colour.
     */
    public final void applyAccentColors() {
        setCancelTextColor(context.getResources().getColor(2131361851));
        setNeutralTextColor(context.getResources().getColor(2131361850));
        setConfirmTextColor(context.getResources().getColor(2131361850));
    }

    /**
     * Swaps the message for the checkbox row; the message text stays set, only hidden.
     */
    public final void showCheckbox() {
        messageView.setVisibility(View.GONE);
        checkboxRow.setVisibility(View.VISIBLE);
    }

    /**
     * Checked uses one drawable multiplied by a resource colour. Unchecked uses another drawable
     * tinted with the theme text colour over the theme's button background, so it matches the
     * buttons.
     */
    private void updateCheckboxIcon() {
        if (checked) {
            checkboxIcon.setImageResource(2130837637);
            checkboxIcon.setColorFilter(context.getResources().getColor(2131361851), PorterDuff.Mode.MULTIPLY);
            return;
        }

        checkboxIcon.setImageResource(2130837639);

        if (darkTheme) {
            checkboxIcon.setColorFilter(0xff656972);
            checkboxIcon.setBackgroundResource(2130837960);
            return;
        }

        checkboxIcon.setColorFilter(0xff222222);
        checkboxIcon.setBackgroundResource(2130837959);
    }

    /**
     * Paints the whole sheet for one theme but leaves the cancel and neutral text colours alone,
     * so those keep the layout's colours until refreshTextColors or applyAccentColors runs.
     */
    public final void setDarkTheme(boolean darkTheme) {
        this.darkTheme = darkTheme;
        contentRoot.setBackgroundColor(darkTheme ? 0xff12171a : 0xffffffff);
        int textColor = darkTheme ? 0xff656972 : 0xff222222;
        titleView.setTextColor(textColor);
        messageView.setTextColor(textColor);
        btnConfirm.setTextColor(textColor);
        checkboxLabel.setTextColor(textColor);
        // This view gets white at low alpha on the dark theme and black at low alpha on the light
        // one.
        findViewById(2131296869).setBackgroundColor(darkTheme ? 0x1affffff : 0x1a000000);
        int btnResId = darkTheme ? 2130837960 : 2130837959;
        btnCancel.setBackgroundResource(btnResId);
        btnNeutral.setBackgroundResource(btnResId);
        btnConfirm.setBackgroundResource(btnResId);

        // Redrawn here because the unchecked look depends on the theme just stored.
        updateCheckboxIcon();
    }

    /**
     * Returns the dialog unshown, with a fixed title, message and button labels; nothing here
     * dismisses it on click, so the supplied listeners must do that themselves.
     */
    public static final BottomConfirmDialog createDialog(Context context, boolean darkTheme, View.OnClickListener confirmListener, View.OnClickListener cancelListener) {
        final BottomConfirmDialog dialog = new BottomConfirmDialog(context, darkTheme);
        dialog.setTitle(2131165479);
        dialog.setMessageResId(2131165478);
        dialog.refreshTextColors();
        dialog.setConfirmButton(2131165611, confirmListener);
        dialog.setCancelButton(2131165285, cancelListener);
        return dialog;
    }

    /**
     * Answers a WebView JavaScript confirm: each button dismisses the dialog and then calls
     * exactly one of confirm or cancel on the result. Turning off cancelable means back presses
     * and outside taps cannot close it without an answer.
     */
    public static final void showJsConfirm(final Context context, boolean darkTheme, String title, String message, final JsResult result) {
        final BottomConfirmDialog dialog = new BottomConfirmDialog(context, darkTheme);
        // With a blank title the title view keeps the layout's state rather than being hidden.
        if (!TextUtils.isEmpty(title))
            dialog.setTitle(title);

        dialog.setMessage(message);
        dialog.setConfirmButton(2131165611, new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                ToastUtils.dismissDialog(dialog);
                result.confirm();
            }
        });
        dialog.setCancelButton(2131165285, new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                ToastUtils.dismissDialog(dialog);
                result.cancel();
            }
        });

        dialog.refreshTextColors();
        dialog.setCancelable(false);
        ToastUtils.showDialog(dialog);
    }

    /**
     * The three-button variant: confirm confirms, while neutral and cancel both cancel the result,
     * so only one path reports agreement.
     */
    public static final void showJsDialog(final Context context, boolean darkTheme, String title, String message, final JsResult result) {
        final BottomConfirmDialog dialog = new BottomConfirmDialog(context, darkTheme);
        if (!TextUtils.isEmpty(title))
            dialog.setTitle(title);

        dialog.setNeutralVisibility(View.VISIBLE);
        dialog.setMessage(message);
        dialog.setConfirmButton(2131165374, new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                ToastUtils.dismissDialog(dialog);
                result.confirm();
            }
        });
        dialog.setNeutralButton(2131165370, new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                ToastUtils.dismissDialog(dialog);
                result.cancel();
            }
        });
        dialog.setCancelButton(2131165285, new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                ToastUtils.dismissDialog(dialog);
                result.cancel();
            }
        });

        dialog.refreshTextColors();
        dialog.setCancelable(false);
        ToastUtils.showDialog(dialog);
    }

    /**
     * A notice whose only visible button is the neutral one, which only dismisses it; its theme
     * comes from the browser's night-mode setting instead of a parameter.
     */
    public static void showSimpleNotice(Context context) {
        context.getApplicationContext();
        final BottomConfirmDialog confirmDialog = new BottomConfirmDialog(context, BrowserSettings.getInstance().nightMode);
        confirmDialog.setTitle(2131165373);
        confirmDialog.setMessageResId(2131165471);
        confirmDialog.hideCancelButton();
        confirmDialog.hideConfirmButton();
        confirmDialog.setNeutralVisibility(View.VISIBLE);
        confirmDialog.setNeutralButton(2131165611, new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                ToastUtils.dismissDialog(confirmDialog);
            }
        });
        ToastUtils.showDialog(confirmDialog);
    }
}
