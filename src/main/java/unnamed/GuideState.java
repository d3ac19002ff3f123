package unnamed;

import android.content.Context;

/**
 * The user's privacy consent, kept in the guide's preferences: whether it is given and for which
 * version of the terms. Without a context nothing is accepted.
 */
public final class GuideState {

    public boolean isAccepted() {
        Context context = GuideConfig.getAppContext();
        return context != null && GuidePrefs.prefs(context).getBoolean("p_k_accepted", false);
    }

    public void setAccepted(boolean accepted) {
        Context context = GuideConfig.getAppContext();
        if (context != null) {
            GuidePrefs.prefs(context).edit().putBoolean("p_k_accepted", accepted).apply();
        }
    }

    public int getAcceptedVersion(Context context) {
        return GuidePrefs.prefs(context).getInt("p_k_accepted_version", 0);
    }

    public void setAcceptedVersion(int version) {
        Context context = GuideConfig.getAppContext();
        if (context != null) {
            GuidePrefs.prefs(context).edit().putInt("p_k_accepted_version", version).apply();
        }
    }
}
