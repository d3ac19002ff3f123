/*
 * Draws up to five app icons fanned out horizontally around an anchor point, plus a round badge
 * showing the full icon count. setIcons supplies the icons and count that draw paints; draw does
 * nothing while the list is empty. Radii come from dimension resources read once in the
 * constructor, and tempRect is reused both for icon bounds and for measuring the badge text.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * IconStackDrawer：负责绘制图标堆叠及数量角标。
 */
public final class IconStackDrawer {
    final Point anchor = new Point();
    /**
     * Indexed by the absolute slot (0 to 2), these give each icon's size factor and spread factor;
     * five icons use slots 0, ±1 and ±2.
     */
    private static float[] SCALES = new float[]{1.0F, 0.85F, 0.75F};
    private static float[] OFFSETS = new float[]{0.0F, 0.5F, 0.4F};
    private List<Drawable> icons = new ArrayList<>(5);
    private int iconCount = 0;
    float scale = 1.0F;
    private final Paint badgePaint;
    private final int anchorRadius;
    private Rect tempRect = new Rect();
    private final int standardRadius;

    public IconStackDrawer(Point centerPoint) {
        this.anchor.set(centerPoint.x, centerPoint.y);
        Resources resources = SmartLockerSdk.appContext.getResources();
        this.standardRadius = resources.getDimensionPixelSize(R.dimen.battery_boost_icon_standard_size) / 2;
        this.anchorRadius = resources.getDimensionPixelSize(R.dimen.battery_boost_icon_anchor_size) / 2;
        this.badgePaint = new Paint(1);
        this.badgePaint.setStyle(Paint.Style.FILL);
    }

    public static Point getCenterPoint(Bundle bundle) {
        return (Point) bundle.getParcelable("extra_drawer_center_point");
    }

    public final void setIcons(List<Drawable> list) {
        this.iconCount = list.size();
        // iconCount keeps the full size for the badge while only the first five icons are kept for
        // drawing. For example, eight icons give a badge of 8 with five icons shown.
        List<Drawable> shown = list.size() > 5 ? new ArrayList<>(list.subList(0, 5)) : new ArrayList<>(list);
        this.icons.clear();
        this.icons.addAll(shown);
    }

    public final void draw(Canvas canvas) {
        if (this.icons.isEmpty())
            return;
        int radius = this.standardRadius;
        int spacing = (int) ((this.scale * 2.0F + 1.0F) * radius);
        int i;
        // Walks from the last icon to the first, so icon 0 is painted last and sits on top. i = 0,
        // 1, 2, 3, 4 map to index 0, 1, -1, 2, -2, so odd entries go right and even entries go
        // left.
        for (i = this.icons.size() - 1; i >= 0; i--) {
            int index = 0;
            if (i != 0)
                if (i % 2 == 0) {
                    index = -i / 2;
                } else {
                    index = (i + 1) / 2;
                }
            float scaleF = SCALES[Math.abs(index)];
            // With scale 1 the spacing is 3 * radius, so the offset is 2 * radius * index *
            // OFFSETS. That is radius for index 1 and 1.6 * radius for index 2, mirrored for
            // negative slots.
            float offset = (spacing - radius) * index * OFFSETS[Math.abs(index)];
            int x = (int) (this.anchor.x + offset);
            int icRadius = (int) (radius * scaleF);
            this.tempRect.set(x - icRadius, this.anchor.y - icRadius, x + icRadius, this.anchor.y + icRadius);
            Drawable drawable = this.icons.get(i);
            drawable.setBounds(this.tempRect);
            drawable.draw(canvas);
        }
        // The badge center sits two thirds of the standard radius to the right of and above the
        // anchor; i is reused as its x coordinate.
        i = this.anchor.x + this.standardRadius * 2 / 3;
        int circleY = this.anchor.y - this.standardRadius * 2 / 3;
        this.badgePaint.setColor(0xFF5252);
        this.badgePaint.setAlpha(255);
        canvas.drawCircle(i, circleY, this.anchorRadius, this.badgePaint);
        String text = String.valueOf(this.iconCount);
        this.badgePaint.setTextAlign(Paint.Align.CENTER);
        this.badgePaint.setColor(-1);
        this.badgePaint.setAlpha(255);
        this.badgePaint.setFakeBoldText(true);
        int badgeRadius = this.anchorRadius;
        int length = text.length();
        // Shrink the badge text as the count gets longer.
        this.badgePaint.setTextSize(length == 1 ? (int) (badgeRadius * 1.2F)
                : length == 2 ? (int) (badgeRadius * 1.1F)
                : length == 3 ? (int) (badgeRadius * 0.9F)
                : length == 4 ? (int) (badgeRadius * 0.78F) : badgeRadius / 2);
        this.badgePaint.getTextBounds(text, 0, text.length(), this.tempRect);
        // Subtracting the measured text bounds' centerY from the circle center centers the glyphs
        // vertically in the badge.
        canvas.drawText(text, i, circleY - this.tempRect.centerY(), this.badgePaint);
    }
}
