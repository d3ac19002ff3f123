/*
 * Loads ad hosts into the shared static set and turns page URLs into host keys and report
 * messages. getInstance builds the single instance, and its constructor starts loadHosts only if
 * the set is empty and no load is flagged. loadHosts reads the file on a new thread, one trimmed
 * lower-case line per entry, and only when both the remote config and the user setting allow ad
 * blocking. clearHosts empties the set so a later load can refill it, and reportUrl and
 * reportCount post normalized URLs to the HandlerHolder handler as message 10 or 13.
 */
package unnamed;

import android.content.Context;

import com.selvivo.browser.app.SuperBrowserApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashSet;
import java.util.Locale;

/**
 * Holds the set of ad hosts read from hosts.txt (the downloaded copy under files/, else the bundled
 * asset). The set is static, so loading or clearing it affects every caller.
 */
public final class AdBlockHosts {
    /**
     * Access is guarded by synchronizing on the set itself, both when lines are added and when the
     * set is cleared.
     */
    public static HashSet<String> hosts = new HashSet<>();
    /**
     * The default locale is captured once at class load and used to lower-case every line that is
     * read.
     */
    public static Locale locale = Locale.getDefault();
    private static AdBlockHosts sInstance;
    public Context context;
    public boolean adBlockEnabled;
    /**
     * True from the start of loadHosts until the reader thread ends or no load is needed. The
     * constructor checks it so a second load does not start while one is running.
     */
    public boolean loading = false;
    private String lastHost = null;

    public static synchronized AdBlockHosts getInstance() {
        AdBlockHosts adBlockHosts;
        synchronized (AdBlockHosts.class) {
            if (sInstance == null) {
                sInstance = new AdBlockHosts();
            }
            adBlockHosts = sInstance;
        }
        return adBlockHosts;
    }

    private AdBlockHosts() {
        this.context = SuperBrowserApplication.appContext;
        // Copied once here. AdSettingsAdapter writes it again whenever the block switch changes.
        this.adBlockEnabled = BrowserSettings.getInstance().adBlockEnabled;
        if (hosts.isEmpty() && !this.loading) {
            loadHosts();
        }
    }

    public final synchronized void loadHosts() {
        this.loading = true;
        if (BrowserCommonPrefs.getInstance(this.context).shouldBlockAds() && BrowserSettings.getInstance().adBlockEnabled) {
            // Reading happens on a new thread, so loadHosts returns before the set is filled, and
            // callers can see a partly filled set in the meantime.
            new Thread(new Runnable() {
                @Override
                public final void run() {
                    InputStream inputStream = AssetReader.openLatest(AdBlockHosts.this.context, "hosts.txt");
                    // A null stream means there is nothing to read, so the flag is cleared and the
                    // thread ends without touching the set.
                    if (inputStream == null) {
                        AdBlockHosts.this.loading = false;
                        return;
                    }
                    try {
                        InputStreamReader in = new InputStreamReader(inputStream, "UTF-8");
                        BufferedReader reader = new BufferedReader(in);
                        while (true) {
                            String line = reader.readLine();
                            if (line == null) {
                                break;
                            }
                            // Each line is trimmed and lower-cased, so " Ads.Example.com " is
                            // stored as "ads.example.com". The set keeps only one copy of repeated
                            // lines.
                            line = line.trim().toLowerCase(locale);
                            synchronized (hosts) {
                                hosts.add(line);
                            }
                        }
                        in.close();
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        // Clearing the flag in finally means a read error also ends the loading
                        // state.
                        AdBlockHosts.this.loading = false;
                        IoUtils.closeQuietly(inputStream);
                    }
                }
            }).start();
        } else {
            this.loading = false;
        }
    }

    public static String extractHost(String url) {
        try {
            String host = new URI(url).getHost();
            if (host == null) {
                return null;
            }
            return host.startsWith("www.") ? host.substring(4) : host;
        } catch (URISyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void clearHosts() {
        if (hosts != null) {
            synchronized (hosts) {
                hosts.clear();
            }
        }
    }

    /**
     * Exceptions, including any from normalizeUrl, are swallowed here. A null normalized URL or a
     * missing handler means nothing is sent.
     */
    public static void reportUrl(String urlStr, String ruleId) {
        try {
            HostReport report = new HostReport();
            urlStr = UrlUtils.normalizeUrl(urlStr);
            if (urlStr != null) {
                report.url = urlStr;
                report.ruleId = ruleId;
                HandlerHolder handlerHolder = HandlerHolder.getInstance();
                if (handlerHolder.handler != null) {
                    handlerHolder.handler.sendMessage(handlerHolder.handler.obtainMessage(10, report));
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Works like reportUrl but carries a count and posts message 13. Unlike reportUrl, exceptions
     * here are not caught.
     */
    public static void reportCount(String urlStr, int count) {
        urlStr = UrlUtils.normalizeUrl(urlStr);
        if (urlStr != null) {
            HostReport report = new HostReport();
            report.url = urlStr;
            report.count = count;
            HandlerHolder handlerHolder = HandlerHolder.getInstance();
            if (handlerHolder.handler != null) {
                handlerHolder.handler.sendMessage(handlerHolder.handler.obtainMessage(13, report));
            }
        }
    }
}
