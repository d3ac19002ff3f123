/*
 * Fills a city row from a CityInfo. An auto-location city hides its delete button and shows a
 * tinted location icon after the name. Any other city shows the delete button, keeps the city as
 * that button's tag and has no icon. Every bind also attaches a long-press handler on the drag
 * handle that asks the listener to start dragging this holder, and a delete tap that reports the
 * row's current adapter position.
 */
package unnamed;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.weathersdk.weather.domain.model.city.CityInfo;

public final class CityItemViewHolder extends CityViewHolder {
    public CityItemViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public final void bind(CityInfo cityInfo) {
        if (cityInfo.isAutoLocation()) {
            this.deleteButton.setVisibility(View.GONE);
            this.nameText.setText(cityInfo.getName());
            // mutate gives this drawable its own state, so the color filter does not tint other
            // uses of the same resource.
            Drawable leftDrawable = this.context.getResources().getDrawable(R.drawable.ic_auto_location).mutate();
            leftDrawable.setColorFilter(this.context.getResources().getColor(R.color.lw_auto_ic_tint), PorterDuff.Mode.SRC_ATOP);
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // minimum size here.
            leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
            // The third slot is the right side, so the icon appears after the city name.
            this.nameText.setCompoundDrawables(null, null, leftDrawable, null);
            // 12dp gap between the name and the icon, converted to pixels for this device.
            this.nameText.setCompoundDrawablePadding(DimensionUtils.dpToPx(this.context, 12.0f));
        } else {
            this.deleteButton.setVisibility(View.VISIBLE);
            this.deleteButton.setTag(cityInfo);
            this.nameText.setText(cityInfo.getName());
            // A recycled holder may still show the icon from an earlier auto-location row, so it
            // is cleared here.
            this.nameText.setCompoundDrawables(null, null, null, null);
        }
        // Both listeners are replaced on every bind, so they always refer to this holder's current
        // listener and position.
        this.dragHandle.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public final boolean onLongClick(View v) {
                if (CityItemViewHolder.this.listener != null) {
                    CityItemViewHolder.this.listener.onStartDrag(CityItemViewHolder.this);
                }
                // False leaves the long press unconsumed.
                return false;
            }
        });
        this.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (CityItemViewHolder.this.listener != null) {
                    int position = CityItemViewHolder.this.getAdapterPosition();
                    // -1 means the position is not available yet, so the tap is ignored.
                    if (position != -1) {
                        CityItemViewHolder.this.listener.onPositionAction(position);
                    }
                }
            }
        });
    }
}
