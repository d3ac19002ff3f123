package unnamed;

/**
 * Whether the user moved back or forward with the navigation bar since the flag was last cleared.
 */
public final class NavigationFlags {
    private static NavigationFlags instance;
    public boolean navigating;

    private NavigationFlags() {
    }

    public static synchronized NavigationFlags getInstance() {
        if (instance == null) {
            instance = new NavigationFlags();
        }
        return instance;
    }
}
