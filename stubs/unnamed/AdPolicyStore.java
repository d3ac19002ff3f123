// Stand-in for the ad front end's cloud ad policy (part of the ad SDK that is not rebuilt): the stand-in loads
// nothing, so a pushed policy file changes nothing.
package unnamed;

import android.content.Context;

public final class AdPolicyStore {
    public static void reload(Context context) {
    }
}
