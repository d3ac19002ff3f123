/*
 * Holds the single config read from download_apk_ad.prop. init always replaces the instance with
 * one built from the given context, while getInstance builds one from the application context only
 * when none exists. A call to init after getInstance therefore changes which object later callers
 * receive.
 */
package unnamed;

import android.content.Context;

import com.selvivo.browser.app.SuperBrowserApplication;

public class DownloadApkAdConfig extends AdConfigBase {
    private static DownloadApkAdConfig sInstance = null;

    private DownloadApkAdConfig(Context context) {
        super(context, "download_apk_ad.prop");
    }

    public static void init(Context context) {
        synchronized (DownloadApkAdConfig.class) {
            sInstance = new DownloadApkAdConfig(context);
        }
    }

    public static DownloadApkAdConfig getInstance() {
        DownloadApkAdConfig downloadApkAdConfig;
        synchronized (DownloadApkAdConfig.class) {
            if (sInstance == null) {
                sInstance = new DownloadApkAdConfig(SuperBrowserApplication.appContext);
            }
            downloadApkAdConfig = sInstance;
        }
        return downloadApkAdConfig;
    }
}
