package unnamed;

/** A click on a bound ad. */
public final class ClickReportBuilder extends ReportBuilder<ClickReportBuilder> {
    public ClickReportBuilder(String reportId) {
        super(EVENT_CLICK, reportId);
    }

    public ClickReportBuilder init(RequestParams2 params, String network, String adId) {
        return request(params, network, adId);
    }

    public ClickReportBuilder withAd(RequestParams2 params, String network, String adId) {
        return init(params, network, adId);
    }

    public ClickReportBuilder setup(RequestParams2 params, String network, String adId) {
        return init(params, network, adId);
    }

    public ClickReportBuilder withRequest(RequestParams2 params, String network, String adId) {
        return init(params, network, adId);
    }
}
