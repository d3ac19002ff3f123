/*
 * Fetches promotion JSON on TaskExecutor, parses it with PromotionResult, records the request
 * time, writes the raw answer to files/promotion_KEY.json and keeps the parsed result in
 * cachedResult. loadFileCache reads that file back on the same executor. Both end in deliver,
 * which posts to the main thread and reads the listener only there, so whichever listener is set
 * at that moment hears the result. A null result stands for failure and becomes onPromotionFailed.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Loads the lock-screen promotions: from the server (the answer is kept in memory and in a file
 * named after the cache key, and the request time under "KEYrequest_time" in the
 * browser_promotion prefs), or from the file cache. Results reach the listener on the main thread.
 */
public final class PromotionDataManager {
    public static boolean DEBUG = false;

    public final Context context;
    public final String cacheKey;
    public PromotionDataListener listener;
    /**
     * Written from executor threads and read by others; volatile so readers see the latest parsed
     * result.
     */
    public volatile PromotionResult cachedResult;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public PromotionDataManager(final Context context, final String cacheKey) {
        this.context = context.getApplicationContext();
        this.cacheKey = cacheKey;
    }

    /** Requests the promotions in the background. */
    public void requestData(final LockerPromotionRequest request) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String answer = request.execute();
                    PromotionResult result = PromotionResult.parse(answer);
                    // Parsing comes first, so a malformed answer throws before the time, the file
                    // or the memory copy is touched.
                    context.getSharedPreferences("browser_promotion", 0).edit()
                            .putLong(cacheKey + "request_time", System.currentTimeMillis()).apply();
                    // The raw text is saved rather than the parsed form, so loadFileCache parses
                    // it again.
                    writeFile(cacheFile(cacheKey), answer);
                    cachedResult = result;
                    deliver(result, false);
                } catch (Exception e) {
                    Log.w("PromotionDataManager", "request failed", e);
                    // A failed request, parse or file write all end here, reported as
                    // onPromotionFailed.
                    deliver(null, false);
                }
            }
        });
    }

    /** Reads the promotions the last successful request stored under key. */
    public void loadFileCache(final String key) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                PromotionResult result = null;
                File file = cacheFile(key);
                // A missing file or unparseable content leaves result null, and deliver turns that
                // into onPromotionFailed.
                if (file.exists()) {
                    try {
                        result = PromotionResult.parse(readFile(file));
                        cachedResult = result;
                    } catch (Exception e) {
                        Log.w("PromotionDataManager", "bad cache " + file, e);
                    }
                }
                deliver(result, true);
            }
        });
    }

    private void deliver(final PromotionResult result, final boolean isCache) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Read once on the main thread, so the null check and the call use the same
                // listener.
                PromotionDataListener currentListener = listener;
                if (currentListener == null) {
                    return;
                }
                if (result == null) {
                    currentListener.onPromotionFailed();
                } else {
                    currentListener.onPromotionLoaded(result, isCache);
                }
            }
        });
    }

    private File cacheFile(final String key) {
        // A key of home gives files/promotion_home.json; requestData writes under cacheKey, while
        // loadFileCache reads whatever key it is given.
        return new File(context.getFilesDir(), "promotion_" + key + ".json");
    }

    private static void writeFile(final File file, final String text) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } finally {
            out.close();
        }
    }

    private static String readFile(final File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            // Reads the whole stream and decodes it as UTF-8, the charset writeFile encodes with.
            return new String(LockerRequestBase.readAll(in), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }
}
