package unnamed;

import android.os.Bundle;

/**
 * One analytics event built up with put() and sent to the credit module's tracker. The same
 * event may be sent several times; each send carries the values put so far.
 */
public final class AnalyticsEvent {
    public int eventId;
    private final Bundle params = new Bundle();

    public static AnalyticsEvent create() {
        return new AnalyticsEvent();
    }

    public AnalyticsEvent put(String key, String value) {
        params.putString(key, value);
        return this;
    }

    public void send() {
        CreditStatsTracker tracker = CreditConfig.Holder.INSTANCE.trackingHandler;
        if (tracker != null) {
            tracker.logEvent(eventId, new Bundle(params));
        }
    }
}
