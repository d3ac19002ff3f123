package unnamed;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;
import java.util.List;

/** Checks before writing a download: the folder can be used and has room for the file. */
public final class StorageChecker {

    /** The chosen download folder exists, or can be made, and can be written. */
    public static boolean isStorageAvailable(Context context) {
        File dir = new File(AssetReader.getDownloadPath(context));
        return (dir.isDirectory() || dir.mkdirs()) && dir.canWrite();
    }

    /**
     * Whether the folder's volume has room for the bytes (unknown sizes pass); tells the user when
     * it has not.
     */
    public static boolean hasEnoughSpace(Context context, String directory, long bytes) {
        if (bytes <= 0 || TextUtils.isEmpty(directory)) {
            return true;
        }
        File dir = new File(directory);
        while (dir != null && !dir.exists()) {
            dir = dir.getParentFile();
        }
        if (dir != null && dir.getUsableSpace() >= bytes) {
            return true;
        }
        ToastUtils.showToast(context, context.getString(com.selvivo.browser.R.string.download_no_space), Toast.LENGTH_SHORT);
        return false;
    }

    /** Whether the list holds the same app component as the info. */
    public static boolean containsApp(List<ResolveInfo> infos, ResolveInfo info) {
        if (infos == null || info == null || info.activityInfo == null) {
            return false;
        }
        for (ResolveInfo each : infos) {
            if (each != null && each.activityInfo != null
                    && TextUtils.equals(each.activityInfo.packageName, info.activityInfo.packageName)
                    && TextUtils.equals(each.activityInfo.name, info.activityInfo.name)) {
                return true;
            }
        }
        return false;
    }
}
