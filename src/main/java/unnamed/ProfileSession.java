package unnamed;

import android.content.Context;
import android.os.Bundle;

/**
 * A profile visit that earns a reward: its extras carry k_ra_imp_info, the reward text of the
 * profile's completion tip. instance is null when the profile was opened without one.
 */
public final class ProfileSession {
    public static volatile ProfileSession instance;
    private final Bundle extras;

    public ProfileSession(Bundle extras) {
        this.extras = extras;
    }

    public Bundle getExtras() {
        return extras;
    }

    /**
     * Whether the completion tip is hidden: always without a session.
     */
    public static boolean isHidden(Context context, int[] profileScopes) {
        return instance == null;
    }
}
