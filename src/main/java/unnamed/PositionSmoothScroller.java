package unnamed;

import android.content.Context;
import android.support.v7.widget.LinearSmoothScroller;

/**
 * Scrolls until the target item's top meets the list's top.
 */
public class PositionSmoothScroller extends LinearSmoothScroller {

    public PositionSmoothScroller(Context context) {
        super(context);
    }

    @Override
    protected int getVerticalSnapPreference() {
        return SNAP_TO_START;
    }
}
