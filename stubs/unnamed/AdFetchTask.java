// Stand-in for AppLovin's session fetch (an outside ad service that is not rebuilt): there is no session
// server, so the request goes on without a token.
package unnamed;

import android.content.Context;

public class AdFetchTask {
    private final AdFetcher fetcher;
    private final Context context;
    private final String unitId;

    public AdFetchTask(AdFetcher fetcher, Context context, String unitId) {
        this.fetcher = fetcher;
        this.context = context;
        this.unitId = unitId;
    }

    public void execute() {
        fetcher.callback.onReady(new AdRequest(context, unitId));
    }
}
