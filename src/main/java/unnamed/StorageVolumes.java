/*
 * Lists where downloads can go: the shared storage directory always comes first, then the
 * removable card when StorageHelper finds one mounted. Each entry keeps its path, its kind and its
 * byte sizes, read once when the entry is made.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The device's shared storage and the removable card, with their sizes. */
public final class StorageVolumes {

    public static List<StorageVolume> getVolumes(Context context) {
        List<StorageVolume> volumes = new ArrayList<>(2);
        volumes.add(new StorageVolume(Environment.getExternalStorageDirectory(), StorageVolume.VolumeType.INTERNAL));
        // The card comes from StorageHelper, so a card that is present but not mounted is left out
        // and the list holds only the shared storage entry.
        String external = StorageHelper.getExternalMountPath(context);
        if (external != null) {
            volumes.add(new StorageVolume(new File(external), StorageVolume.VolumeType.EXTERNAL));
        }
        return volumes;
    }

    public static final class StorageVolume {
        public enum VolumeType { INTERNAL, EXTERNAL }

        public final String path;
        public final VolumeType type;
        public final long totalBytes;
        public final long freeBytes;

        StorageVolume(File dir, VolumeType type) {
            this.path = dir.getPath();
            this.type = type;
            // The sizes are a snapshot taken here and are not updated later; File reports 0 for a
            // directory that does not exist.
            this.totalBytes = dir.getTotalSpace();
            this.freeBytes = dir.getUsableSpace();
        }
    }
}
