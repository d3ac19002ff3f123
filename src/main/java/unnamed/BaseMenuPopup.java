package unnamed;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A menu shown in a popup window under an anchor view. The subclass builds the content
 * (createView) and wires it (initViews) when the menu is first attached.
 */
public abstract class BaseMenuPopup {
    public Context context;
    /**
     * Which of the menus this is, e.g. "web_more".
     */
    public String menuKey;
    /**
     * The window showing the menu; null until attachTo.
     */
    public PopupWindow popupHost;
    /**
     * The kind of menu given by the subclass (2 for the address-bar menu).
     */
    public final int menuType;

    public BaseMenuPopup(Context context, int menuType) {
        this.context = context;
        this.menuType = menuType;
    }

    public abstract View createView();

    public abstract void initViews();

    /**
     * Builds the menu once and shows it against the anchor; taps outside close it.
     */
    public void attachTo(View anchor) {
        if (popupHost == null) {
            View content = createView();
            initViews();
            popupHost = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupHost.setBackgroundDrawable(new ColorDrawable(0));
            popupHost.setOutsideTouchable(true);
        }
        popupHost.showAsDropDown(anchor);
    }

    public void dismissMenu() {
        if (popupHost != null && popupHost.isShowing()) {
            popupHost.dismiss();
        }
    }
}
