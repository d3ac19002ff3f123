/*
 * Report builder for the images event of a filled ad; withAd, setup and withRequest all delegate
 * to init.
 */
package unnamed;

/** Whether a filled ad's images downloaded (RESULT_0K) or why not. */
public final class ResultReportBuilder extends ReportBuilder<ResultReportBuilder> {
    public ResultReportBuilder(String reportId) {
        super(EVENT_IMAGES, reportId);
    }

    public ResultReportBuilder init(AdapterRequestParams params, String network, String adId, NativeAdError error) {
        // Fills the request fields from params, network and ad id, then records the error through
        // error(error, null), returning this builder for further chaining.
        return request(params, network, adId).error(error, null);
    }

    public ResultReportBuilder withAd(AdapterRequestParams params, String network, String adId, NativeAdError error) {
        return init(params, network, adId, error);
    }

    public ResultReportBuilder setup(AdapterRequestParams params, String network, String adId, NativeAdError error) {
        return init(params, network, adId, error);
    }

    public ResultReportBuilder withRequest(AdapterRequestParams params, String network, String adId, NativeAdError error) {
        return init(params, network, adId, error);
    }
}
