/*
 * Callback pair notified when an item of type T is added or removed.
 */
package unnamed;

public interface ItemListener<T> {
    void onItemAdded(T item);

    void onItemRemoved(T item);
}
