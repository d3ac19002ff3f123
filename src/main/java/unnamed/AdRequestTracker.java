/*
 * Packs placement, unit and network into one request report for the ad event hub.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

/** Reports each request an adapter sends to its network. */
public final class AdRequestTracker {
    public static void trackRequest(Context context, AdapterRequestParams params, String network) {
        Bundle fields = new Bundle();
        // With null params only network_s is sent.
        if (params != null) {
            fields.putString("placement_s", params.placementId);
            fields.putString("unit_s", params.adUnitId);
        }
        fields.putString("network_s", network);
        AdEventHub.report(ReportBuilder.EVENT_REQUEST, fields);
    }
}
