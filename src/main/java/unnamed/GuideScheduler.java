package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * The guide's main-thread handler in the guide process. Message 1001 (process start) records the
 * start time and counts the starts while consent is missing.
 */
public final class GuideScheduler implements Handler.Callback {

    public final Handler handler = new Handler(Looper.getMainLooper(), this);

    @Override
    public boolean handleMessage(Message msg) {
        Context context = GuideConfig.getAppContext();
        if (msg.what == 1001 && context != null) {
            GuidePrefs.prefs(context).edit().putLong("p_k_last_start", System.currentTimeMillis())
                    .putInt("s_t_n", GuidePrefs.getFlags(context, "s_t_n")
                            + (GuideConfig.getInstance().state.isAccepted() ? 0 : 1)).apply();
            return true;
        }
        return false;
    }

    public static final class Holder {
        public static final GuideScheduler INSTANCE = new GuideScheduler();
    }
}
