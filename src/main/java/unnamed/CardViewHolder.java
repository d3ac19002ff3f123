/*
 * Base for the card rows in the locker list: it holds the Context that subclasses assign in their
 * constructors and resets shared view state in bind. Subclasses call super.bind first. That call
 * clears any leftover swipe offset and fade, then labels the two corner hints according to the
 * configured open side.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

public abstract class CardViewHolder extends RecyclerView.ViewHolder {

    /**
     * Left null by this constructor, since subclasses assign it after super(). bind skips the
     * corner labels while it is still null.
     */
    protected Context context;


    public CardViewHolder(View itemView) {
        super(itemView);
    }

    public void bind(CardViewModel card) {
        // A recycled row may still be offset or faded from an earlier swipe, so translation and
        // alpha are reset on the row and on its custom content view, if it has one.
        itemView.setTranslationX(0);
        itemView.setAlpha(1);

        View content = itemView.findViewById(android.R.id.custom);
        if (content != null) {
            content.setTranslationX(0);
            content.setAlpha(1);
        }

        TextView leftCorner = (TextView) itemView.findViewById(R.id.battery_left_corner);
        TextView rightCorner = (TextView) itemView.findViewById(R.id.battery_right_corner);
        // Labels change only when a context and both corners exist. BOTH shows the open text on
        // both corners. LEFT shows open on the right corner and clear on the left, and RIGHT does
        // the reverse. Any other value, including null, shows clear on both.
        if (context != null && leftCorner != null && rightCorner != null) {
            SlideSettings.OpenSide result = ChargingConfig.getInstance(context.getApplicationContext()).getOpenSide();
            if (result == SlideSettings.OpenSide.BOTH) {
                leftCorner.setText(R.string.lock_pass_open);
                rightCorner.setText(R.string.lock_pass_open);
            } else if (result == SlideSettings.OpenSide.LEFT) {
                rightCorner.setText(R.string.lock_pass_open);
                leftCorner.setText(R.string.card_clear);
            } else if (result == SlideSettings.OpenSide.RIGHT) {
                leftCorner.setText(R.string.lock_pass_open);
                rightCorner.setText(R.string.card_clear);
            } else {
                leftCorner.setText(R.string.card_clear);
                rightCorner.setText(R.string.card_clear);
            }
        }
    }
}
