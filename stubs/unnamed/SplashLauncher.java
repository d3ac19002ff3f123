package unnamed;

/** Stand-in for the splash SDK's hook that opens the app's main screen. */
public final class SplashLauncher {
    public static Callback callback;

    private SplashLauncher() {
    }

    public interface Callback {
        void onLaunchMain();
    }
}
