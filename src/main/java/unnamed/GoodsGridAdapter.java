/*
 * Shows goods as product cards for a RecyclerView by overriding BaseListAdapter's setData,
 * getViewType, createHolder, bindHolder and getDataCount. Incoming lists pass through
 * CreditUtils.toGoodsList before they reach the base adapter. While the load state is 2,
 * getDataCount reports one extra slot, and getViewType marks that last slot as type 18, a "more"
 * footer. Every other slot is type 17, a goods card whose image, name, credit price and badge are
 * filled in by bindHolder. Clicking a card opens goods detail and logs an analytics event.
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

public final class GoodsGridAdapter extends BaseListAdapter<List<GoodsModel>> {

    Context hostContext;
    int padding;
    int itemWidth;
    boolean loginState;
    private LayoutInflater layoutInflater;

    @Override
    public final void setData(List<GoodsModel> data) {
        super.setData(CreditUtils.toGoodsList(data));
    }
    public GoodsGridAdapter(Context context, RecyclerView rv) {
        super(context, rv, true);
        this.hostContext = context;
        // Eight dp converted to pixels; on a screen with density 3 this gives 24 px.
        this.padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                this.hostContext.getResources().getDisplayMetrics());
        // Half of the screen width that remains after padding on both sides; for a 1080 px screen
        // and 24 px padding this is (1080 - 48) / 2 = 516 px.
        this.itemWidth = (this.hostContext.getResources().getDisplayMetrics().widthPixels - padding * 2) / 2;
        this.layoutInflater = LayoutInflater.from(this.hostContext);
        // Read once here, so the click handler's analytics flag reflects login state when the
        // adapter was created, not when the card is clicked.
        loginState = LoginChecker.isLoggedIn(this.hostContext);
    }

    @Override
    public final int getViewType(int position) {
        // load state 2 appends a "load more" footer
        if ((getLoadState() == 2) && position == getDataCount() - 1) {
            // getDataCount has already added the footer slot, so getDataCount() - 1 is the index
            // just past the last goods item; with 10 goods that is position 10.
            return 18;
        }
        return 17;
    }

    @Override
    public final RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 17:
                return new GoodsViewHolder(layoutInflater.inflate(
                        R.layout.cd_item_single_goods, parent, false));
            case 18:
                View moreView = layoutInflater.inflate(
                        R.layout.cd_item_store_more_continue, parent, false);
                moreView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                return new RecyclerView.ViewHolder(moreView) {
                    @Override
                    public String toString() {
                        return super.toString();
                    }
                };

            default:
                return new GoodsViewHolder(layoutInflater.inflate(
                        R.layout.cd_item_single_goods, parent, false));
        }
    }

    @Override
    public final void bindHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer rows carry no goods data to bind.
        if (getViewType(position) == 18) {
            return;
        }

        // Positions past the stored goods leave the holder untouched rather than throwing from
        // items.get.
        if (position > items.size() - 1) {
            return;
        }

        GoodsViewHolder goodsHolder = (GoodsViewHolder) holder;
        final GoodsModel goods = items.get(position);
        // The image loads only when an image loader is registered, and any exception is caught so
        // the name, price and badge below still get bound.
        if (CreditSDK.getImageLoader() != null) {
            try {
            Drawable drawable = hostContext.getResources().getDrawable(
                    R.drawable.cd_store_list_place);
            CreditSDK.getImageLoader();
            CreditImageLoader.loadImage(hostContext, goodsHolder.imageView
                    , goods.img, drawable);
            } catch (Exception e) {
            }
        }
        goodsHolder.nameView.setText(CreditUtils.renderHtmlImages(hostContext.getResources(), goods.tag, goods.name));
        goodsHolder.priceView.setText(String.valueOf(goods.credit));

        //set goods sold out or not
        if (goods.isPreSale) {
            goodsHolder.badgeView.setVisibility(View.VISIBLE);
            // Dims the image to 20% opacity and removes the click listener, so pre-sale cards
            // cannot open goods detail.
            goodsHolder.imageView.setAlpha(0.2f);
            goodsHolder.badgeView.setImageResource(R.drawable.cd_ic_pre_sale);
            goodsHolder.itemView.setOnClickListener(null);
            if (CreditUtils.isRtlLocale()) {
                goodsHolder. badgeView.setRotation(90);
            }
        }else{

            // A card counts as sold out when no stock is left or complete is positive; for
            // example, left 3 with complete 1 still shows the sold-out badge, while the card stays
            // clickable.
            if (goods.left <= 0 || goods.complete > 0) {
                goodsHolder.badgeView.setVisibility(View.VISIBLE);
                goodsHolder.badgeView.setImageResource(R.drawable.cd_ic_sold_out);

                if (CreditUtils.isRtlLocale()) {
                    goodsHolder.badgeView.setRotation(90);
                }
            } else {
                goodsHolder.badgeView.setVisibility(View.GONE);
            }
            // Restores full opacity because a reused holder may still carry the 0.2 alpha from a
            // pre-sale card.
            goodsHolder.imageView.setAlpha(1f);
            goodsHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CreditNavigator.openGoodsDetail(GoodsGridAdapter.this.hostContext
                            , goods.goodsId);
                    if (AnalyticsHelper.Holder.INSTANCE.getTracker() != null) {
                        Bundle map = new Bundle();
                        map.putString("name_s", "CD_click_goods_item");
                        map.putString("to_destination_s", "goods_detail_page");
                        map.putString("from_source_s", "credit_page");
                        map.putString("flag_s", loginState ? "login" : "unLogin");
                        AnalyticsHelper.Holder.INSTANCE.getTracker().track(67262581, map);
                    }
                }
            });

        }
    }

    @Override
    public final int getDataCount() {
        // Adds the footer slot while the load state is 2, so 10 goods yield 11 positions.
        int count = super.getDataCount();
        if (getLoadState() == 2) {
            count = count + 1;
        }
        return count;
    }

}
