/*
 * Abstract byte payload plus its content type; subclasses may override isCacheable.
 */
package unnamed;

public abstract class BinaryContent {
    public abstract byte[] getBytes();

    public abstract String getContentType();

    protected boolean isCacheable() {
        return false;
    }
}
