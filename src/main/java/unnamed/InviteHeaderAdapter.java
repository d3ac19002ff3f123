/*
 * Presents the invite page as a two-row list. Row 0 is an InviteFloatHolder with the share
 * channels and reward totals; row 1 is an InviteListHolder with invitation counters and the
 * invited-friend list. The data for both rows comes from the public task, share and listener
 * fields plus one RewardGroup kept in items, which setData replaces before refreshing. The holders
 * take the share text, image, listener and showPoints only when they are created, so these fields
 * must be set before the rows are first built.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import org.ellalor.credit.entity.CreditTaskModel;

/**
 * 邀请页适配器：头部分享区域 + 好友列表
 *
 */
public final class InviteHeaderAdapter extends BaseListAdapter {
    /**
     * Last header bound, kept for later updates; it stays null until row 0 is bound for the first
     * time.
     */
    public InviteFloatHolder headerHolder = null;
    public CreditTaskModel firstTask;
    public CreditTaskModel secondTask;
    public String shareTitle;
    public String shareContent;
    public String shareImageUrl;
    public InviteShareListener shareListener;
    public InviteShareHelper shareHelper;
    /**
     * Read only when the list holder is created; after that, the flag reaches the rows only
     * through group.order.
     */
    private boolean showPoints; /** 是否显示积分 */

    /** 上下ViewHolder */
    public InviteHeaderAdapter(final Context context, RecyclerView recyclerView) {
        super(context, recyclerView);
        // items starts as an empty RewardGroup, so the casts in bind and setShowPoints have a
        // group to use before setData is called.
        items = new RewardGroup(); // 初始化邀请好友列表数据
    }

    /** 重写基类【实现上下holder】 */
    @Override
    public int getViewType(int position) {
        // Positions 0 and 1 map to view types 0 and 1; other positions use the base class type.
        if (position == 0) {
            return 0; // 上部holder
        }else if(position == 1){
            return 1;
        }else{
            return super.getViewType(position);
        }
    }

    @Override
    public int getDataCount() {
        // Always two rows, however many friends there are; the friends themselves live in the
        // nested list inside row 1.
        return 2; // 头部holder + 列表holder
    }

