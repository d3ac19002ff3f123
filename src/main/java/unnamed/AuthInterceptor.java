package unnamed;

import android.content.Context;

/**
 * The common headers plus the account cookie, for requests about the signed-in user.
 */
public final class AuthInterceptor extends HeaderInterceptor {
    public AuthInterceptor(Context context) {
        super(context);
    }

    @Override
    public void intercept(HttpRequest.Builder builder) {
        super.intercept(builder);
        builder.header("Cookie", CookieUtils.getCookie(context));
    }
}
