/*
 * Row holder for the lower part of the invite page: counters, an empty-state text and a nested
 * RecyclerView of invited friends. The constructor sets up the nested list with its own
 * InviteListAdapter, which InviteHeaderAdapter later fills through the public adapter field.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 邀请好友数据Holder
 */
public final class InviteListHolder extends RecyclerView.ViewHolder {
    public Context context;
    public final TextView pointsView;
    public final TextView installedView;
    public final TextView registeredView;
    public final TextView emptyView;
    public RecyclerView recyclerView;
    public final InviteListAdapter adapter;

    public InviteListHolder(Context context, ViewGroup parent, boolean showPoints) {
        super(LayoutInflater.from(context).inflate(R.layout.layout_item_intite_friend_list, parent, false));
        this.context = context;

        pointsView = (TextView) itemView.findViewById(R.id.tv_invite_has_point); // 下边界面的积分
        // Placeholder points text shown until the first bind, with order 1 or 0 from showPoints,
        // no title and zero amounts.
        pointsView.setText(CreditUtils.formatScoreWithTip(context,showPoints ? 1 : 0, null, 0, 0));
        installedView = (TextView) itemView.findViewById(R.id.tv_invite_has_install); // 已安装人数
        registeredView = (TextView) itemView.findViewById(R.id.tv_invite_has_register); // 已注册人数
        emptyView = (TextView) itemView.findViewById(R.id.tv_invite_list_nothing); // 邀请列表为空时，就显示这个，否则就显示recyclerView
        recyclerView = (RecyclerView) itemView.findViewById(R.id.recycle_view_invite); // 邀请列表

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        // No item animator, a fixed size and no overscroll effect, so refills redraw without
        // animation or an edge glow.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.requestLayout();

        adapter = new InviteListAdapter(context);

        recyclerView.addItemDecoration(new ColorDividerDecoration(
                context.getResources().getColor(R.color.invite_float_line_item),
                (int) (1 * context.getResources().getDisplayMetrics().density + 0.5f)));

        recyclerView.setAdapter(adapter);

        // With nested scrolling off, the inner list does not take scroll gestures for itself;
        // scrolling is left to the outer list.
        recyclerView.setNestedScrollingEnabled(false);
    }
}
