package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

/**
 * Base holder for lock-screen cards. It restores the view state on each bind and labels the two
 * corners.
 */
public abstract class CardViewHolder extends RecyclerView.ViewHolder {

    /**
     * Null unless a subclass assigns it. While it is null, the corner labels are left untouched.
     */
    protected Context context;


    public CardViewHolder(View itemView) {
        super(itemView);
    }

    public void bind(CardViewModel card) {
        // A recycled item may carry translation or alpha from earlier use. This returns it to its
        // resting position, fully opaque.
        itemView.setTranslationX(0);
        itemView.setAlpha(1);

        View content = itemView.findViewById(android.R.id.custom);
        if (content != null) {
            content.setTranslationX(0);
            content.setAlpha(1);
        }

        TextView corner1 = (TextView) itemView.findViewById(R.id.battery_left_corner);
        TextView corner2 = (TextView) itemView.findViewById(R.id.battery_right_corner);
        // Corners are updated only when the context is set and both corner views exist in the
        // layout.
        if (context != null && corner1 != null && corner2 != null) {
            SlideSettings.OpenSide result = ChargingConfig.getInstance(context.getApplicationContext()).getOpenSide();
            if (result == SlideSettings.OpenSide.BOTH) {
                corner1.setText(R.string.lock_pass_open);
                corner2.setText(R.string.lock_pass_open);
            } else if (result == SlideSettings.OpenSide.LEFT) {
                corner2.setText(R.string.lock_pass_open);
                corner1.setText(R.string.card_clear);
            } else if (result == SlideSettings.OpenSide.RIGHT) {
                corner1.setText(R.string.lock_pass_open);
                corner2.setText(R.string.card_clear);
            } else {
                corner1.setText(R.string.card_clear);
                corner2.setText(R.string.card_clear);
            }
        }
    }
}
