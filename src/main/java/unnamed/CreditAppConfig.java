package unnamed;

/**
 * The host app supplies its credit app id and key through this interface.
 */
public interface CreditAppConfig {
    String getAppId();

    String getAppKey();

    /** Title and text of the invite share, when the host app sets its own. */
    String getShareTitle();

    String getShareContent();
}
