package unnamed;

import android.content.Context;

/**
 * Marks a login request, so the account server answers with the session (psu/psf) it starts.
 */
public final class LoginInterceptor extends HeaderInterceptor {
    public LoginInterceptor(Context context) {
        super(context);
    }

    @Override
    public void intercept(HttpRequest.Builder builder) {
        builder.header("X-Login", "1");
    }
}
