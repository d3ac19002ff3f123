package unnamed;

/**
 * Debug logging switches of the account and credit code; off in this build.
 */
public final class DebugConfig {
    public static final boolean DEBUG = false;
    public static final boolean enabled = DEBUG;
    public static final boolean ENABLED = DEBUG;
}
