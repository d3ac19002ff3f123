package unnamed;

import java.io.File;

/** Deletes files and whole folders. */
public final class FileCleaner {
    private FileCleaner() {
    }

    /** Deletes each file, and each folder with everything in it; null entries are skipped. */
    public static void deleteAll(File[] files) {
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file == null) {
                continue;
            }
            if (file.isDirectory()) {
                deleteAll(file.listFiles());
            }
            file.delete();
        }
    }
}
