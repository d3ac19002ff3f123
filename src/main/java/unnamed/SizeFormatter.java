package unnamed;

/** A volume size for display, or the given placeholder when the size is unknown (negative). */
public final class SizeFormatter {

    public static CharSequence format(long bytes, String unknown) {
        return bytes < 0 ? unknown : FileSizeFormatter.format(bytes);
    }
}
