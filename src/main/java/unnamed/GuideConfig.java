package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.Map;

/**
 * The app-wide privacy guide: who hosts it (the callback the Application installs), the user's
 * consent (state) and the guide screen that asks for it (guide, whose type is the callback's style:
 * 1 block, 2 notify, 3 privacy).
 */
public final class GuideConfig {

    /** Set once the Application has run its guide setup in this process. */
    public static boolean initialized;

    private static GuideConfig instance;

    public Callback callback;
    public Context context;
    public final GuideState state = new GuideState();
    public final Guide guide = new Guide();
    public final ConsentListener listener = new ConsentListener();
    private Boolean update;

    public static synchronized GuideConfig getInstance() {
        if (instance == null) {
            instance = new GuideConfig();
        }
        return instance;
    }

    public static Context getAppContext() {
        Context context = getInstance().context;
        return context != null ? context : AppHolder.app;
    }

    /** Whether this install came from an older version of the guide (a previous version is kept). */
    public boolean isUpdate() {
        if (update == null) {
            Context context = getAppContext();
            update = context != null
                    && !TextUtils.isEmpty(GuidePrefs.store.getString(context, GuideKeys.PREVIOUS_VERSION, ""));
        }
        return update;
    }

    /** Forgets the cached update state, so the next read sees the stored versions. */
    public void reset() {
        update = null;
    }

    /** The guide's screens log their events only when a host takes them. */
    public boolean isStatsEnabled() {
        return callback != null;
    }

    public PageInfo getPageInfo() {
        return callback == null ? null : callback.getPageInfo();
    }

    /** The activity a guide notification opens: the launcher. */
    public String getLandingActivity() {
        return callback == null ? null : callback.getLaunchActivity();
    }

    /** What the host application tells the guide. */
    public interface Callback {
        String getLaunchActivity();

        String getSettingsActivity();

        String getChannelId();

        PageInfo getPageInfo();

        boolean isEnabled();

        Map<String, Integer> getVersionMap();

        int getStyle();

        String getProcessName();

        void log(int behaviour, Bundle bundle);
    }

    /** What the guide pages show of the product. */
    public static final class PageInfo {
        public int smallIcon = R.drawable.ic_launcher;
        public int logoRes = R.drawable.ic_launcher;
        public final String introText;

        public PageInfo(String introText) {
            this.introText = introText;
        }
    }

    /** The guide screen the launcher shows while consent is missing, and where it leads after. */
    public final class Guide {
        public int getGuideType() {
            return callback == null ? 0 : callback.getStyle();
        }

        public String getNextActivityName() {
            return callback == null ? null : callback.getLaunchActivity();
        }
    }

    /** Told when the user has answered a guide; agreeing records the consent. */
    public final class ConsentListener {
        public void onFocusChanged(boolean agreed) {
            if (agreed) {
                state.setAccepted(true);
            }
        }
    }
}
