package unnamed;

/**
 * The search-protocol reply cipher: the server encrypts with CipherUtils under this key.
 */
public final class ResponseCipher {
    private static final String KEY = "tercel.search";

    public static String getKey() {
        return KEY;
    }

    /**
     * Empty text decrypts to empty text.
     */
    public static String decrypt(String key, String text) {
        return text == null || text.isEmpty() ? "" : CipherUtils.decrypt(text, key);
    }
}
