package unnamed;

import android.view.View;

/**
 * Click listener kept on a recycled list row: it reports the row's current position and the id of
 * the clicked view.
 */
public final class ItemClickTag implements View.OnClickListener {
    public interface ItemClickCallback {
        void onItemClick(View v, int position, int whichView);
    }

    public int position;
    private final ItemClickCallback callback;

    public ItemClickTag(ItemClickCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        if (callback != null) {
            callback.onItemClick(v, position, v.getId());
        }
    }
}
