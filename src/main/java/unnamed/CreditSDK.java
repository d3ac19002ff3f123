package unnamed;

/**
 * Entry to the credit module's config: the shared CreditConfig and the image loader of its
 * screens.
 */
public final class CreditSDK {
    public static final class ConfigHolder {
        public static final CreditConfig config = CreditConfig.Holder.instance;
    }

    public static Object getImageLoader() {
        return AnalyticsHelper.getImageLoader();
    }
}
