package unnamed;

import android.content.Context;

/** Base of the objects a tab puts into its pages: the context and the tab's controller. */
public class BaseJavascriptInterface {
    protected final Context mContext;
    protected WebChromeHandler mWebViewController;

    public BaseJavascriptInterface(Context context) {
        mContext = context;
    }

    public void setWebViewController(WebChromeHandler controller) {
        mWebViewController = controller;
    }

    /** The tab is gone: the page can no longer reach the controller. */
    public void onDestroy() {
        mWebViewController = null;
    }
}
