package unnamed;

import android.widget.PopupWindow;

/**
 * A guide bubble shown over the home page; GuideManager keeps the one pending.
 */
public class GuidePopup extends PopupWindow {
}
