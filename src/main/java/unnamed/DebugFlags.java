package unnamed;

/**
 * Whether this is a debug build; never in this build.
 */
public final class DebugFlags {

    public static boolean isEnabled() {
        return DebugConfig.DEBUG;
    }
}
