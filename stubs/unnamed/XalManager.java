package unnamed;

// Stand-in for the hot-word and event SDK (not in the build): it starts nothing and reports no
// events to its listener.

import android.content.Context;

public final class XalManager {
    public static void init(Context context, boolean hotWordEnabled) {
    }

    public static void setListener(XalListener listener) {
    }
}
