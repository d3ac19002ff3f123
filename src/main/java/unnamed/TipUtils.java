package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A short tip in a small popup just below the view it is about. A touch outside closes it.
 */
public final class TipUtils {
    private TipUtils() {
    }

    /**
     * @param colorRes the tip's background colour resource
     */
    public static PopupWindow showTip(Context context, String message, int colorRes, View anchor) {
        TextView textView = new TextView(context);
        int padding = DisplayUtils.dp2px(context, 8.0F);
        textView.setPadding(padding, padding, padding, padding);
        textView.setTextColor(Color.WHITE);
        textView.setText(message);
        PopupWindow popup = new PopupWindow(textView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(colorRes)));
        popup.setOutsideTouchable(true);
        popup.showAsDropDown(anchor);
        return popup;
    }
}
