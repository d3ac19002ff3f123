package unnamed;

/**
 * The package of the app the credit module runs in.
 */
public final class PackageHelper {
    public static String getPackageName() {
        return AppContext.context == null ? null : AppContext.context.getPackageName();
    }
}
