/*
 * Shows the VIP goods offers as a list of selectable cards, with an optional redeem item after the
 * last card. getItemCount and getItemViewType decide where the redeem item sits,
 * onCreateViewHolder inflates the layout for each kind, and onBindViewHolder fills each card and
 * moves the selection when one is tapped. The chosen index lives in selectedPosition, which
 * getSelectedGoods reads back.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.ellalor.credit.entity.GoodsModel;

public final class VipGoodsAdapter extends RecyclerView.Adapter {
    List<GoodsModel> goods;
    Context context;
    int layoutRes;
    /**
     * Starts at 0, so an untouched list has its first offer chosen.
     */
    int selectedPosition = 0;
    /**
     * May stay null; a tap on the redeem item then does nothing.
     */
    View.OnClickListener redeemClickListener;
    private boolean showRedeem;

    public VipGoodsAdapter(Context context, List<GoodsModel> goods) {
        this(context, goods, R.layout.cd_item_vip_card);
    }
    private VipGoodsAdapter(Context adapterContext, List<GoodsModel> goods, int itemViewRes) {
        context = adapterContext;
        this.goods = goods;
        layoutRes = itemViewRes;
        showRedeem = false;
    }
    public final GoodsModel getSelectedGoods() {
        // Null when there is no list or the index is past its end, e.g. an empty list with index
        // 0.
        if(goods != null && selectedPosition < goods.size()) {
            return goods.get(selectedPosition);
        }
        return null;
    }
    @Override
    public final int getItemCount() {
        int count = goods == null ? 0 : goods.size();
        // A null or empty list shows no rows, not even the redeem item.
        if (count <= 0) return 0;
        return showRedeem ? count+1 : count;
    }

    // 17: trailing redeem item, 18: goods item
    @Override
    public final int getItemViewType(int position) {
        // Only the last row can be the redeem item, so every other position maps straight to
        // goods.get(position); with three offers and redeem shown, the count is 4 and position 3
        // is type 17.
        if (showRedeem && position == getItemCount() - 1) {
            return 17;
        }
        return 18;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        switch (getItemViewType(position)) {
            case 17:
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (redeemClickListener != null) {
                            redeemClickListener.onClick(view);
                        }
                    }
                });
                break;
            case 18:
                GoodsModel goodsModel = goods.get(position);
                GoodsViewHolder vh = (GoodsViewHolder) holder;
                vh.scoreView.setText(String.valueOf(goodsModel.credit));
                vh.timeNumView.setText(String.valueOf(CreditUtils.toMonths(goodsModel.validity)));
                vh.imageLayout.setSelected(position == selectedPosition);
                vh.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (selectedPosition != position) {
                            // Both the old and the new card are rebound, so one loses its
                            // highlight and the other gains it; tapping the chosen card again
                            // changes nothing.
                            int oldPos = selectedPosition;
                            selectedPosition = position;
                            notifyItemChanged(oldPos);
                            notifyItemChanged(selectedPosition);
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 17:
                View layout = LayoutInflater.from(context).inflate(R.layout.cd_item_vip_list_redeem, parent, false);
                // RecyclerView.ViewHolder is abstract, hence the anonymous subclass; the redeem
                // row needs no view fields since binding only sets a click listener.
                return new RecyclerView.ViewHolder(layout) {
                    @Override
                    public String toString() {
                        return super.toString();
                    }
                };

            case 18:
                // layoutRes is the VIP card layout for adapters built by the public constructor.
                View goodsLayout = LayoutInflater.from(context).inflate(layoutRes, parent, false);
                return new GoodsViewHolder(goodsLayout);
        }
        return null;
    }
    final class GoodsViewHolder extends RecyclerView.ViewHolder {
        View imageLayout;
        TextView scoreView;
        TextView timeNumView;
        TextView timeUnitView;

        public GoodsViewHolder(View itemView) {
            super(itemView);
            imageLayout = ViewFinder.find(itemView, R.id.vip_img_layout);
            timeNumView = (TextView) ViewFinder.find(itemView, R.id.vip_time_num_tv);
            timeUnitView = (TextView) ViewFinder.find(itemView, R.id.vip_time_unit_tv);
            scoreView = (TextView) ViewFinder.find(itemView, R.id.score_tv);
        }
    }
}
