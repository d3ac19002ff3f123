/*
 * Makes the whole row one tap target that reports position -1, not a real adapter position, to the
 * listener set through CityViewHolder. A tap does nothing while no listener is set.
 */
package unnamed;

import android.view.View;

public final class AddCityViewHolder extends CityViewHolder {
    public AddCityViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (AddCityViewHolder.this.listener != null) {
                    AddCityViewHolder.this.listener.onPositionAction(-1);
                }
            }
        });
    }
}
