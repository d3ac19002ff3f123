package unnamed;

import android.content.Context;

/**
 * Sends account requests for a login: a form POST to the account server's path, with the
 * account headers. Login requests also carry LoginInterceptor's mark.
 */
public class LoginSession {
    public final Context context;

    public LoginSession(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void post(String path, FormHttpBody form, NetDataParser<?> parser, NetRequestCallback<?> callback, boolean login) {
        RequestBuilder builder = NetRequest.get(context).newRequest()
                .url(ShareConfig.of(context).getServerUrl() + path)
                .requestType(17)
                .headers(RequestHeaders.create(context))
                .params(form)
                .parser(parser)
                .callback(callback);
        if (login) {
            builder.interceptor(new LoginInterceptor(context));
        }
        builder.build().execute();
    }
}
