package unnamed;

// Stand-in for the consent SDK's data catalogue (not in the build): no module list is known, so
// consent screens built from it have nothing to show.

import android.content.Context;

import com.fantasy.manager.api.ExposedDataWrapper;

public final class GdprManager {
    public static ExposedDataWrapper getWrapper(Context context, String group, String feature) {
        return null;
    }
}
