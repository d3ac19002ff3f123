package unnamed;

import java.io.File;

/**
 * Web storage quota of the browser: a quarter of the free space under the cache directory, at most
 * 8 MB; usedQuota counts what was handed out to application caches.
 */
public final class CacheUtils {
    private static final long MAX_QUOTA = 8L * 1024 * 1024;
    private static final CacheUtils INSTANCE = new CacheUtils();
    public long maxQuota = MAX_QUOTA;
    public long usedQuota;
    public long maxSize = MAX_QUOTA;

    public static CacheUtils getInstance() {
        return INSTANCE;
    }

    public static void initCacheDir(String path) {
        new File(path).mkdirs();
    }

    public static CacheUtils getCacheInfo(String path) {
        long free = new File(path).getUsableSpace();
        INSTANCE.maxSize = INSTANCE.maxQuota = free > 0 ? Math.min(free / 4, MAX_QUOTA) : MAX_QUOTA;
        return INSTANCE;
    }
}
