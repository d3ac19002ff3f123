package unnamed;

/**
 * Source of the remote values a retry reads, such as its delay in minutes.
 */
public interface ConfigProvider {

    long getLong(String key);
}
