/*
 * Collects the fields of one native video ad request for the AppLovin ad endpoint, filled in once
 * at construction from the app's package, the given zone id and the device's current network.
 */
package unnamed;

import android.content.Context;
import android.telephony.TelephonyManager;

public final class AppLovinVideoAdRequest {
    public String packageName;
    public String source;
    public String platform;
    public String adFormat;
    public String networkType;
    public String zoneId;
    public String mediaType;
    public String creativeType;
    public String placement;
    public String apiToken = "YOUR_APPLOVIN_SDK_KEY";
    public String baseUrl = "https://a.applovin.com/ad";

    public AppLovinVideoAdRequest(Context context, String adZoneId) {

        packageName = context.getApplicationInfo().packageName;
        source = "nast";
        platform = "android";
        adFormat = "NATIVE";
        // Wi-Fi wins over cellular; any telephony data state other than disconnected, connecting
        // or suspended included, gives "mobile", and no connection at all gives an empty string.
        String currentNetworkType = NetworkUtils.isWifiConnected(context) ? "wifi" :
                (((TelephonyManager) ServiceLocator.getSystemService(context, Context.TELEPHONY_SERVICE)).getDataState() != TelephonyManager.DATA_DISCONNECTED ? "mobile" : "");
        networkType = currentNetworkType;
        zoneId = adZoneId;
        mediaType = "video";
        creativeType = "video";
    }
}
