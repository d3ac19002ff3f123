/*
 * Creates the app's external downloads folder if it is missing, and does nothing when external
 * storage gives no folder.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Makes the folder downloads are saved to.
 */
public final class DownloadHelper {

    public static void init(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir != null && !dir.isDirectory()) {
            dir.mkdirs();
        }
    }
}
