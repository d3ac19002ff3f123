/*
 * Builds request URLs whose whole query is encrypted into one q parameter, and keeps a shared list
 * of HTTP calls so they can be cancelled together. buildUrl writes the plain query and
 * encodeParams encrypts and URL-encodes it; addRequest fills the list and cancelAll empties it.
 */
package unnamed;

import android.content.Context;

import com.weathersdk.weather.domain.model.BasicModel;
import com.weathersdk.weather.domain.model.city.CityInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class RequestUtils {
    private static List<HttpCall> requests = new ArrayList<>();

    public static String buildUrl(Context context, String baseUrl, String extraKey, String extraValue, CityInfo cityInfo, BasicModel basicModel) {
        StringBuilder query = new StringBuilder();
        StringBuilder url = new StringBuilder();
        Locale locale = Locale.getDefault();
        // Built from the default locale, such as "en-US".
        String language = locale.getLanguage() + "-" + locale.getCountry();
        // cityId is always the first parameter, left empty without a city or with id 0; lat and
        // lon are added only when not exactly 0.0. For example id 101, lat 39.9 and lon 0 give
        // "cityId=101&lat=39.9".
        if (cityInfo == null) {
            query.append("cityId=");
        } else {
            if (cityInfo.getCityId() == 0) {
                query.append("cityId=");
            } else {
                query.append("cityId=").append(cityInfo.getCityId());
            }
            if (cityInfo.getLat() != 0.0d) {
                query.append("&lat=").append(String.valueOf(cityInfo.getLat()));
            }
            if (cityInfo.getLon() != 0.0d) {
                query.append("&lon=").append(String.valueOf(cityInfo.getLon()));
            }
        }
        String clientId = "";
        if (basicModel != null && basicModel.getClientId() != null) {
            clientId = basicModel.getClientId();
        }
        query.append("&lang=").append(language);
        query.append("&v=2");
        if (extraKey != null) {
            query.append("&").append(extraKey).append("=").append(extraValue);
        }
        // The signature pair comes last and uses the client id, which stays empty when the model
        // or its id is null.
        query.append("&").append(SignatureProvider.getInstance().sign(context, clientId, null));
        String encodedParams = encodeParams(query.toString());
        url.append(baseUrl).append("?q=").append(encodedParams);
        return url.toString();
    }

    private static String encodeParams(String params) {
        // The query is encrypted twice, first with the key from CacheKeyHelper, before URL
        // encoding.
        String encrypted = CipherUtils.encrypt(CipherUtils.encrypt(params, CacheKeyHelper.getKey()));
        try {
            return URLEncoder.encode(encrypted, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    public static void cancelAll() {
        if (requests.size() != 0) {
            for (HttpCall httpCall : requests) {
                if (!httpCall.isCanceled()) {
                    httpCall.cancel();
                }
            }
        }
        // The list is emptied even of calls that were already cancelled.
        requests.clear();
    }

    public static void addRequest(HttpCall httpCall) {
        if (!requests.contains(httpCall)) {
            requests.add(httpCall);
        }
    }
}
