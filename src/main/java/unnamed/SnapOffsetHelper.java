/*
 * LinearSnapHelper whose snapping can be switched off through snapDisabled; while it is set, the
 * snap distance is reported as zero on both axes, so the list stays where scrolling left it.
 */
package unnamed;

import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView滚动处理.
 */
public final class SnapOffsetHelper extends LinearSnapHelper {
    public boolean snapDisabled = false;

    @Override
    public final int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View view) {
        if (snapDisabled) {
            return new int[]{0, 0};
        }
        return super.calculateDistanceToFinalSnap(layoutManager, view);
    }
}
