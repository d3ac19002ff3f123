package unnamed;

// Stand-in for the keep-alive SDK's log switch (not in the build): the SDK would turn its own
// logging on or off; here there is no SDK logging to switch.

public final class LogConfig {
    public static void setEnabled(boolean enabled) {
    }
}
