/*
 * Draws the index letters stacked in equal slots over the padded height, and maps a touch's y
 * position to a slot. A touch marks and redraws that letter, and tells the listener only when the
 * slot changes. setCurrentIndex lets the list mark a letter without firing the listener.
 */
package org.ellalor.share.sms.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical bar of index letters beside the contact list. Touching or dragging over a letter
 * reports its index; the current letter is drawn in the text colour, the others greyed.
 */
public class WaveSideBar extends View {
    public interface OnSelectIndexItemListener {
        void onSelectIndexItem(int index);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String[] indexItems = new String[0];
    /**
     * -1 means no letter is marked: all letters are grey, and the first touch always reports.
     */
    private int currentIndex = -1;
    private int textColor = Color.BLACK;
    private OnSelectIndexItemListener listener;

    public WaveSideBar(Context context) {
        this(context, null);
    }

    public WaveSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    public void setIndexItems(String[] items) {
        indexItems = items;
        invalidate();
    }

    public void setCurrentIndex(int index) {
        currentIndex = index;
        invalidate();
    }

    public void setTextColor(int color) {
        textColor = color;
        invalidate();
    }

    public void setOnSelectIndexItemListener(OnSelectIndexItemListener listener) {
        this.listener = listener;
    }

    private float itemHeight() {
        // The padded height is split evenly. A 520 px bar with 10 px padding top and bottom and 25
        // letters gives 20 px per letter; with no letters the height is 0.
        return indexItems.length == 0 ? 0 : (float) (getHeight() - getPaddingTop() - getPaddingBottom()) / indexItems.length;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float itemHeight = itemHeight();
        float x = getWidth() / 2f;
        for (int i = 0; i < indexItems.length; i++) {
            paint.setColor(i == currentIndex ? textColor : Color.GRAY);
            // The baseline is the slot's middle, shifted by half of ascent plus descent, which
            // centres the glyphs vertically.
            float y = getPaddingTop() + itemHeight * i + itemHeight / 2 - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(indexItems[i], x, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float itemHeight = itemHeight();
        // With no letters, or no height yet, there is nothing to hit, so the touch is not
        // consumed.
        if (itemHeight <= 0) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            // Continuing the example above, a y of 75 gives (75 - 10) / 20 = 3, the fourth letter.
            int index = (int) ((event.getY() - getPaddingTop()) / itemHeight);
            // A drag above or below the bar is clamped to the first or last letter.
            index = Math.max(0, Math.min(indexItems.length - 1, index));
            if (index != currentIndex) {
                setCurrentIndex(index);
                if (listener != null) {
                    listener.onSelectIndexItem(index);
                }
            }
            // Consuming DOWN keeps the MOVE events of the drag coming to this view.
            return true;
        }
        // Other actions, such as UP, fall through to the default handling.
        return super.onTouchEvent(event);
    }
}
