/*
 * Fills an EVENT_FILL report: init adds the request fields and the error, setResultCode adds
 * result_l, and the remaining methods only alias these two.
 */
package unnamed;

/**
 * The outcome of one network request: filled (result 1 with RESULT_0K, or the ad count) or
 * failed (result 0 with the error).
 */
public final class FailReportBuilder extends ReportBuilder<FailReportBuilder> {
    public FailReportBuilder(String reportId) {
        super(EVENT_FILL, reportId);
    }

    /**
     * Uses an empty report id when none is given.
     */
    public FailReportBuilder() {
        this("");
    }

    /**
     * withAd, setup and withRequest all end here, so a change to this method changes all of them.
     */
    public FailReportBuilder init(AdapterRequestParams params, String network, NativeAdError error, String message) {
        return request(params, network, null).error(error, message);
    }

    public FailReportBuilder withAd(AdapterRequestParams params, String network, NativeAdError error, String message) {
        return init(params, network, error, message);
    }

    public FailReportBuilder setup(AdapterRequestParams params, String network, NativeAdError error, String message) {
        return init(params, network, error, message);
    }

    public FailReportBuilder withRequest(AdapterRequestParams params, String network, NativeAdError error, String message) {
        return init(params, network, error, message);
    }

    /**
     * result_l holds either a success flag or an ad count; withCount and withResult write the same
     * key, so the last call wins.
     */
    public FailReportBuilder setResultCode(int result) {
        fields.putInt("result_l", result);
        return this;
    }

    public FailReportBuilder withCount(int count) {
        return setResultCode(count);
    }

    public FailReportBuilder withResult(int result) {
        return setResultCode(result);
    }
}
