package unnamed;

/**
 * Gives the delay named by key, in minutes.
 */
public interface DelayProvider {
    long getDelay(String key);
}
