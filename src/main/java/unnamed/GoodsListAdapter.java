/*
 * Binds a list of goods to a RecyclerView with a single goods-card layout, and passes the list
 * through CreditUtils.toGoodsList when the adapter is built. Each bind sets the card's image,
 * name, formatted price and stock badge. It also wires a click that opens goods detail and logs an
 * analytics event. When a holder is recycled, onViewRecycled hands its image view to
 * ImageRequest.recycle.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import org.ellalor.credit.entity.GoodsModel;

public final class GoodsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    List<GoodsModel> goodsList;

    private LayoutInflater inflater;
    Context context;
    int padding;
    int itemWidth;
    boolean loggedIn;
    public GoodsListAdapter(List<GoodsModel> goodsList, Context context) {
        this.goodsList = CreditUtils.toGoodsList(goodsList);
        this.context = context;
        // Eight dp in pixels. itemWidth is half of the width that remains after padding on both
        // sides, for example (1080 - 48) / 2 = 516 px at density 3.
        this.padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                context.getResources().getDisplayMetrics());
        this.itemWidth = (context.getResources().getDisplayMetrics().widthPixels - padding * 2) / 2;
        this.inflater = LayoutInflater.from(context);
        // Captured once, so the click handler's login flag keeps this value for the adapter's
        // lifetime.
        loggedIn = LoginChecker.isLoggedIn(context);
    }

    @Override
    public final int getItemCount() {
        // A null list yields an empty RecyclerView instead of a NullPointerException.
        if (goodsList == null) {
            return 0;
        }
        return goodsList.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GoodsViewHolder goodsHolder = (GoodsViewHolder) holder;
        final GoodsModel goods = goodsList.get(position);
        // Image loading is skipped when no loader is registered, and its exceptions are swallowed
        // so the remaining fields still bind.
        if (CreditSDK.getImageLoader() != null) {
            try {
                Drawable drawable = context.getResources().getDrawable(R.drawable.cd_store_list_place);
                CreditSDK.getImageLoader();
                CreditImageLoader.loadImage(context, goodsHolder.imageView, goods.img, drawable);

            } catch (Exception e) {
            }
        }
        goodsHolder.nameView.setText(CreditUtils.renderHtmlImages(context.getResources(), goods.tag, goods.name));
        // The price text combines currency, boon, cash symbol and credit through
        // CreditUtils.formatScore, whereas the grid adapter shows the raw credit.
        goodsHolder.priceView.setText(CreditUtils.
                formatScore(goods.currency, goods.boon,  goods.cashSymbol,goods.credit));

        //set goods sold out or not
        if (goods.isPreSale) {
            goodsHolder.badgeView.setVisibility(View.VISIBLE);
            // Pre-sale cards are dimmed to 20% opacity and made unclickable.
            goodsHolder.imageView.setAlpha(0.2f);
            goodsHolder.itemView.setOnClickListener(null);
            goodsHolder.badgeView.setImageResource(R.drawable.cd_ic_pre_sale);
            if (CreditUtils.isRtlLocale()) {
                goodsHolder. badgeView.setRotation(90);
            }
        }else{

            // A card is sold out when stock left is zero or negative, or when complete is
            // positive.
            if (goods.left <= 0 || goods.complete > 0) {
                goodsHolder.badgeView.setVisibility(View.VISIBLE);
                goodsHolder.badgeView.setImageResource(R.drawable.cd_ic_sold_out);

                if (CreditUtils.isRtlLocale()) {
                    goodsHolder.badgeView.setRotation(90);
                }
            } else {
                goodsHolder.badgeView.setVisibility(View.GONE);
            }
            // Reset because a reused holder may carry the dimmed alpha of a pre-sale card.
            goodsHolder.imageView.setAlpha(1f);
            goodsHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CreditNavigator.openGoodsDetail(GoodsListAdapter.this.context
                            , goods.goodsId);

                    if (AnalyticsHelper.Holder.INSTANCE.getTracker() != null) {
                        Bundle map = new Bundle();
                        map.putString("name_s", "CD_click_goods_item");
                        map.putString("to_destination_s", "goods_detail_page");
                        map.putString("from_source_s", "credit_page");
                        map.putString("flag_s", loggedIn ? "login" : "unLogin");
                        AnalyticsHelper.Holder.INSTANCE.getTracker().track(67262581, map);
                    }
                }
            });
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GoodsViewHolder(inflater.inflate(
                R.layout.cd_item_single_goods,
                parent, false));
    }

    @Override
    public final void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Only goods cards have their image view passed to ImageRequest.recycle before the holder
        // goes back to the pool.
        if (holder != null && holder instanceof GoodsViewHolder) {
            GoodsViewHolder vh = (GoodsViewHolder) holder;
            ImageRequest.recycle(vh.imageView);
        }
        super.onViewRecycled(holder);
    }


}
