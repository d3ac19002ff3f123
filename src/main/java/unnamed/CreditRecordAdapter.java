/*
 * Shows credit records in a RecyclerView, one row per CreditModel, with a title, a formatted time
 * and a score cell whose content depends on the record subtype. Rows use the layout given to the
 * three-argument constructor or a default one. A click on a row is passed to clickListener when
 * one is set.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import org.ellalor.credit.entity.CreditExchangeModel;
import org.ellalor.credit.entity.CreditHistoryModel;

public final class CreditRecordAdapter<T extends CreditModel> extends BaseListAdapter<List<T>> {
    /**
     * Field initializers run after the superclass constructor returns, so resources must already
     * be set by the base adapter at that point.
     */
    int yellowColor = resources.getColor(R.color.credit_yellow_color);
    int greenColor = resources.getColor(R.color.credit_text_green);
    int layoutRes;
    public ItemClickListener clickListener;
    public interface ItemClickListener<T extends CreditModel> {
        void onItemClick(T record);
    }
    public CreditRecordAdapter(Context context, RecyclerView recyclerView) {
        super(context, recyclerView, true);
    }

    public CreditRecordAdapter(Context context, RecyclerView view, int itemViewRes) {
        this(context, view);
        this.layoutRes = itemViewRes;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // layoutRes stays 0 when the two-argument constructor is used, and 0 selects the default
        // row layout.
        if(layoutRes > 0) {
            return new CreditRecordViewHolder(inflater.inflate(layoutRes, parent, false));
        }
        return new CreditRecordViewHolder(inflater.inflate(R.layout.cd_item_text_content, parent, false));
    }

    @Override
    public final void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        final CreditModel record = (CreditModel) ((List) items).get(position);
        CreditRecordViewHolder viewHolder = (CreditRecordViewHolder) holder;
        viewHolder.titleView.setText(record.name);
        viewHolder.timeView.setText(CreditUtils.formatDateTime(record.timestamp));
        if (record instanceof CreditHistoryModel) {
            viewHolder.itemView.setEnabled(false);
            StringBuilder sb = new StringBuilder();
            // Any status other than 2 shows the credit with a plus sign in yellow, so credit 50
            // shows "+50". Status 2 shows the bare value in green. History rows are disabled and
            // exchange rows enabled.
            if (((CreditHistoryModel)record).status != 2) {
                sb.append("+");
                sb.append(record.credit);
                viewHolder.scoreView.setTextColor(yellowColor);
            } else {
                sb.append(record.credit);
                viewHolder.scoreView.setTextColor(greenColor);
            }
            viewHolder.scoreView.setText(sb);
        } else if (record instanceof CreditExchangeModel) {
            viewHolder.itemView.setEnabled(true);
            viewHolder.scoreView.setText(R.string.exchanged_success);
        }
        // A new listener is set on every bind, so a recycled view reports the record now bound to
        // it. clickListener is read at click time, so setting it after binding still takes effect.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onItemClick(record);
                }
            }
        });
    }
}
