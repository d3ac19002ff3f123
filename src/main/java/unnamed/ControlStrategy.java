package unnamed;

import android.content.Context;

/**
 * Whether the connection control strategy currently limits the ad modules (kept across starts),
 * and who is told when that changes.
 */
public final class ControlStrategy {

    public static ControlStrategyListener listener;

    public static boolean isLimited(Context context) {
        return context.getSharedPreferences("control_strategy", Context.MODE_PRIVATE).getBoolean("limited", false);
    }

    static void setLimited(Context context, boolean limited) {
        context.getSharedPreferences("control_strategy", Context.MODE_PRIVATE).edit().putBoolean("limited", limited).apply();
    }

    /** Answers other modules whether the strategy limits them. */
    public static final class ControlStrategyTeller {
        final Context context;

        public ControlStrategyTeller(Context context) {
            this.context = context.getApplicationContext();
        }

        public boolean isLimited() {
            return ControlStrategy.isLimited(context);
        }
    }
}
