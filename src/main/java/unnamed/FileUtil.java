package unnamed;

import android.content.Context;

import java.io.File;

/** The app's cache folder and the page scripts the game pages run. */
public final class FileUtil {

    public static File getCacheDirectory(Context context) {
        return context.getCacheDir();
    }

    /** The javascript: address that turns a page dark, or back to day. */
    public static String getNightModeScript(Context context, boolean night) {
        return AssetReader.getNightModeUrl(context, night);
    }
}
