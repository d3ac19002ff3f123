package unnamed;

import android.Manifest;

/** Groups of runtime permissions asked for together. */
public final class PermissionConstants {
    public static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private PermissionConstants() {
    }
}
