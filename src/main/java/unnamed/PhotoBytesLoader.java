package unnamed;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Reads a contact photo (a content URI such as the contacts provider's photo URI) into memory.
 */
public final class PhotoBytesLoader {

    /** The photo's bytes, or null when there is no path or it can't be read. */
    public static byte[] load(String photoPath, Context context) {
        if (TextUtils.isEmpty(photoPath)) {
            return null;
        }
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(Uri.parse(photoPath));
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
