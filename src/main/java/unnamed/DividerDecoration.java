/*
 * Draws a filled divider between RecyclerView rows. getItemOffsets reserves lineHeight pixels
 * after every row except the last adapter item, and onDraw paints the shared paint into exactly
 * that reserved strip. Orientation 1 puts the strip below each row; any other value puts it to the
 * right.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A line of lineHeight pixels and lineColor after every row but the last; orientation 1 draws
 * it below the row (vertical lists), 0 to its right.
 */
public final class DividerDecoration extends RecyclerView.ItemDecoration {
    public int orientation = 1;
    private int lineHeight = 1;
    private final Paint paint = new Paint();

    /**
     * Keeps Paint's default colour, black, until setLineColor is called; the line height stays 1
     * pixel.
     */
    public DividerDecoration(Context context) {
        paint.setStyle(Paint.Style.FILL);
    }

    public DividerDecoration(int lineColor, int lineHeight) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(lineColor);
        this.lineHeight = lineHeight;
    }

    public void setLineHeight(int lineHeight) {
        this.lineHeight = lineHeight;
    }

    public void setLineColor(int color) {
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The last item gets no gap: with 5 items, positions 0 to 3 each get one.
        if (parent.getChildAdapterPosition(view) < state.getItemCount() - 1) {
            if (orientation == 1) {
                outRect.bottom = lineHeight;
            } else {
                outRect.right = lineHeight;
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Uses the same last-item rule as getItemOffsets, so nothing is painted where no space
            // was reserved.
            if (parent.getChildAdapterPosition(child) >= state.getItemCount() - 1) {
                continue;
            }
            if (orientation == 1) {
                // The strip starts at the row's bottom edge and fills the bottom offset reserved
                // above.
                canvas.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + lineHeight, paint);
            } else {
                canvas.drawRect(child.getRight(), child.getTop(), child.getRight() + lineHeight, child.getBottom(), paint);
            }
        }
    }
}
