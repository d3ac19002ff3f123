/*
 * Fills an impression report: the request parameters, ad id and network, then the ad's title and
 * call-to-action text.
 */
package unnamed;

/** The first impression of a bound ad, with the texts it showed. */
public final class LoadReportBuilder extends ReportBuilder<LoadReportBuilder> {
    public LoadReportBuilder(String reportId) {
        super(EVENT_IMPRESSION, reportId);
    }

    /**
     * Takes the ad id before the network but passes them to request in the opposite order; withAd,
     * setup and withRequest all delegate here.
     */
    public LoadReportBuilder init(AdapterRequestParams params, String adId, String network) {
        return request(params, network, adId);
    }

    public LoadReportBuilder withAd(AdapterRequestParams params, String adId, String network) {
        return init(params, adId, network);
    }

    public LoadReportBuilder setup(AdapterRequestParams params, String adId, String network) {
        return init(params, adId, network);
    }

    public LoadReportBuilder withRequest(AdapterRequestParams params, String adId, String network) {
        return init(params, adId, network);
    }

    /**
     * Stores the texts under title_s and cta_s; a null ad leaves the fields as they were.
     * withContent, withAd and withListener all delegate here.
     */
    public LoadReportBuilder setAd(BaseNativeAd ad) {
        if (ad != null) {
            fields.putString("title_s", ad.title);
            fields.putString("cta_s", ad.callToAction);
        }
        return this;
    }

    public LoadReportBuilder withContent(BaseNativeAd ad) {
        return setAd(ad);
    }

    public LoadReportBuilder withAd(BaseNativeAd ad) {
        return setAd(ad);
    }

    public LoadReportBuilder withListener(BaseNativeAd ad) {
        return setAd(ad);
    }
}
