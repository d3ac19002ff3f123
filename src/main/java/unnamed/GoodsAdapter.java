/*
 * Lays out one CreditPage as a RecyclerView list. Position 0 is the balance header, then one task
 * row when the page has a task, then one row per shop item. getItemGroup maps each position to its
 * group, and the same number serves as the view type, so createHolder and bindHolder agree on the
 * kind of row. updateTask and updateCredit change the held page in place and refresh its rows.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.ellalor.credit.entity.CreditTaskModel;
import org.ellalor.credit.entity.GoodsModel;

/**
 * The credit home page: the balance header (group 0), the next task (group 1) and the goods of
 * the shop (group 2). A goods row opens its detail page, the task row the daily task page, the
 * header links to the history.
 */
public final class GoodsAdapter extends BaseListAdapter<CreditPage> {

    public GoodsAdapter(Context context, RecyclerView recyclerView) {
        super(context, recyclerView);
    }

    public CreditPage getCurrentPage() {
        // The page held by the base adapter; it may be null, and getDataCount then reports no
        // rows.
        return items;
    }

    public void updateTask(CreditTaskModel task) {
        if (items != null) {
            items.task = task;
            // Refreshes the whole list, since adding or removing the task shifts every goods
            // position by one.
            notifyDataSetChanged();
        }
    }

    public void updateCredit(long credit) {
        if (items != null) {
            items.score = credit;
            // The balance shows only in the header, so only row 0 is rebound.
            notifyItemChanged(0);
        }
    }

    private int taskRows() {
        // 1 when a task row is shown, else 0; used to offset the goods positions.
        return items != null && items.task != null ? 1 : 0;
    }

    /**
     * 0 header, 1 task, 2 goods.
     */
    public int getItemGroup(int position) {
        if (position == 0) {
            return 0;
        }
        // Positions 1 through taskRows are the task; e.g. with a task, position 1 is group 1 and
        // position 2 is goods, while without one, position 1 is already goods.
        return position <= taskRows() ? 1 : 2;
    }

    @Override
    public int getDataCount() {
        if (items == null) {
            return 0;
        }
        // Counts the header, the optional task and the goods; e.g. a task and 3 goods give 5 rows,
        // and a null shop leaves only the header and the task.
        return 1 + taskRows() + (items.shop == null ? 0 : items.shop.size());
    }

    @Override
    public int getViewType(int position) {
        return getItemGroup(position);
    }

    @Override
    public RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                // An empty anonymous subclass, since RecyclerView.ViewHolder is abstract; header
                // and task rows need only itemView.
                return new RecyclerView.ViewHolder(inflater.inflate(R.layout.cd_item_home_header, parent, false)) {
                };
            case 1:
                return new RecyclerView.ViewHolder(inflater.inflate(R.layout.cd_item_home_task, parent, false)) {
                };
            default:
                return new GoodsViewHolder(inflater.inflate(R.layout.cd_item_single_goods, parent, false));
        }
    }

    @Override
    public void bindHolder(RecyclerView.ViewHolder holder, int position) {
        View view = holder.itemView;
        switch (getItemGroup(position)) {
            case 0:
                ((TextView) ViewFinder.find(view, R.id.point_tv)).setText(String.valueOf(Math.max(items.score, 0)));
                ViewFinder.find(view, R.id.credit_history_tv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CreditNavigator.openCreditHistory(context);
                    }
                });
                break;
            case 1:
                final CreditTaskModel task = items.task;
                ((TextView) ViewFinder.find(view, R.id.task_title_tv)).setText(task.name);
                ((TextView) ViewFinder.find(view, R.id.task_score_tv)).setText("+" + task.credit);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CreditNavigator.openCreditCenterWithType(context, 3);
                    }
                });
                break;
            default:
                // Skips the header and task rows; with a task, position 2 reads shop item 0.
                final GoodsModel goods = items.shop.get(position - 1 - taskRows());
                GoodsViewHolder goodsHolder = (GoodsViewHolder) holder;
                goodsHolder.nameView.setText(goods.name);
                goodsHolder.priceView.setText(String.valueOf(goods.credit));
                // The sold-out badge shows when none are left, at zero or below.
                goodsHolder.badgeView.setVisibility(goods.left <= 0 ? View.VISIBLE : View.GONE);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CreditNavigator.openGoodsDetail(context, goods.goodsId);
                    }
                });
                break;
        }
    }
}
