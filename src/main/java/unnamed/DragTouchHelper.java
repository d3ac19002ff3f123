/*
 * Lets callbacks implement one-argument getMovementFlags and onSwiped; the final framework
 * overrides forward to them, dropping the RecyclerView and the swipe direction.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * ItemTouchHelper whose callback is told only the holder for movement flags and swipes.
 */
public final class DragTouchHelper extends ItemTouchHelper {

    public DragTouchHelper(Callback callback) {
        super(callback);
    }

    public abstract static class Callback extends ItemTouchHelper.Callback {
        public abstract int getMovementFlags(RecyclerView.ViewHolder viewHolder);

        public abstract void onSwiped(RecyclerView.ViewHolder viewHolder);

        @Override
        public final int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            return getMovementFlags(viewHolder);
        }

        @Override
        public final void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            // The direction is lost here, so subclasses cannot tell which way the item was swiped.
            onSwiped(viewHolder);
        }
    }
}
