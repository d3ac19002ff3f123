/*
 * Builds a non-cancelable wait dialog in code: a horizontal row of a spinning ProgressBar and the
 * importing text, with 16 dp padding.
 */
package unnamed;

import android.content.Context;
import android.app.Dialog;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The "importing bookmarks" wait dialog.
 */
public final class ProgressDialog extends Dialog {
    public ProgressDialog(Context context) {
        super(context);
        // Back and outside touches do not dismiss it, so whoever shows it must dismiss it when the
        // import ends.
        setCancelable(false);
        LinearLayout root = new LinearLayout(context);
        root.setGravity(Gravity.CENTER_VERTICAL);
        int pad = DisplayUtils.dip2px(context, 16);
        root.setPadding(pad, pad, pad, pad);
        root.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        // Left padding only, which keeps the text 16 dp from the spinner.
        text.setPadding(pad, 0, 0, 0);
        text.setText(R.string.bookmark_importing);
        root.addView(text);
        setContentView(root);
    }
}
