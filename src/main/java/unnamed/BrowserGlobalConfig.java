/*
 * Loads "browser_global.prop" once into a Properties table and exposes integer switches from it,
 * such as the log flag and the daemon option. getInstance creates the shared object with
 * double-checked locking over a volatile field; reload builds a new one from the application
 * context and replaces it. A missing or unreadable file leaves the table empty, so every lookup
 * falls back to 0.
 */
package unnamed;

import android.content.Context;

import com.selvivo.browser.app.SuperBrowserApplication;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 从配置文件中读取配置文件信息
 */
public class BrowserGlobalConfig {
    private static volatile BrowserGlobalConfig instance;
    private final Properties properties;

    private BrowserGlobalConfig(Context context) {
        this.properties = new Properties();
        Context applicationContext = context;
        InputStream open = null;
        // The stream is closed on success and on each failure path; an Exception while opening or
        // loading is swallowed, leaving the table empty or partly filled, while any other
        // Throwable is rethrown after closing.
        try {
            open = FileUtils.openFile(applicationContext, "browser_global.prop");
            this.properties.load(open);
            if (open != null) {
                try {
                    open.close();
                } catch (IOException ignored) {
                }
            }
        } catch (Exception ignored) {
            if (open != null) {
                try {
                    open.close();
                } catch (IOException ignored2) {
                }
            }
        } catch (Throwable th) {
            if (open != null) {
                try {
                    open.close();
                } catch (IOException ignored3) {
                }
            }
            throw th;
        }
    }

    /**
     * Only later getInstance calls see the new object; references already handed out keep the old
     * table.
     */
    public final synchronized void reload() {
        synchronized (BrowserGlobalConfig.class) {
            instance = new BrowserGlobalConfig(SuperBrowserApplication.appContext.getApplicationContext());
        }
    }

    public final boolean isLogEnabled() {
        return getIntProperty("lachesis.log.enable") == 1;
    }

    /** How the keep-alive daemons run ("lachesis.daemon.option"; 0 when unset). */
    public final int daemonOption() {
        return getIntProperty("lachesis.daemon.option");
    }

    /**
     * Missing keys read as "0" and unparsable values also give 0; e.g. "abc" returns 0, "1"
     * returns 1.
     */
    private int getIntProperty(String key) {
        try {
            return Integer.parseInt(this.properties.getProperty(key, "0"));
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * The second null check inside the lock, together with the volatile field, lets concurrent
     * first calls build only one object.
     */
    public static BrowserGlobalConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (BrowserGlobalConfig.class) {
                if (instance == null) {
                    instance = new BrowserGlobalConfig(context.getApplicationContext());
                }
            }
        }
        return instance;
    }
}
