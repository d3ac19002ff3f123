/*
 * Animates falling particles on a canvas. The Factory picks a random start point, a near-vertical
 * angle, a speed and a size, and gives every planet it makes the same Paint and RangeRandom. Each
 * draw call first runs move, then paints. move advances y by increment times the sine of the angle
 * and jitters the angle. A planet that leaves its bounds box is respawned at a random x along the
 * top edge, so one fixed set of planets keeps looping.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.Log;

public class BatteryPlanet {
	public float increment;
	/** The increment given at construction: the full speed that animations scale. */
	private final float speedRatio;
	private final RangeRandom random;
	protected final Point position;
	protected final float size;
	protected final Paint paint;
	private float angle;
	private final int width;
	private final double left;
	private final double top;

	private final double right;

	private final double bottom;

	protected BatteryPlanet(int screenWidth, int screenHeight,
			RangeRandom random, Point position, float angle, float increment,
			float size, Paint paint) {
		Log.d("BatteryPlanet",
				"jyb--> BatteryPlanet() called with: width = [" + screenWidth
						+ "], height = [" + screenHeight + "], random = ["
						+ random + "], position = [" + position
						+ "], angle = [" + angle + "], increment = ["
						+ increment + "], size = [" + size + "], paint = ["
						+ paint + "]");
		this.width = screenWidth;
		this.random = random;
		this.position = position;
		this.increment = increment;
		this.speedRatio = increment;
		this.size = (float) size;
		this.paint = paint;
		this.angle = angle;

		// Bounds sit half a size beyond each edge. bottom divides the height by sin 45°, which is
		// about 1.414 times the height: height 1000 and size 20 give 1424.2, so planets fall well
		// past the visible bottom before they respawn.
		this.right = this.width + this.size / 2;
		this.bottom = screenHeight / Math.sin(Math.toRadians(45))
				+ this.size / 2;
		this.top = -this.size / 2;
		// left reuses top, so both are -size/2.
		this.left = this.top;
	}

	public float getSpeedRatio() {
		return speedRatio;
	}

	public void draw(Canvas canvas) {

		move();

		canvas.drawCircle(this.position.x, this.position.y, this.size,
				this.paint);
	}

	protected final void move() {
		// dy uses the angle from before this step's jitter, and the jitter adds up to ±0.025
		// radians per call.
		double dy = this.increment * Math.sin(this.angle);
		float newangle = this.angle
				+ this.random.nextInRange(-25f, 25f) / 1000f;

		// x is carried over unchanged, so only y moves. The int casts drop fractions: y 100 plus
		// dy 6.9 becomes 106.
		double dx = this.position.x;
		dy = this.position.y + dy;
		this.angle = newangle;
		this.position.set((int) dx, (int) dy);

		Log.i("BatteryPlanet", "move: " + position + ", " + this);

		// 将移出屏幕的星球重新拉回屏幕
		if (!(this.position.x > left && this.position.x < right
				&& this.position.y > top && this.position.y < bottom)) {
			Log.i("BatteryPlanet", "move: 移到屏幕外");
			this.position.x = this.random.nextInt(this.width);
			// This y lands on or just below the top bound, and the next move, with an angle near
			// straight down, pushes the planet inside.
			this.position.y = -(int) (size / 2);
			// 1.5707964是垂直向下，± 0.05弧度上下浮动
			this.angle = this.random.nextFloat() * 25.0f / 25.0f * 0.1f
					+ 1.5707964f - 0.05f;
		}
	}

	public static final class Factory {
		public Paint paint;
		public RangeRandom random;
		public boolean lineMode;
		public int screenWidth;
		public int screenHeight;
		public int maxSize;
		public int minSize;
		public int maxSpeed;
		public int minSpeed;

		public Factory(Context context) {
			// The fields are still zero on a new instance, so this block always runs. It sets
			// sizes from 3 to 33 dp and speeds from 6 to 8 dp per move.
			if (this.screenWidth == 0) {
				this.screenWidth = ScreenUtils.getScreenWidth(context);
				this.screenHeight = ScreenUtils.getScreenHeight(context);
				this.maxSize = DensityUtils.dp2px(context, 33);
				this.minSize = DensityUtils.dp2px(context, 3);

				this.maxSpeed = DensityUtils.dp2px(context, 8);
				this.minSpeed = DensityUtils.dp2px(context, 6);
			}
		}

		public final BatteryPlanet create() {
			int screenWidth, screenHeight;
			// random and paint are created once and then shared by every planet this factory
			// makes, so changing the paint changes all of them.
			if (this.random == null) {
				this.random = new RangeRandom();
			}
			if (this.paint == null) {
				this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			}
			// With unknown dimensions planets start at (10, 5). The planets still receive the
			// factory's own width and height, not these start values.
			if (this.screenWidth == 0 || this.screenHeight == 0) {
				screenWidth = 10;
				screenHeight = 5;
			} else {
				screenWidth = this.random.nextInt(this.screenWidth);
				screenHeight = this.random.nextInt(this.screenHeight);
			}
			Point point = new Point(screenWidth, screenHeight);
			float angle = this.random.nextFloat() * 25.0f / 25.0f * 0.1f
					+ 1.5707964f - 0.05f;
			float speed = this.random.nextInRange(this.minSpeed, this.maxSpeed);
			float size = this.random.nextInRange(this.minSize, this.maxSize);

			Log.i("BatteryPlanet", "jyb--> create: random size=" + size
					+ ",minSize=" + minSize + ",maxSize=" + maxSize);
			if (this.lineMode) {
				return new LinePlanet(this.screenWidth, this.screenHeight,
						this.random, point, angle, speed, size, this.paint);
			} else {
				return new BatteryPlanet(this.screenWidth, this.screenHeight,
						this.random, point, angle, speed, size, this.paint);
			}
		}
	}
}
