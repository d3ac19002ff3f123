// Stand-in for the native ad front end's start-up preload (part of the ad SDK that is not rebuilt): the
// stand-in front end keeps no ad cache, so there is nothing to preload.
package unnamed;

import android.content.Context;

public final class AdPreloader {
    public static void init(Context context) {
    }
}
