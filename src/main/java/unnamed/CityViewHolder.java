/*
 * Base row holder that finds the drag handle, delete button and name text once per view and holds
 * the action listener that subclasses call.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.weathersdk.weather.domain.model.city.CityInfo;

public abstract class CityViewHolder extends RecyclerView.ViewHolder {
    protected View dragHandle;
    protected View deleteButton;
    protected TextView nameText;
    protected Context context;
    /**
     * Stays null until setListener is called, so subclasses check it before each call.
     */
    protected CityActionListener listener;

    /**
     * Views come from the item layout by id. A layout without one of these ids leaves that field
     * null.
     */
    public CityViewHolder(View itemView) {
        super(itemView);
        this.context = itemView.getContext();
        this.dragHandle = itemView.findViewById(R.id.btn_drag);
        this.deleteButton = itemView.findViewById(R.id.btn_delete);
        this.nameText = (TextView) itemView.findViewById(R.id.list_item_text_city);
    }

    public final void setListener(CityActionListener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing by default. Rows that show a city override it.
     */
    public void bind(CityInfo cityInfo) {
    }
}
