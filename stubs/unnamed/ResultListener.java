package unnamed;

/**
 * Stand-in for the Matisse picker's selection listener that a selection spec keeps; the picker
 * stand-in returns its result through onActivityResult, so nothing is called on it.
 */
public interface ResultListener {
}
