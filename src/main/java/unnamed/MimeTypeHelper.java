package unnamed;

import android.content.Context;
import android.text.TextUtils;

/** The type to open a downloaded file with: from its name when the stored type says nothing. */
public final class MimeTypeHelper {

    public static String getMimeType(Context context, String path, String storedType) {
        if (!TextUtils.isEmpty(storedType) && !"application/octet-stream".equalsIgnoreCase(storedType)
                && !"text/plain".equalsIgnoreCase(storedType)) {
            return storedType;
        }
        String byName = AssetReader.getMimeType(path);
        return byName != null ? byName : TextUtils.isEmpty(storedType) ? "*/*" : storedType;
    }
}
