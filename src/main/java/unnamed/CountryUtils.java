package unnamed;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/** Who the client is, as the web store's H5 pages ask for it: locale, channel, client id. */
public final class CountryUtils {
    private static final CountryUtils instance = new CountryUtils();

    public static CountryUtils getInstance() {
        return instance;
    }

    /** Language and country, e.g. "en_US"; the language alone when no country is set. */
    public static String getLocale() {
        Locale locale = Locale.getDefault();
        return TextUtils.isEmpty(locale.getCountry()) ? locale.getLanguage()
                : locale.getLanguage() + "_" + locale.getCountry();
    }

    /** The client's parameters as JSON, with {@code url} when one is given. */
    public String buildH5UrlParam(Context context, String url) {
        JSONObject params = new JSONObject();
        try {
            if (!TextUtils.isEmpty(url)) {
                params.put("url", url);
            }
            params.put("locale", getLocale());
            params.put("channel", DeviceIds.getChannelId(context));
            params.put("client_id", DeviceIds.getClientId(context));
        } catch (JSONException ignored) {
        }
        return params.toString();
    }
}
