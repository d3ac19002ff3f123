package unnamed;

/**
 * The cipher of the web store's H5 URL parameters, shared with its pages.
 */
public final class CryptoUtils {
    private static final String KEY = "webstore.h5";

    public static String encrypt(String text) {
        return CipherUtils.encrypt(text, KEY);
    }

    /**
     * Text that is not Base64 comes back unchanged.
     */
    public static String decrypt(String text) {
        try {
            return CipherUtils.decrypt(text, KEY);
        } catch (IllegalArgumentException e) {
            return text;
        }
    }
}
