package unnamed;

import android.content.Context;

/** Base of the page's ad-block object: where a finished block pass is reported. */
public class AdBlockInterfaceBase {
    protected final Context mContext = AppHolder.app;
    protected AdBlockCallback blockAdCompleteCallback;

    public interface AdBlockCallback {
        void onAdBlocked(String url, int blockedAds);
    }

    public void setBlockAdCompleteCallback(AdBlockCallback callback) {
        blockAdCompleteCallback = callback;
    }

    public void onDestroy() {
        blockAdCompleteCallback = null;
    }
}
