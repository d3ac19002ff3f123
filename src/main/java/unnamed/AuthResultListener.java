package unnamed;

/**
 * Receives a feature type, an outcome flag and optional account info after consent changes.
 */
public interface AuthResultListener {
    public void onResult(int featureType, boolean status, AccountInfo accountInfo);
}
