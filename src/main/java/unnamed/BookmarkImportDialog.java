/*
 * Builds a plain vertical dialog in code: a grey title row above two tappable text rows, one for
 * each import source, coloured for night or day. The dialog only lays out the rows. It exposes the
 * two buttons as public fields so the opener can attach click listeners after construction and
 * before showing it.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Asks where to import bookmarks from: the system browser (browserImportButton) or Chrome
 * (chromeImportButton). The caller sets the buttons' listeners.
 */
public final class BookmarkImportDialog extends Dialog {
    public final TextView browserImportButton;
    public final TextView chromeImportButton;

    public BookmarkImportDialog(Activity activity, boolean night) {
        super(activity);
        // Night mode changes both the row text colour and the background; the title row gets its
        // own lighter grey in day mode.
        int textColor = night ? 0xff656972 : 0xff222222;
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(night ? 0xff1e2226 : 0xffffffff);
        TextView title = row(activity, R.string.bookmark_import_title, night ? 0xff656972 : 0xff888888);
        root.addView(title);
        browserImportButton = row(activity, R.string.bookmark_import_from_browser, textColor);
        root.addView(browserImportButton);
        chromeImportButton = row(activity, R.string.bookmark_import_from_chrome, textColor);
        root.addView(chromeImportButton);
        setContentView(root);
    }

    private static TextView row(Activity activity, int text, int color) {
        TextView view = new TextView(activity);
        // 16 dp is converted to pixels for the device density, so the padding looks the same on
        // any screen.
        int pad = DisplayUtils.dip2px(activity, 16);
        view.setPadding(pad, pad, pad, pad);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setTextSize(16);
        view.setTextColor(color);
        view.setText(text);
        return view;
    }
}
