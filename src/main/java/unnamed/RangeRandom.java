/*
 * Random with nextInRange, which returns a float from the lower bound up to just under the higher
 * one; the bounds may come in either order, so (8, 6) yields 6 plus nextFloat times 2.
 */
package unnamed;

import java.util.Random;

/**
 * 自定义的产生随机数的类
 */
public final class RangeRandom extends Random {

	final float nextInRange(float min, float max) {
		float value = Math.min(min, max);
		float offset = Math.max(min, max) - value;
		return nextFloat() * offset + value;
	}
}
