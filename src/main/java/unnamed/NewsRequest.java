package unnamed;

/**
 * A news channel requested by the news center.
 */
public abstract class NewsRequest extends NewsChannel {
}
