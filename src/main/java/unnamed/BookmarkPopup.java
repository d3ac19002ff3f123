/*
 * Builds a drop-down popup whose rows are added only for the action bits set in the mask, in a
 * fixed order: delete, edit, shortcut, home. Each row is tagged with its bit, and a click
 * dismisses the popup and then dispatches on that tag to the matching listener method. For
 * example, actions = 2 | 4 = 6 shows only Delete and Edit, and the SHORTCUT and COPY rows are
 * skipped.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * The menu of a bookmark or history row. The actions bits pick the items: 2 delete, 4 edit,
 * 16 add a home-screen shortcut, 32 add to the home page.
 */
public final class BookmarkPopup extends PopupWindow implements View.OnClickListener {
    public static final int DELETE = 2;
    public static final int EDIT = 4;
    public static final int SHORTCUT = 16;
    public static final int COPY = 32;

    private final ActionListener listener;

    public BookmarkPopup(Context context, boolean nightMode, int actions, ActionListener listener) {
        super(context);
        this.listener = listener;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(nightMode ? 0xff1e2226 : 0xffffffff);
        int color = nightMode ? 0xff656972 : 0xff222222;
        addItem(root, actions, DELETE, R.string.bookmark_menu_delete, color);
        addItem(root, actions, EDIT, R.string.bookmark_menu_edit, color);
        addItem(root, actions, SHORTCUT, R.string.bookmark_menu_shortcut, color);
        addItem(root, actions, COPY, R.string.bookmark_menu_home, color);
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Outside touches and focus let the popup close on a tap outside it or on back; the
        // transparent drawable leaves the root's own colour visible.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    private void addItem(LinearLayout root, int actions, int action, int text, int color) {
        // A clear bit adds no row, so actions 0 gives an empty popup.
        if ((actions & action) == 0) {
            return;
        }
        TextView item = new TextView(root.getContext());
        int pad = DisplayUtils.dip2px(root.getContext(), 14);
        // The horizontal padding is uneven: twice the 14 dp unit on the left and three times on
        // the right.
        item.setPadding(pad * 2, pad, pad * 3, pad);
        item.setTextColor(color);
        item.setTextSize(15);
        item.setText(text);
        // onClick switches on the action bit stored here as the tag.
        item.setTag(action);
        item.setOnClickListener(this);
        root.addView(item);
    }

    public void show(View anchor) {
        showAsDropDown(anchor);
    }

    public boolean isPopupShowing() {
        return isShowing();
    }

    public void dismissPopup() {
        dismiss();
    }

    @Override
    public void onClick(View v) {
        // The popup closes before the listener runs, and also when there is no listener.
        dismiss();
        if (listener == null) {
            return;
        }
        switch ((Integer) v.getTag()) {
            case DELETE:
                listener.onDelete();
                break;
            case EDIT:
                listener.onEdit();
                break;
            case SHORTCUT:
                listener.onShortcut();
                break;
            case COPY:
                listener.onCopy();
                break;
        }
    }
}
