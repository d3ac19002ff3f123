/*
 * Shows a low battery card whose message and icon depend on the charge level, and sends the user
 * to the battery page when the card or its button is tapped. bind stores the level, so that
 * onClick can pick which of two dismissal preference flags to set before clearing the card and
 * logging the tap.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public final class BatteryLowCardViewHolder extends CardViewHolder implements View.OnClickListener {

    private final TextView titleView;
    private final TextView descriptionView;
    private final ImageView iconView;
    /**
     * Copied from the card in bind, so onClick applies the same threshold test that chose the text
     * the user saw.
     */
    private int batteryLevel;
    private ChargingCard batteryCard;

    public BatteryLowCardViewHolder(Context context, ViewGroup parent) {
        super(LayoutInflater.from(context).inflate(R.layout.layout_card_battery_low, parent, false));

        this.context = context;
        itemView.setOnClickListener(this);

        titleView = (TextView) itemView.findViewById(R.id.title);
        descriptionView = (TextView) itemView.findViewById(R.id.description);
        iconView = (ImageView) itemView.findViewById(R.id.icon);

        View optimizeButton = itemView.findViewById(R.id.tv_optimize);
        optimizeButton.setOnClickListener(this);
    }

    @Override
    public void bind(CardViewModel card) {
        super.bind(card);

        batteryCard = (ChargingCard) card;
        if (batteryCard.cardInfo != null) {
            batteryCard.cardInfo.visible = true;
        }

        titleView.setText(context.getResources().getString(R.string.card_battery_low_title));

        batteryLevel = batteryCard.level;
        // Levels above 10 format the message with 20 and show the low battery icon, while 10 or
        // below formats it with 10 and shows the warning icon. For example, level 15 gets the 20
        // message and level 10 gets the 10 message.
        if (batteryCard.level > 10) {
            descriptionView.setText(context.getResources().getString(R.string.card_battery_low_msg, 20));
            iconView.setImageResource(R.drawable.ic_battery_low_10);
        } else {
            descriptionView.setText(context.getResources().getString(R.string.card_battery_low_msg, 10));
            iconView.setImageResource(R.drawable.locker_warning);
        }
    }

    @Override
    public void onClick(View v) {
        ActivityLauncher.openBatteryPage(context);
        // Same boundary as bind: level 11 and up sets the first flag and 10 or below sets the
        // second, so the stored flag matches the message shown.
        if (batteryLevel > 10) {
            LockerPrefs.putBoolean(context, "key_is_d_tt_lp_sc_b", true);
        } else {
            LockerPrefs.putBoolean(context, "key_is_d_t_lp_sc_b", true);
        }
        CardHelper.clearCard(batteryCard);
        LockerAnalytics.logEvent("smart_locker", "sl_low_battery_card", "sl_main_ui");
    }
}
