package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Files of picked and cropped pictures.
 */
public final class ImageSaver {
    /**
     * The file path behind a picked image: a file uri's path, or the media store's DATA column;
     * the uri's last segment when neither is known.
     */
    public static String getPath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor c = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (c != null && c.moveToFirst() && c.getString(0) != null) {
                return c.getString(0);
            }
        } catch (RuntimeException ignored) {
        }
        return uri.getLastPathSegment();
    }

    public static String resolvePath(Context context, Uri uri) {
        return getPath(context, uri);
    }

    /**
     * Writes bitmap as JPEG to the file uri dest; false when there is no bitmap or writing fails.
     */
    public static boolean save(Context context, Uri dest, Bitmap bitmap) {
        if (bitmap == null || dest == null || dest.getPath() == null) {
            return false;
        }
        File file = new File(dest.getPath());
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return false;
        }
    }
}
