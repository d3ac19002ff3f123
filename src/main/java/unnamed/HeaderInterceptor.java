package unnamed;

import android.content.Context;

import java.util.Locale;

/**
 * Adds the headers the credit and account servers read: the app's package and the user's
 * language.
 */
public class HeaderInterceptor {
    protected final Context context;

    public HeaderInterceptor(Context context) {
        this.context = context;
    }

    public void intercept(HttpRequest.Builder builder) {
        builder.header("X-Package", context.getPackageName());
        builder.header("Accept-Language", Locale.getDefault().toLanguageTag());
    }
}
