/*
 * Flips one process-wide flag on each call and returns the new value, so the first call returns
 * true.
 */
package unnamed;

public final class ToggleFlag {
    private static boolean flag = false;

    public static boolean toggle() {
        flag = !flag;
        return flag;
    }
}
