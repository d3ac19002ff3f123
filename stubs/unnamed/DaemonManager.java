package unnamed;

import android.content.Context;

import com.lachesis.common.AlexListener;

/**
 * Stand-in for the Lachesis keep-alive SDK's entry point. It keeps what it is given and keeps no
 * process alive.
 */
public final class DaemonManager {
    static AlexListener logger;
    static String processName;
    static int option;
    static DaemonConfig config;

    private DaemonManager() {
    }

    public static void setLogger(AlexListener listener) {
        logger = listener;
    }

    public static void setProcessName(String name) {
        processName = name;
    }

    /** Daemon switches from the app's global config. */
    public static void applyOption(int daemonOption) {
        option = daemonOption;
    }

    public static void start(Context context, DaemonConfig daemonConfig) {
        config = daemonConfig;
    }
}
