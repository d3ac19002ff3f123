/*
 * A singleton string cache that stores each entry as a file under a "credit" folder in the app's
 * cache directory. Keys are turned into file names by CacheKeyHelper. Values are written as Base64
 * of their UTF-8 bytes and decoded back on read. The cache directory is resolved again, and
 * created if needed, on every read and write.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.ByteString;
import okio.Okio;

public class CreditFileCache {
    static CreditFileCache instance;
    Context context;

    /**
     * Uses the external cache when it exists and storage reports "mounted". Otherwise it falls
     * back to the internal cache, and in both cases works under a "credit" subfolder.
     */
    public final File getCacheDir() {
        File fileDir = this.context.getExternalCacheDir();
        if (fileDir != null && "mounted".equals(Environment.getExternalStorageState())) {
            fileDir = new File(fileDir, "credit");
        } else {
            fileDir = this.context.getCacheDir();
            fileDir = new File(fileDir, "credit");
        }

        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }

        return fileDir;
    }

    /**
     * Only the application context is kept, so an activity passed in is not retained. A null
     * context leaves the field null.
     */
    private CreditFileCache(Context context) {
        if (context != null) {
            if (context instanceof Application) {
                this.context = context;
            } else {
                this.context = context.getApplicationContext();
            }
        }

    }

    /**
     * Double-checked lazy creation means the context from the first call wins, and contexts passed
     * on later calls are ignored.
     */
    public static CreditFileCache getInstance(Context context) {
        if (instance == null) {
            synchronized (CreditFileCache.class) {
                if (instance == null) {
                    instance = new CreditFileCache(context);
                }
            }
        }

        return instance;
    }

    /**
     * Returns null for an empty key or an absent file. For example, a stored "aGk=" reads back as
     * "hi". I/O errors propagate to the caller, and the source is closed in finally.
     */
    public final String readCache(String key) throws IOException {
        BufferedSource bs = null;

        String result;
        try {
            if (TextUtils.isEmpty(key)) {
                return null;
            }

            key = CacheKeyHelper.toFileName(key);
            File file = new File(this.getCacheDir(), key);
            if (file.exists()) {
                bs = Okio.buffer(Okio.source(file));
                result = ByteString.decodeBase64(bs.readString(Charset.forName("UTF-8"))).utf8();
                return result;
            }

            result = null;
        } finally {
            if (bs != null) {
                bs.close();
            }

        }

        return result;
    }

    /**
     * Returns false, writing nothing, when the key or the response is empty. Otherwise it replaces
     * the whole file and returns true. Any I/O failure is rethrown unchecked through sneakyThrow.
     */
    public final boolean writeCache(String key, String response) {
        try {
            BufferedSink sink = null;

            boolean written;
            try {
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(response)) {
                    key = CacheKeyHelper.toFileName(key);
                    File file = new File(this.getCacheDir(), key);
                    if (!file.exists()) {
                        file.createNewFile();
                    }

                    sink = Okio.buffer(Okio.sink(file));
                    sink.writeString(ByteString.encodeUtf8(response).base64(), Charset.forName("UTF-8"));
                    sink.flush();
                    written = true;
                    return written;
                }

                written = false;
            } finally {
                if (sink != null) {
                    sink.close();
                }

            }

            return written;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked I/O failures without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
