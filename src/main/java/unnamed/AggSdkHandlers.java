package unnamed;

/**
 * Who the aggregated SDK modules hand their work to: the browser for the lock screen's links, and
 * the analytics for the interstitial and caller-show modules' events.
 */
public final class AggSdkHandlers {

    private static final AggSdkHandlers INSTANCE = new AggSdkHandlers();

    public LockerBrowserHost lockerHost;
    public final InterstitialSdk.Handler interstitialHandler = new InterstitialSdk.Handler() {
        @Override
        public void onEvent(int behaviour, android.os.Bundle extras) {
            Analytics.get("interstitial").log(behaviour, extras);
        }
    };
    public final CallShowSdk.Handler callShowHandler = new CallShowSdk.Handler() {
        @Override
        public void onEvent(int behaviour, android.os.Bundle extras) {
            Analytics.get("call_show").log(behaviour, extras);
        }
    };

    public static AggSdkHandlers getInstance() {
        return INSTANCE;
    }
}
