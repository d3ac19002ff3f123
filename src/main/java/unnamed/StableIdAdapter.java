/*
 * Gives each item an id that follows the item object, not its position: subclasses fill idMap
 * keyed by item, and getItemId looks the item up there.
 */
package unnamed;

import android.widget.BaseAdapter;

import java.util.HashMap;

/**
 * Base adapter class that supports providing stable IDs for items.
 */
public abstract class StableIdAdapter extends BaseAdapter implements ItemMoveListener{

    int nextId = 0;
    HashMap<Object,Integer> idMap = new HashMap<Object, Integer>();

    public final long getItemId(int position) {
        if(position < 0 || position >= idMap.size()){
            return -1;
        }
        Object item = getItem(position);
        return idMap.get(item);
    }

    public final boolean hasStableIds() {
        return true;
    }

}
