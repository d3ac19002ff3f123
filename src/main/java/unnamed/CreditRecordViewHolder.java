/*
 * Holds the title, time and score TextViews of one record row. They are looked up once through
 * ViewFinder when the holder is built, so later binds only set their content.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

public final class CreditRecordViewHolder extends RecyclerView.ViewHolder {
    public TextView titleView;
    public TextView timeView;
    public TextView scoreView;

    public CreditRecordViewHolder(View itemView) {
        super(itemView);
        titleView = (TextView) ViewFinder.find(itemView,R.id.text_title_tv);
        timeView = (TextView) ViewFinder.find(itemView,R.id.text_time_tv);
        scoreView = (TextView) ViewFinder.find(itemView,R.id.score_tv);
    }
}
