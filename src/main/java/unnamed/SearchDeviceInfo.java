/*
 * Gathers the client's identity and environment once per process into a singleton and serializes
 * it as a flat JSON object of string values. The constructor copies ids from ProtocolConfig, reads
 * the app's version code and name, and derives the locale and time-zone strings. Fields the
 * constructor does not set are sent as empty strings. getInstance must run before toJson can be
 * reached, and toJson sends the fields as the constructor left them, except localZone, which it
 * recomputes.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

public final class SearchDeviceInfo {
    private static SearchDeviceInfo instance;
    private Context context;
    private String clientId = "";
    private String androidId = "";
    private String pid = "";
    private String channelId = "";
    private String versionCode = "";
    private String versionName = "";
    private String model = "";
    private String sdk = "";
    private String os = "";
    private String net = "";
    private String ccode = "";
    private String locale = "";
    private String sigHash = "";
    private String packageName = "";
    private String screenWidth = "";
    private String screenHeight = "";
    private String screenDpi = "";
    private String installSource = "";
    private String manufacturer = "";
    private String localTime = "";
    private String localZone = "";
    private String extraInfo = "";

    private SearchDeviceInfo(Context context) {
        this.context = context;
        this.clientId = ProtocolConfig.clientId;
        this.channelId = ProtocolConfig.channelId;
        this.versionCode = String.valueOf(AppInfo.getVersionCode(context));
        this.versionName = getVersionName(context);
        Locale defaultLocale = Locale.getDefault();
        if (defaultLocale == null) {
            locale = "";
        } else {
            // Language and country are joined by an underscore and lowercased, so Locale en/US
            // gives "en_us"; a locale with no country gives "en_".
            this.locale = (defaultLocale.getLanguage() + "_" + defaultLocale.getCountry()).toLowerCase(Locale.ENGLISH);
        }
        this.pid = String.valueOf(ProtocolConfig.pid);
        PackageManager packageManager = context.getPackageManager();
        this.packageName = ProtocolConfig.packageName;
        // The raw UTC offset is converted from milliseconds to minutes and ignores daylight
        // saving: 19800000 ms / 1000 / 60 = 330, and zones west of UTC give negative values.
        this.localZone = String.valueOf(TimeZone.getDefault().getRawOffset() / 1000 / 60);
    }

    /**
     * Synchronized so that only one instance is ever built; the context from the first call is
     * kept for the process, and later contexts are ignored.
     */
    public static synchronized SearchDeviceInfo getInstance(Context context) {
        SearchDeviceInfo existing = instance;
        if (existing == null) {
            instance = new SearchDeviceInfo(context);
        }
        return instance;
    }

    /**
     * Falls back to "" when the package manager cannot find this app's own package.
     */
    private static String getVersionName(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return "";
    }

    public final JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("clientId", this.clientId);
            json.put("androidId", this.androidId);
            json.put("pid", this.pid);
            json.put("channelId", this.channelId);
            json.put("versionCode", this.versionCode);
            json.put("versionName", this.versionName);
            json.put("model", this.model);
            json.put("sdk", this.sdk);
            json.put("os", this.os);
            json.put("net", this.net);
            json.put("ccode", this.ccode);
            json.put("locale", this.locale);
            json.put("sigHash", this.sigHash);
            json.put("packageName", this.packageName);
            json.put("screenWidth", this.screenWidth);
            json.put("screenHeight", this.screenHeight);
            json.put("screenDpi", this.screenDpi);
            json.put("installSource", this.installSource);
            json.put("manufacturer", this.manufacturer);
            json.put("localTime", this.localTime);
            // Recomputed at call time instead of read from the field, so a time-zone change after
            // construction shows up here.
            json.put("localZone", String.valueOf(TimeZone.getDefault().getRawOffset() / 1000 / 60));
        } catch (Exception ignored) {
        }
        return json;
    }
}
