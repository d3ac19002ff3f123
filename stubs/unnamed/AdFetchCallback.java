// Stand-in for AppLovin's request hand-off (an outside ad service that is not rebuilt): a request with its
// token goes to the loader, whose answer goes to the adapter's listener.
package unnamed;

import android.content.Context;

public class AdFetchCallback {
    private final AdLoader loader;
    private final Context context;
    private final AdLoader.Listener listener;

    public AdFetchCallback(AdLoader loader, Context context, AdLoader.Listener listener) {
        this.loader = loader;
        this.context = context;
        this.listener = listener;
    }

    public void onReady(AdRequest request) {
        loader.load(context, request, listener);
    }
}
