package unnamed;

/** The old platform WebSettings implementation class, for its hidden setters; null when absent. */
public final class ReflectionHelper {
    private ReflectionHelper() {
    }

    public static Class<?> getWebSettingsClass() {
        try {
            return Class.forName("android.webkit.WebSettingsClassic");
        } catch (Throwable e) {
            return null;
        }
    }
}
