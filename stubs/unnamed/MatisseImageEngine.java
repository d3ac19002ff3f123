package unnamed;

/**
 * Stand-in for the Matisse picker's thumbnail loader. The stand-in picker hands selection to the
 * system picker and draws no thumbnails, so it asks this engine for nothing.
 */
public class MatisseImageEngine {
}
