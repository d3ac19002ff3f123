package unnamed;

/**
 * Fixed standby model used when the readings give no usable estimate: minutes of standby at a
 * level with everything off, and the minutes screen brightness takes from a full battery.
 */
public final class DrainModel {
    /** Standby minutes per battery percent with every power-hungry setting off. */
    static final long MINUTES_PER_PERCENT = 24;
    /** Minutes a full battery loses at brightness 100; linear in brightness. */
    static final long MAX_BRIGHTNESS_MINUTES = 300;

    /** Standby minutes at the level (0..100) with everything off, e.g. 2400 at 100%. */
    public static long baseMinutes(final int level) {
        return Math.max(level, 0) * MINUTES_PER_PERCENT;
    }

    /** Minutes of full-battery standby lost to the brightness (0..100), e.g. 150 at 50. */
    public static long brightnessPenalty(final int brightness) {
        return Math.max(brightness, 0) * MAX_BRIGHTNESS_MINUTES / 100;
    }
}
