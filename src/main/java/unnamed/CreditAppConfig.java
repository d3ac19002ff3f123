package unnamed;

/**
 * The host app supplies its credit app id and key through this interface.
 */
public interface CreditAppConfig {
    String getAppId();

    String getAppKey();
}
