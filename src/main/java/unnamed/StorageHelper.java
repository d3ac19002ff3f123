package unnamed;

import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.text.TextUtils;

import java.io.File;

/** The removable card, if one is in, and the download folder as the settings show it. */
public final class StorageHelper {

    /** Where a mounted removable volume lives, or null. */
    public static String getExternalMountPath(Context context) {
        StorageManager manager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        if (manager == null) {
            return null;
        }
        for (StorageVolume volume : manager.getStorageVolumes()) {
            if (volume.isRemovable() && Environment.MEDIA_MOUNTED.equals(volume.getState())
                    && volume.getDirectory() != null) {
                return volume.getDirectory().getPath();
            }
        }
        return null;
    }

    public static boolean isExternalAvailable(Context context) {
        return getExternalMountPath(context) != null;
    }

    public static boolean isExternalStorageReady(Context context) {
        return isExternalAvailable(context);
    }

    public static boolean isExternalStorageMounted(Context context) {
        return isExternalAvailable(context);
    }

    public static String getDownloadPath(Context context) {
        return AssetReader.getDownloadPath(context);
    }

    /** The folder as "Internal storage/Download" or "SD card/..." for the settings rows. */
    public static String getCurrentPath(Context context) {
        String relative = PrefsHelper.getString(context, "sp_key_download_relative_path", null);
        if (TextUtils.isEmpty(relative)) {
            return AssetReader.getDownloadPath(context);
        }
        boolean external = PrefsHelper.getBoolean(context, "sp_key_is_download_path_external", false);
        return context.getString(external ? com.selvivo.browser.R.string.external_storage
                : com.selvivo.browser.R.string.internal_storage) + relative;
    }

    public static String getStoragePath(Context context) {
        return getCurrentPath(context);
    }

    /**
     * A folder chosen on a card that is gone falls back to the default folder; the folder is then
     * made if missing.
     */
    public static void initStorage(Context context) {
        if (PrefsHelper.getBoolean(context, "sp_key_is_download_path_external", false) && !isExternalAvailable(context)) {
            PrefsHelper.putString(context, "sp_key_download_file_path", AssetReader.getDownloadPath());
            PrefsHelper.putBoolean(context, "sp_key_is_download_path_external", false);
            PrefsHelper.putString(context, "sp_key_download_relative_path",
                    File.separator + Environment.DIRECTORY_DOWNLOADS);
        }
        AssetReader.init(context);
    }
}
