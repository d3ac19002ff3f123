// Stand-in for AppLovin's ad request (an outside ad service that is not rebuilt): every request the
// AppLovin adapter sends is answered with no fill (error 14) on the main thread.
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.api.entity.AppLovinAd;

public class AdLoader {
    public interface Listener {
        void onAdFailed(AdLoadError error);

        void onAdReceived(AppLovinAd ad);
    }

    public void load(Context context, AdRequest request, final Listener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFailed(new AdLoadError(14));
            }
        });
    }
}
