/*
 * Looks up the four views of a goods row once, when the holder is built, so GoodsAdapter can bind
 * name, price and badge without searching the row again.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one goods row (cd_item_single_goods): picture, name, price and the sold-out badge.
 */
public final class GoodsViewHolder extends RecyclerView.ViewHolder {
    public final ImageView imageView;
    public final TextView nameView;
    public final TextView priceView;
    public final ImageView badgeView;

    public GoodsViewHolder(View itemView) {
        super(itemView);
        imageView = ViewFinder.find(itemView, R.id.goods_img_iv);
        nameView = ViewFinder.find(itemView, R.id.goods_name_tv);
        priceView = ViewFinder.find(itemView, R.id.goods_price_tv);
        badgeView = ViewFinder.find(itemView, R.id.goods_badge_iv);
    }
}
