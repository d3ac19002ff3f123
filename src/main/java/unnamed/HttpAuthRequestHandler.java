/*
 * Holds the context, the browser controller and an optional auth dialog; the constructor stores
 * only the first two.
 */
package unnamed;

import android.content.Context;

public final class HttpAuthRequestHandler {

    public Context context;
    MainBrowserController tabHost;
    public HttpAuthDialog authDialog;

    public HttpAuthRequestHandler(Context context, MainBrowserController tabHost) {
        this.context = context;
        this.tabHost = tabHost;
    }
}
