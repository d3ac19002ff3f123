/*
 * Shows products and the first product's credit history as one flat list. Position 0 is the first
 * item's product, positions 1 to historyCount are that item's history entries, and each later
 * position shows the product of a later item. getDataCount sets historyCount and the total, so
 * getViewType and bindHolder rely on it having run first and on items holding at least one entry.
 * Type 18 rows show a history record; type 19 rows show a product, and clicking one opens the
 * credit history screen.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.ellalor.credit.entity.CreditHistoryModel;
import org.ellalor.credit.entity.ProductHistoryModel;
import org.ellalor.credit.entity.ProductModel;

public final class ProductHistoryAdapter extends BaseListAdapter<List<ProductHistoryModel>> {

    private final int yellowColor;
    private final int greenColor;

    public ProductHistoryAdapter(Context context, RecyclerView rv) {
        super(context, rv, true);
        this.yellowColor = resources.getColor(R.color.credit_yellow_color);
        this.greenColor = resources.getColor(R.color.credit_text_green);
    }

    /**
     * Number of history rows under the first item; only getDataCount assigns it.
     */
    int historyCount = 0;

    @Override
    public final int getViewType(int position) {
        if (position == 0) {
            return 19;
        }
        // Reached only for positions above 0, where items.get(0) exists because getDataCount
        // reported rows.
        final ProductHistoryModel item = items.get(0);
        if (item != null
                && item.historyModels != null
                && position > 0
                && position <= historyCount) {
            return 18;
        } else {
            return 19;
        }
    }

    @Override
    public final RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 18:
                return new CreditRecordViewHolder(inflater.inflate(
                        R.layout.cd_item_text_content, parent, false));
            case 19:
                return new ProductViewHolder(inflater.inflate(
                        R.layout.cd_item_product, parent, false));
        }
        // getViewType produces only types 18 and 19, so this null is not reached for its types.
        return null;
    }

    @Override
    public final void bindHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getViewType(position)) {
            case 18:
                CreditRecordViewHolder historyHolder = (CreditRecordViewHolder) holder;
                // Minus one skips the product row at position 0, so position 1 maps to history
                // entry 0.
                CreditHistoryModel model = items.get(0).historyModels.get(position - 1);
                historyHolder.titleView.setText(model.name);
                historyHolder.timeView.setText(CreditUtils.formatDateTime(model.timestamp));

                StringBuilder stringBuilder = new StringBuilder();
                // Status 2 shows the credit as stored, in green; any other status prefixes a plus
                // sign and uses yellow, so credit 50 becomes "+50".
                if (model.status != 2) {
                    stringBuilder.append("+").append(model.credit);
                    historyHolder.scoreView.setTextColor(yellowColor);
                } else {
                    stringBuilder.append(model.credit);
                    historyHolder.scoreView.setTextColor(greenColor);
                }

                historyHolder.scoreView.setText(stringBuilder);
                break;
            case 19:
                ProductViewHolder productHolder = (ProductViewHolder) holder;
                ProductModel product = null;
                if (position == 0) {
                    product = items.get(0).product;
                    productHolder.nameView.setText(product.name);
                    productHolder.arrowView.setVisibility(View.VISIBLE);
                    productHolder.arrowView.setText(R.string.default_more);
                } else {
                    // Maps a product row back to its item: with 2 history rows, position 3 gives
                    // index 1 and position 4 gives index 2.
                    int index = position - historyCount;
                    if (index > 0) {
                        product = items.get(index).product;
                        productHolder.nameView.setText(product.name);
                        productHolder.arrowView.setVisibility(View.GONE);
                    }
                }
                // If no product was picked, the listener holds null and its click does nothing.
                productHolder.itemView.setOnClickListener(new ProductClickListener(product));
                break;
        }
    }

    @Override
    public final int getDataCount() {
        int count = super.getDataCount();
        if (count <= 0) {
            return 0;
        }

        // The total is the item count plus the first item's history size, so 3 items with 2
        // history entries give 5 rows. historyCount is reset on each call so a shorter history
        // cannot leave a stale count.
        ProductHistoryModel item = items.get(0);
        historyCount = 0;
        if (item != null && item.historyModels != null) {
            historyCount = item.historyModels.size();
            count = historyCount + count;
        }
        return count;
    }

    static final class ProductViewHolder extends RecyclerView.ViewHolder {
        TextView arrowView;
        TextView nameView;

        public ProductViewHolder(View itemView) {
            super(itemView);
            arrowView = (TextView) ViewFinder.find(itemView, R.id.credit_product_arrow_right);
            nameView = (TextView) ViewFinder.find(itemView, R.id.credit_product_name_tv);
        }
    }

    /**
     * Click handler for the product shown by one row.
     */
    final class ProductClickListener implements View.OnClickListener {

        ProductModel product;

        public ProductClickListener(ProductModel product) {
            this.product = product;
        }

        @Override
        public final void onClick(View view) {
            if (product == null) {
                return;
            }
            final Context context = ProductHistoryAdapter.this.context;
            try {
                String packageName = context.getPackageName();
                if (!TextUtils.equals(packageName, this.product.packageName)) {
                    CreditNavigator.openCreditHistory(ProductHistoryAdapter.this.context);
                } else {
                    CreditNavigator.openCreditHistory(ProductHistoryAdapter.this.context);
                }
            } catch (Exception e) {
                String packageName = this.product.packageName;
                try {
                    final Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=" + packageName));
                    // A failure to start this intent, such as no app that handles it, is
                    // swallowed.
                    context.startActivity(intent);
                } catch (Exception e1) {

                }
            }
        }
    }
}
