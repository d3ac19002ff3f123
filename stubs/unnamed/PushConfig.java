package unnamed;

/** Stand-in for the push SDK's client configuration. */
public interface PushConfig {
    String getClientId();

    String getDeviceId();

    String getUserId();

    String getVersionName();

    String getVersionCode();

    String getProductId();
}
