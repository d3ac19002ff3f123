package unnamed;

import android.content.Context;

/** Sends the native adapters' reports to the ad event hub. */
public final class AdapterEventReporter {
    public static void report(Context context, ReportBuilder<?> builder) {
        AdEventHub.report(builder.eventId, builder.build());
    }
}
