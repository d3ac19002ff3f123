package unnamed;

import android.os.Bundle;

/**
 * One ad event report: an event id and its fields. The four kinds (load result, image result,
 * impression, click) share the fields that name the request: placement, unit, network. Adapters
 * write the request setter and the flag setter under several names; each does the same.
 */
public abstract class ReportBuilder<T extends ReportBuilder<T>> {
    /** The rebuild's own event ids for the ad reports. */
    public static final int EVENT_REQUEST = 1;
    public static final int EVENT_FILL = 2;
    public static final int EVENT_IMAGES = 3;
    public static final int EVENT_IMPRESSION = 4;
    public static final int EVENT_CLICK = 5;

    final int eventId;
    final Bundle fields = new Bundle();

    ReportBuilder(int eventId, String reportId) {
        this.eventId = eventId;
        fields.putString("report_id_s", reportId == null ? "" : reportId);
    }

    @SuppressWarnings("unchecked")
    final T request(AdapterRequestParams params, String network, String adId) {
        if (params != null) {
            fields.putString("placement_s", params.placementId);
            fields.putString("unit_s", params.adUnitId);
        }
        fields.putString("network_s", network);
        if (adId != null) {
            fields.putString("ad_id_s", adId);
        }
        return (T) this;
    }

    final T error(NativeAdError error, String message) {
        if (error != null) {
            fields.putInt("error_code_l", error.code);
            fields.putString("error_s", message != null ? error.detail + ": " + message : error.detail);
        }
        return self();
    }

    @SuppressWarnings("unchecked")
    final T self() {
        return (T) this;
    }

    /** The report format's flag ("0" from every adapter). */
    public final T setVersion(String flag) {
        fields.putString("flag_s", flag);
        return self();
    }

    public final T withFlag(String flag) {
        return setVersion(flag);
    }

    public final T withExtra(String flag) {
        return setVersion(flag);
    }

    public final T withVersion(String flag) {
        return setVersion(flag);
    }

    public final T withType(String flag) {
        return setVersion(flag);
    }

    public final Bundle build() {
        return new Bundle(fields);
    }
}
