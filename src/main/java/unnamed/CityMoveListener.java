/*
 * Receives a move from one adapter position to another, as reported by CityDragCallback.onMove.
 */
package unnamed;

public interface CityMoveListener {
    void onItemMoved(int fromPosition, int toPosition);
}
