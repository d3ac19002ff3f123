package unnamed;

/**
 * The outcome of one network request: filled (result 1 with RESULT_0K, or the ad count) or
 * failed (result 0 with the error).
 */
public final class FailReportBuilder extends ReportBuilder<FailReportBuilder> {
    public FailReportBuilder(String reportId) {
        super(EVENT_FILL, reportId);
    }

    public FailReportBuilder() {
        this("");
    }

    public FailReportBuilder init(RequestParams2 params, String network, AdError2 error, String message) {
        return request(params, network, null).error(error, message);
    }

    public FailReportBuilder withAd(RequestParams2 params, String network, AdError2 error, String message) {
        return init(params, network, error, message);
    }

    public FailReportBuilder setup(RequestParams2 params, String network, AdError2 error, String message) {
        return init(params, network, error, message);
    }

    public FailReportBuilder withRequest(RequestParams2 params, String network, AdError2 error, String message) {
        return init(params, network, error, message);
    }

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
