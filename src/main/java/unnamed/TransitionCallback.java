/*
 * Lifecycle of one animation layer: attach, size change, enter and exit transition start and
 * finish, per-frame draw, progress updates and reset. IconClusterDrawer uses the boolean results
 * to tell whether it acted, and uses the result of draw to tell whether the frame is still
 * animating.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;

public interface TransitionCallback {
    void attach(Context context, BoostContext boostContext);

    boolean onSizeChanged(BoostContext boostContext, int width, int height);

    boolean onEnterTransitionStart(BoostContext boostContext);

    boolean onEnterTransitionFinish(BoostContext boostContext);

    boolean onExitTransitionStart(BoostContext boostContext);

    boolean onExitTransitionFinish(BoostContext boostContext);

    boolean draw(Canvas canvas);

    boolean onProgressUpdate(BoostContext boostContext);

    void reset();
}
