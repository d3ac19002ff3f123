/*
 * Lists invited friends, each row with a label, an installed or registered state, a reward and a
 * time. InviteHeaderAdapter fills the public items list in place and refreshes this adapter.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：邀请好友列表
 *
 */
public final class InviteListAdapter extends RecyclerView.Adapter {
    /**
     * Starts empty and is never replaced, only cleared and refilled from outside, so the size in
     * getItemCount is always available.
     */
    public List<InvitedFriend> items = new ArrayList<>();
    private Context context; // 上下文

    public InviteListAdapter(Context c) {
        context = c;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new InviteItemHolder(LayoutInflater.from(context).inflate(R.layout.layout_invite_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        InviteItemHolder inviteItemHolder = (InviteItemHolder) holder;
        InvitedFriend item = items.get(position);

        inviteItemHolder.nameView.setText(item.label);
        // rewardType 1 shows the installed text; every other value shows the registered text.
        if (item.rewardType == 1) { /* 已安装 */
            inviteItemHolder.stateView.setText(context.getResources().getString(R.string.invite_friend_installed));
        } else { /* 已注册 */
            inviteItemHolder.stateView.setText(context.getResources().getString(R.string.invite_friend_registered));
        }
        // order, ratio, imageUrl and count fill the currency, amount, symbol and credit slots that
        // the header passes as currency, boon, cashSymbol and credit.
        String rewardText = "+" + CreditUtils.formatScoreWithLabel(context,item.order, item.ratio, item.imageUrl, item.count);
        inviteItemHolder.rewardView.setText(rewardText);
        inviteItemHolder.timeView.setText(CreditUtils.formatDateTime(item.stamp));
    }


    /**
     * Caches the four text views of one row so binding does not look them up again.
     */
    final class InviteItemHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView stateView;
        TextView rewardView;
        TextView timeView;

        public InviteItemHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_invite_name_item);
            stateView = (TextView) itemView.findViewById(R.id.tv_invite_state_item);
            rewardView = (TextView) itemView.findViewById(R.id.tv_invite_reward_item);
            timeView = (TextView) itemView.findViewById(R.id.tv_invite_time_item);
        }
    }
}
