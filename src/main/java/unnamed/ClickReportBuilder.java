/*
 * Builds click reports: the constructor fixes the event to EVENT_CLICK, and the ad's request
 * params, network and id are attached through request.
 */
package unnamed;

/** A click on a bound ad. */
public final class ClickReportBuilder extends ReportBuilder<ClickReportBuilder> {
    public ClickReportBuilder(String reportId) {
        super(EVENT_CLICK, reportId);
    }

    /**
     * withAd, setup and withRequest all delegate here, so each one attaches the same three fields
     * and returns what request returns.
     */
    public ClickReportBuilder init(AdapterRequestParams params, String network, String adId) {
        return request(params, network, adId);
    }

    public ClickReportBuilder withAd(AdapterRequestParams params, String network, String adId) {
        return init(params, network, adId);
    }

    public ClickReportBuilder setup(AdapterRequestParams params, String network, String adId) {
        return init(params, network, adId);
    }

    public ClickReportBuilder withRequest(AdapterRequestParams params, String network, String adId) {
        return init(params, network, adId);
    }
}
