package unnamed;

import android.content.Context;

/**
 * Work done when an upgrade brings new terms.
 */
public final class GuideUpgrade {

    /** Clears the cloud flags of the old terms, so the notice may be posted again. */
    public static final class ResetTask implements Runnable {
        private final Context context;

        public ResetTask(Context context) {
            this.context = context.getApplicationContext();
        }

        @Override
        public void run() {
            GuidePrefs.prefs(context).edit().remove("p_k_cloud_flag").apply();
            GuideConfig.getInstance().reset();
        }
    }
}
