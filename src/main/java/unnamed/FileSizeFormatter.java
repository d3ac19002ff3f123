/*
 * Formats a byte count: under 1024 as whole bytes, with negatives shown as "0 B"; otherwise it
 * divides by 1024 per unit, up to TB, and prints one decimal with a US dot.
 */
package unnamed;

import java.util.Locale;

/** Byte counts as people read them: "512 B", "1.5 KB", "20.0 MB". */
public final class FileSizeFormatter {
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    public static String format(long bytes) {
        if (bytes < 1024) {
            return Math.max(bytes, 0) + " B";
        }
        double value = bytes;
        int unit = 0;
        // Example: 1536 gives 1.5 with unit 1, so "1.5 KB".
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f %s", value, UNITS[unit]);
    }
}
