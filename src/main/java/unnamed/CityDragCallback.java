/*
 * Reorders city rows by vertical drag and reports each move to a CityMoveListener. Drags are
 * started only from outside, never by a long press on the row.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;

public final class CityDragCallback extends DragTouchHelper.Callback {
    private CityMoveListener listener;

    public CityDragCallback(CityMoveListener listener) {
        this.listener = listener;
    }

    @Override
    public final boolean isLongPressDragEnabled() {
        // A drag must be requested explicitly, as CityItemViewHolder does through onStartDrag when
        // its handle is long-pressed.
        return false;
    }

    @Override
    public final int getMovementFlags(RecyclerView.ViewHolder viewHolder) {
        // Drag flags 3 and swipe flags 0, so no swipe direction is enabled.
        return makeMovementFlags(3, 0);
    }

    @Override
    public final boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // The last row is not a drop target.
        if (target.getAdapterPosition() != recyclerView.getAdapter().getItemCount() - 1) {
            this.listener.onItemMoved(source.getAdapterPosition(), target.getAdapterPosition());
        }
        // True is returned even when a drop on the last row is not reported.
        return true;
    }

    @Override
    public final void onSwiped(RecyclerView.ViewHolder viewHolder) {
    }
}
