package unnamed;

/**
 * The inner request key of the weather, credit and feedback protocols, and the mapping of cache
 * keys (URLs) to file names.
 */
public final class CacheKeyHelper {
    private static final String KEY = "ellalor.credit";

    public static String getKey() {
        return KEY;
    }

    /**
     * The MD5 hex of the key: 32 characters safe in any file system.
     */
    public static String toFileName(String key) {
        return CipherUtils.md5(key);
    }
}
