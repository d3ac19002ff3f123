/*
 * Row callbacks: a position action, where -1 comes from the add row, and a request to start
 * dragging a holder.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;

public interface CityActionListener {
    void onPositionAction(int position);

    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
