package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Base of the objects a tab puts into its pages: the context and the tab's controller. */
public class BaseJavascriptInterface {
    protected final Context mContext;
    protected WebChromeHandler mWebViewController;
    /** Page requests run on the main thread: message 1 opens obj (a URL) in the current tab. */
    protected final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1 && msg.obj instanceof String && mWebViewController != null) {
                mWebViewController.openSearchUrl((String) msg.obj);
            }
        }
    };

    public BaseJavascriptInterface(Context context) {
        mContext = context;
    }

    public void setWebViewController(WebChromeHandler controller) {
        mWebViewController = controller;
    }

    /** The client's parameters as JSON (see {@link CountryUtils#buildH5UrlParam}). */
    protected String getParamsJSON() {
        return CountryUtils.getInstance().buildH5UrlParam(mContext, null);
    }

    /** The tab is gone: the page can no longer reach the controller. */
    public void onDestroy() {
        mWebViewController = null;
    }
}
