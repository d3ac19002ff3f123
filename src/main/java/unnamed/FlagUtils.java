package unnamed;

/**
 * Bit flag checks.
 */
public final class FlagUtils {

    private FlagUtils() {
    }

    /** True when every bit of flag is set in value. */
    public static boolean hasFlag(final int value, final int flag) {
        return (value & flag) == flag;
    }
}
