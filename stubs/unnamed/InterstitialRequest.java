package unnamed;

// Stand-in for the ad SDK's interstitial request (not in the build): a load reports no fill on
// the main thread.

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialRequest {
    public boolean loading;

    public InterstitialRequest(Context context, InterstitialConfig config, String unitId) {
    }

    public void load(final InterstitialLoadCallback listener) {
        loading = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                listener.onAdFailed();
            }
        });
    }
}
