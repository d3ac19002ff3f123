// Stand-in for the native ad front end's adapter lookup (part of the ad SDK that is not rebuilt): a source key
// names an adapter class; null when the key names none or the class is not in the build.
package unnamed;

public final class NativeAdapterFactory {
    public static BaseNativeAdapter create(String key) {
        if (key == null) {
            return null;
        }
        try {
            return (BaseNativeAdapter) Class.forName(key).newInstance();
        } catch (Exception e) {
            return null;
        }
    }
}
