/*
 * View holder for one task row; it caches the icon, title, rule, score, status button and progress
 * views so TaskListAdapter can bind without repeated lookups.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class TaskViewHolder extends RecyclerView.ViewHolder {
    public ImageView icon;
    public TextView titleView;
    public TextView ruleView;
    public TextView scoreView;
    public TextView statusView;
    public TextView statusNumView;

    /**
     * Each view is resolved once, through ViewFinder, from the inflated task layout.
     */
    public TaskViewHolder(View itemView) {
        super(itemView);
        icon = (ImageView) ViewFinder.find(itemView, R.id.task_icon);
        titleView = (TextView) ViewFinder.find(itemView, R.id.task_title_tv);
        ruleView = (TextView) ViewFinder.find(itemView, R.id.task_rule_tv);
        scoreView = (TextView) ViewFinder.find(itemView, R.id.task_score_tv);
        statusView = (TextView) ViewFinder.find(itemView, R.id.task_status_tv);
        statusNumView = (TextView) ViewFinder.find(itemView, R.id.task_status_num_tv);
    }
}
