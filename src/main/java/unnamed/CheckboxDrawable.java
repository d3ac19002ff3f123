/*
 * Draws a round checkbox: an outlined ring when unchecked, and a filled circle with a white
 * two-segment tick when the view state includes state_checked. Sizes and colors come from
 * resources at construction; the geometry is recomputed in onBoundsChange and read by draw, so
 * bounds must be set before the first draw.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public final class CheckboxDrawable extends Drawable {

    private final Paint checkPaint;
    private final Paint ringPaint;
    private final Paint fillPaint;
    private final int primaryColor;
    private final int size;
    private final int strokeWidth;

    /**
     * Set only by onStateChange; selects which of the two shapes draw renders.
     */
    boolean checked;
    // x1, y1, x2, y2
    float[] checkPath = new float[8];

    private float centerX;
    private float centerY;
    private float radius;

    public CheckboxDrawable(Context context) {
        primaryColor = context.getResources().getColor(R.color.fan_primary_color);

        fillPaint = new Paint();
        fillPaint.setColor(primaryColor);
        fillPaint.setStyle(Paint.Style.FILL);

        size = context.getResources().getDimensionPixelSize(R.dimen.fan_checkbox_size);

        checkPaint = new Paint();
        checkPaint.setColor(0xffffffff);
        strokeWidth = DensityUtils.dpToPx(context, 2.0F);
        checkPaint.setStrokeWidth(strokeWidth);
        checkPaint.setStrokeCap(Paint.Cap.ROUND);

        ringPaint = new Paint();
        ringPaint.setColor(context.getResources().getColor(R.color.fan_checkbox_ring));
        ringPaint.setStrokeWidth(strokeWidth);
        ringPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);

        // Insets by half the stroke so the stroked ring stays inside the bounds; strokeWidth / 2
        // is integer division, so a 5 px stroke in 48 px bounds gives 24 - 2 = 22.
        radius = Math.min(bounds.width(), bounds.height()) / 2f - strokeWidth / 2;

        centerX = bounds.centerX();
        centerY = bounds.centerY();

        // Two segments sharing a middle point, placed relative to bounds.left and top.
        // E.g. bounds 0..48: (12,24)-(21.6,33.6) and (21.6,33.6)-(36,14.4).
        checkPath[0] = bounds.left + bounds.width() * 0.25f;
        checkPath[1] = centerY;
        checkPath[2] = bounds.left + bounds.width() * 0.45f;
        checkPath[3] = bounds.top + bounds.height() * 0.7f;
        checkPath[4] = checkPath[2];
        checkPath[5] = checkPath[3];
        checkPath[6] = bounds.left + bounds.width() * 0.75f;
        checkPath[7] = bounds.top + bounds.height() * 0.3f;
    }

    @Override
    protected boolean onStateChange(int[] state) {
        boolean old = checked;
        boolean currentChecked = false;
        // A null state array counts as unchecked.
        if (state != null) {
            for (int stateAttr : state) {
                if (stateAttr == android.R.attr.state_checked) {
                    currentChecked = true;
                }
            }
        }
        // True only when the checked flag actually flips, telling the caller a redraw is needed;
        // repeating the same state returns false.
        if (currentChecked != old) {
            checked = currentChecked;
            return true;
        }
        return false;
    }

    @Override
    public boolean isStateful() {
        // Without true here, views would not pass their checked state to onStateChange.
        return true;
    }

    @Override
    public void draw(Canvas canvas) {
        if (checked) {
            canvas.drawCircle(centerX, centerY, radius, fillPaint);
            // drawLines takes four floats per segment, so the eight values give exactly two
            // strokes; the round caps join them at the shared point.
            canvas.drawLines(checkPath, 0, checkPath.length, checkPaint);
        } else {
            canvas.drawCircle(centerX, centerY, radius, ringPaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        // Only the fill changes. The ring and tick keep their alpha and filter, and getOpacity
        // stays TRANSLUCENT.
        fillPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // The filter reaches only the checked-state fill; the unchecked ring and the tick draw
        // unfiltered.
        fillPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
