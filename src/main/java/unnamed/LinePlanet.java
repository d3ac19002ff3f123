/*
 * BatteryPlanet variant that moves the same way but draws a vertical segment with the shared
 * paint. The segment runs from the current point down by size pixels, giving streaks instead of
 * circles.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

public final class LinePlanet extends BatteryPlanet {

    LinePlanet(int screenWidth, int screenHeight, RangeRandom random,
               Point position, float angle, float increment, float size, Paint paint) {
        super(screenWidth, screenHeight, random, position, angle, increment, size, paint);
    }

    @Override
    public final void draw(Canvas canvas) {

        move();

        canvas.drawLine(
                this.position.x,
                this.position.y,
                this.position.x,
                this.position.y + this.size,
                this.paint
        );
    }
}
