package unnamed;

import android.os.Bundle;

/**
 * Arguments the profile screen keeps between visits (profile_scopes), in one shared Bundle.
 */
public final class ProfileArgs {
    private static final ProfileArgs INSTANCE = new ProfileArgs();
    public final Bundle extras = new Bundle();

    public static final class Builder {
        public static ProfileArgs build() {
            return INSTANCE;
        }
    }
}
