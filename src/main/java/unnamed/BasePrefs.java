package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * Reads a ".prop" config file by name: the copy under files/ (where a pushed update lands) when
 * there is one, otherwise the copy shipped in assets. Lines are key=value in java.util.Properties
 * form. A missing file or key leaves every getter at its default.
 */
public class BasePrefs {
    private final Context propContext;
    private final String fileName;
    private final String charset;
    private final boolean fromFiles;
    private Properties props = new Properties();

    public BasePrefs(Context context, String fileName) {
        this(context, fileName, "utf-8");
    }

    public BasePrefs(Context context, String fileName, String charset) {
        this(context, fileName, charset, true);
    }

    /**
     * @param fromFiles whether a copy under files/ takes the place of the asset
     */
    protected BasePrefs(Context context, String fileName, String charset, boolean fromFiles) {
        this.propContext = context;
        this.fileName = fileName;
        this.charset = charset;
        this.fromFiles = fromFiles;
        reload();
    }

    /**
     * Reads the file again, so an updated copy under files/ takes effect.
     */
    public final void reload() {
        Properties loaded = new Properties();
        try (InputStream in = open()) {
            loaded.load(new InputStreamReader(in, charset));
        } catch (IOException e) {
            // No such file: every key takes its default.
        }
        synchronized (this) {
            props = loaded;
        }
    }

    private InputStream open() throws IOException {
        File file = new File(propContext.getFilesDir(), fileName);
        return fromFiles && file.isFile() ? new FileInputStream(file) : propContext.getAssets().open(fileName);
    }

    /**
     * The trimmed value, or null when the key is absent.
     */
    public synchronized String get(String key) {
        String value = props.getProperty(key);
        return value == null ? null : value.trim();
    }

    /**
     * An absent or empty value gives def.
     */
    public String get(String key, String def) {
        String value = get(key);
        return TextUtils.isEmpty(value) ? def : value;
    }

    public String getString(String key, String def) {
        return get(key, def);
    }

    /**
     * An absent or non-numeric value gives def.
     */
    public int getInt(String key, int def) {
        try {
            return Integer.parseInt(get(key));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public long getLong(String key, long def) {
        try {
            return Long.parseLong(get(key));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public double getDouble(String key, double def) {
        try {
            return Double.parseDouble(get(key));
        } catch (NumberFormatException | NullPointerException e) {
            return def;
        }
    }
}
