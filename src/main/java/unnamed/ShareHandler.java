package unnamed;

/**
 * One way of sending a ShareDialog's content: through a share SDK or a plain SEND intent.
 */
public interface ShareHandler {
    void share();
}