    /**
     * 创建两个区域
     * 上方：头部Holder
     * 下方：好友列表Holder
     */
    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup viewGroup, int viewType) {
        if(viewType == 0) { // 上部分holder
            // Share text, image and listener are copied into the holder now, so changing these
            // fields later does not update an existing header.
            return new InviteFloatHolder(context, viewGroup, shareTitle, shareContent,shareImageUrl, shareListener);
        }else if(viewType == 1){ // 下边ListHolder
            return new InviteListHolder(context, viewGroup , showPoints);
        }
        return null;
    }

    @Override
    public void onBindHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is derived from the position, so row 0 is always cast to the header holder and
        // row 1 to the list holder.
        int itemType = getViewType(position);
        if(itemType == 0){ /* 头部View，留着后续更新 */
            headerHolder = (InviteFloatHolder) holder;
            InviteFloatHolder header = headerHolder;
            header.firstTask = firstTask;
            header.secondTask = secondTask;
            RewardGroup group = (RewardGroup) items;
            // Tasks given through the fields take priority; any missing task is loaded by its
            // configured id.
            int installTaskId = CreditProperties.getInstance(header.context).getInviteInstallTaskId();
            int registerTaskId = CreditProperties.getInstance(header.context).getInviteRegisterTaskId();
            if (header.firstTask == null) {
                header.firstTask = CreditTaskModel.loadTaskById(header.context, installTaskId);
            }
            if (header.secondTask == null) {
                header.secondTask = CreditTaskModel.loadTaskById(header.context, registerTaskId);
            }
            // If either task is still missing, every header field shows zero (the title gets 0 as
            // its argument) and the method stops there.
            if (header.firstTask == null || header.secondTask == null) {
                header.titleView.setText(header.context.getResources().getString(R.string.invite_friend_easily_get, 0));
                header.pointView.setText("0");
                header.friend500View.setText("+0");
                header.friend1000View.setText("+0");
                return;
            }

            // The title's count comes from the second task's limitNum.
            header.titleView.setText(header.context.getResources().getString(R.string.invite_friend_easily_get, header.secondTask.limitNum));
            long creditTotal = 0;
            float boonTotal = 0;
            // Each task adds credit × limitNum to the credit total when its currency is zero, and
            // boon × limitNum to the money total otherwise. E.g. first task credit 50 with limit
            // 10, second task boon 0.5 with limit 20: creditTotal 500, boonTotal 10.0.
            if(CreditUtils.isZero(header.firstTask.currency)){ // 积分
                creditTotal += header.firstTask.credit * header.firstTask.limitNum;
            }else{ // 红包
                boonTotal += header.firstTask.boon * header.firstTask.limitNum;
            }
            if (CreditUtils.isZero(header.secondTask.currency)){
                creditTotal += header.secondTask.credit * header.secondTask.limitNum;
            }else{
                boonTotal += header.secondTask.boon * header.secondTask.limitNum; // 【邀请好友总点数】
            }
            // With no money total only the credits are shown; otherwise the text is the formatted
            // money, then " +", then the credits, e.g. money text then " +500".
            if(boonTotal <= 0){
                header.pointView.setText(String.valueOf(creditTotal));
            }else{
                // balance keeps the unrounded total and is set only when it is positive; otherwise
                // it keeps its earlier value.
                header.balance = boonTotal;
                boonTotal = BnUtils.roundToFloat(boonTotal); // 显示的数值
                CharSequence moneyText = CreditUtils.formatMoneyCompact(group.order, group.title, boonTotal);
                String creditText = String.valueOf(creditTotal);
                CharSequence content = TextUtils.concat(moneyText, " +", creditText);
                header.pointView.setText(content);
            }
            // Each task's single reward, formatted from its currency, boon, symbol and credit, is
            // shown with a leading "+".
            CharSequence firstTaskReward = CreditUtils.formatScoreWithLabel(header.context, header.firstTask.currency, header.firstTask.boon, header.firstTask.cashSymbol, header.firstTask.credit);
            header.friend500View.setText("+" + firstTaskReward);
            CharSequence secondTaskReward = CreditUtils.formatScoreWithLabel(header.context, header.secondTask.currency, header.secondTask.boon, header.secondTask.cashSymbol, header.secondTask.credit);
            header.friend1000View.setText("+" + secondTaskReward);
        }else if(itemType == 1){ /** 底部holder，更新邀请列表 */
            InviteListHolder listHolder = (InviteListHolder) holder;
            RewardGroup group = (RewardGroup) items;
            if (group == null) {
                listHolder.pointsView.setText(CreditUtils.formatScoreWithTip(listHolder.context, group.order, group.title, 0, 0));
                listHolder.installedView.setText("0");
                listHolder.registeredView.setText("0");
            } else {
                // installedView shows group.groupId and registeredView shows group.count.
                listHolder.pointsView.setText(CreditUtils.formatScoreWithTip(listHolder.context, group.order, group.title, group.ratio, group.groupType));
                listHolder.installedView.setText("" + group.groupId);
                listHolder.registeredView.setText("" + group.count);
                // 刷新列表数据
                if (group.items != null && !group.items.isEmpty()) {
                    // For a non-empty list, the nested adapter's list is replaced with the group's
                    // items and refreshed; the return skips the empty-state lines below.
                    listHolder.emptyView.setVisibility(View.GONE);
                    listHolder.recyclerView.setVisibility(View.VISIBLE);
                    if (listHolder.adapter != null) {
                        InviteListAdapter adapter = listHolder.adapter;
                        List<InvitedFriend> items = group.items;
                        if (items != null) {
                            adapter.items.clear();
                            adapter.items.addAll(items);
                        }
                        listHolder.adapter.notifyDataSetChanged();
                    }
                    return;
                }
            }
            // Reached when the group has no items, or a null item list.
            listHolder.emptyView.setVisibility(View.VISIBLE);
            listHolder.recyclerView.setVisibility(View.GONE);
        }
    }


    /** 设置邀请列表数据 */
    @Override
    public void setData(Object data) {
        // A null group is ignored and the previous data stays; any other non-RewardGroup object
        // makes the cast throw.
        RewardGroup group = (RewardGroup) data;
        if (group != null) {
            items = group; // 设置列表数据【就在上下Header处访问】
            notifyDataSetChanged(); /*数据是用notifyDataSetChanged来更新的*/
        }
    }

    /**
     * 设置是否显示积分
     * @param orderMode
     */
    public final void setShowPoints(boolean orderMode){
        // The flag is mirrored into the current group's order as 1 or 0. A later setData replaces
        // the group, so the new group's own order then applies.
        showPoints = orderMode;
        ((RewardGroup) items).order = showPoints ? 1 : 0;
    }

}
