package unnamed;

import android.content.Context;

/**
 * The account headers for login: the common headers plus the account cookie.
 */
public final class RequestHeaders {
    public static HeaderInterceptor create(Context context) {
        return new AuthInterceptor(context);
    }
}
