/*
 * Holds one shared list of DownloadInfo tasks, reached through Holder.get(); add appends a task
 * and remove drops its first equal entry.
 */
package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The downloads the browser started and is waiting to hear finished. */
public final class DownloadTaskCenter {
    /**
     * Copy-on-write, so a loop over tasks sees a snapshot and edits made during it never throw.
     */
    public final List<DownloadInfo> tasks = new CopyOnWriteArrayList<>();

    public void add(DownloadInfo task) {
        tasks.add(task);
    }

    public void remove(DownloadInfo task) {
        tasks.remove(task);
    }

    public static final class Holder {
        private static final DownloadTaskCenter INSTANCE = new DownloadTaskCenter();

        public static DownloadTaskCenter get() {
            return INSTANCE;
        }
    }
}
