package unnamed;

/**
 * The news center's text size setting, handed from the news view to its pages; none is set
 * unless the host gives one.
 */
public final class FontSizeHelper {
}
