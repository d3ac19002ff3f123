// Stand-in for AppLovin's tracking-ping callback (an outside ad service that is not rebuilt).
package unnamed;

public class UrlTrackerCallback {
    /** Whether the ping was sent. */
    public void onResult(boolean sent) {
    }
}
