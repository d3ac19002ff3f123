package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spacing of the notify-clean feed: a margin around every row, so the rows read as cards.
 */
public class FlowItemDecoration extends RecyclerView.ItemDecoration {
    private final int margin;

    public FlowItemDecoration(Context context) {
        this.margin = (int) SizeUtils.dipToPx(context, 8);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(margin, margin, margin, 0);
    }
}
