/*
 * Builds a row in code: a 48 dp close icon, a count text that takes the remaining width, and a 48
 * dp checkbox icon. Both icons send clicks to onClick. A click on the close icon tells the
 * listener to exit; a click on the checkbox flips the selectedAll state, updates its image and
 * reports the new state. The owner sets the count text and calls setIsSelectedAll when the
 * selection changes elsewhere, so the toggle stays in step.
 */
package com.selvivo.browser.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Header of a list in select mode: exit on the left, the selected count, and a select-all toggle
 * on the right.
 */
public class EditListTitleView extends LinearLayout implements View.OnClickListener {
    /**
     * onSelectAll receives the state after the flip, so true means everything should now be
     * selected.
     */
    public interface EditListener {
        void onSelectAll(boolean selectAll);

        void onExitEdit();
    }

    public final TextView countText;
    public final ImageView leftIcon;
    public final ImageView rightIcon;
    private EditListener listener;
    /**
     * Mirrors the checkbox image, because setIsSelectedAll changes both together.
     */
    private boolean selectedAll;

    public EditListTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 48 dp in pixels for both icon squares, which is 96 px at density 2.0.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        leftIcon = new ImageView(context);
        leftIcon.setScaleType(ImageView.ScaleType.CENTER);
        leftIcon.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        leftIcon.setOnClickListener(this);
        addView(leftIcon, new LayoutParams(size, size));
        countText = new TextView(context);
        countText.setTextSize(17);
        countText.setTextColor(0xffffffff);
        // Width 0 with weight 1 puts the count between the icons and pushes the toggle to the
        // right edge.
        addView(countText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        rightIcon = new ImageView(context);
        // Only the right icon gets an id. onClick tells the two icons apart by reference, not by
        // id.
        rightIcon.setId(com.selvivo.browser.R.id.edit_list_select_all);
        rightIcon.setScaleType(ImageView.ScaleType.CENTER);
        rightIcon.setOnClickListener(this);
        addView(rightIcon, new LayoutParams(size, size));
        // Starts unselected, so the checkbox has an image before any call.
        setIsSelectedAll(false);
    }

    public void setViewClickListener(EditListener listener) {
        this.listener = listener;
    }

    public void setSelectedCountText(String text) {
        countText.setText(text);
    }

    public void setIsSelectedAll(boolean selectedAll) {
        this.selectedAll = selectedAll;
        rightIcon.setImageResource(selectedAll ? android.R.drawable.checkbox_on_background
                : android.R.drawable.checkbox_off_background);
    }

    @Override
    public void onClick(View v) {
        // Without a listener, clicks do nothing and the toggle does not flip.
        if (listener == null) {
            return;
        }
        if (v == leftIcon) {
            listener.onExitEdit();
        } else {
            // The state flips before the call, so the listener sees the new value: a click while
            // unselected reports true.
            setIsSelectedAll(!selectedAll);
            listener.onSelectAll(selectedAll);
        }
    }
}
