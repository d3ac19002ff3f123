package unnamed;

/** Whether a filled ad's images downloaded (RESULT_0K) or why not. */
public final class ResultReportBuilder extends ReportBuilder<ResultReportBuilder> {
    public ResultReportBuilder(String reportId) {
        super(EVENT_IMAGES, reportId);
    }

    public ResultReportBuilder init(RequestParams2 params, String network, String adId, AdError2 error) {
        return request(params, network, adId).error(error, null);
    }

    public ResultReportBuilder withAd(RequestParams2 params, String network, String adId, AdError2 error) {
        return init(params, network, adId, error);
    }

    public ResultReportBuilder setup(RequestParams2 params, String network, String adId, AdError2 error) {
        return init(params, network, adId, error);
    }

    public ResultReportBuilder withRequest(RequestParams2 params, String network, String adId, AdError2 error) {
        return init(params, network, adId, error);
    }
}
