package unnamed;

import android.view.animation.Interpolator;

/**
 * Starts fast and settles softly: 1 - (1 - t)^3.
 */
public final class SplashInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float t) {
        float rest = 1f - t;
        return 1f - rest * rest * rest;
    }
}
