/*
 * Draws a solid colour strip of fixed height under every visible RecyclerView item and reserves
 * that same height as bottom offset for each item, so the strip is painted into the gap the offset
 * opens.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class ColorDividerDecoration extends RecyclerView.ItemDecoration {

    private final int dividerHeight;
    private final Paint paint;

    public ColorDividerDecoration(int color, int dividerHeight) {
        this.dividerHeight = dividerHeight;
        this.paint = new Paint();
        this.paint.setColor(color);
    }

    @Override public final void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        final int left = parent.getPaddingLeft();
        // Horizontally the divider spans the parent's content area, from the left padding to the
        // width minus the right padding.
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // The strip starts below the child's bottom margin; for example, bottom 200,
            // bottomMargin 8 and dividerHeight 2 give a rectangle from y 208 to 210.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + dividerHeight;

            c.drawRect(left, top, right, bottom, paint);
        }
    }

    @Override public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Every item, including the last, gets dividerHeight of extra space below it and none on
        // the other sides.
        outRect.set(0, 0, 0, dividerHeight);
    }
}
