package unnamed;

import android.os.Bundle;

import java.util.EnumSet;
import java.util.Set;

/**
 * Options of the event sync and the hook that adds common parameters to each sync.
 */
public final class SyncConfig {

    public enum SyncMode {
        AUTO
    }

    public interface Listener {
        void onSync(Bundle bundle);
    }

    private static final Set<SyncOption> OPTIONS = EnumSet.noneOf(SyncOption.class);

    public static synchronized void setOption(SyncOption option, boolean on) {
        if (on) {
            OPTIONS.add(option);
        } else {
            OPTIONS.remove(option);
        }
    }
}
