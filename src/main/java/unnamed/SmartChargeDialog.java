/*
 * Fills a fixed layout's four views through setters that take string resource ids. The constructor
 * sets the content view first, so the findViewById lookups that follow resolve. Callers can then
 * set the title, message and buttons in any order.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * The locker's confirm dialog: a title, a message and two buttons.
 */
public final class SmartChargeDialog extends Dialog {
    private final TextView titleView;
    private final TextView messageView;
    private final Button positiveButton;
    private final Button negativeButton;

    public SmartChargeDialog(Context context) {
        super(context);
        setContentView(R.layout.sl_smart_charge_dialog);
        titleView = (TextView) findViewById(R.id.sl_dialog_title);
        messageView = (TextView) findViewById(R.id.sl_dialog_message);
        positiveButton = (Button) findViewById(R.id.sl_dialog_positive);
        negativeButton = (Button) findViewById(R.id.sl_dialog_negative);
    }

    /**
     * Overrides Dialog's own title, so the text goes to the layout's title view rather than the
     * window title.
     */
    @Override
    public void setTitle(int titleId) {
        titleView.setText(titleId);
    }

    public void setMessage(int messageId) {
        messageView.setText(messageId);
    }

    /**
     * Each button setter replaces any earlier click listener. A click doesn't dismiss the dialog
     * unless the listener does so.
     */
    public void setPositiveButton(int textId, View.OnClickListener listener) {
        positiveButton.setText(textId);
        positiveButton.setOnClickListener(listener);
    }

    public void setNegativeButton(int textId, View.OnClickListener listener) {
        negativeButton.setText(textId);
        negativeButton.setOnClickListener(listener);
    }
}
