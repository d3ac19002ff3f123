package unnamed;

import android.content.Context;

import java.util.Locale;

import org.apache.http.HttpRequest;

/**
 * Headers every request of the plain HTTP client carries: the app's package and the user's
 * language, as HeaderInterceptor adds them for the credit and account clients.
 */
public final class HttpRequestUtil {

    public static void addCommonHeaders(Context context, HttpRequest request) {
        request.setHeader("X-Package", context.getPackageName());
        request.setHeader("Accept-Language", Locale.getDefault().toLanguageTag());
    }
}
