/*
 * Receives a request to move the item at one position to another.
 */
package unnamed;

public interface ItemMoveListener {
    void onItemMoved(int fromPosition, int toPosition);
}
