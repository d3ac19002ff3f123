// Stand-in for AppLovin's session holder (an outside ad service that is not rebuilt): the session token, once
// fetched, and where a ready request goes.
package unnamed;

public class AdFetcher {
    public String token;
    public AdFetchCallback callback;
}
