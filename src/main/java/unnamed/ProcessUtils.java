package unnamed;

/**
 * The name of the process this code runs in, never null.
 */
public final class ProcessUtils {

    public static String currentProcessName() {
        String name = IoUtils.getProcessName();
        return name == null ? "" : name;
    }
}
