/*
 * Holds a private enabled flag, initially true, and a public static cached string.
 */
package unnamed;

public final class AppConstants {
    private static boolean enabled = true;
    public static String cachedValue;
}
