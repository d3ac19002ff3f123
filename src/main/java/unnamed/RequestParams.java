package unnamed;

/**
 * The options of one ad request as the AppLovin and AppMonet adapters read them (set by the ad
 * front end), and, as Builder, the form body under the name the login and credit code use.
 */
public final class RequestParams {
    public String adUnitId;
    /**
     * The key the adapters store the served network and unit under.
     */
    public String adKey;
    /**
     * 0 or less keeps an adapter's own timeout (AppLovin) or fires at once (AppMonet).
     */
    public long timeoutMillis;
    public boolean loadBannerImage;
    public boolean loadIconImage;
    public boolean disabled;

    /**
     * True when image preloading is switched off for this request.
     */
    public boolean isDisabled() {
        return disabled;
    }

    public static final class Builder extends FormHttpBody.Builder<Builder> {
        public Builder put(String name, String value) {
            return add(name, value);
        }
    }
}
