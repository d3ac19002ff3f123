package unnamed;

import java.io.File;

/** The space a file or folder (with everything in it) takes, for display. */
public final class FileFormatUtils {

    public static String formatSize(File file) {
        return FileSizeFormatter.format(sizeOf(file));
    }

    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }
}
