/*
 * Shows a charging summary card: three estimated durations, a title based on the battery level and
 * a line saying how long the charge will last. Durations are split into hours and minutes by
 * ErrorRecovery.toHoursAndMinutes and formatted with localized unit strings. Each bind of a
 * ChargingTimeCard also stores the current time in preferences, and any tap opens the battery
 * page.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * "charging finish" type
 */
public final class ChargingFinishCardViewHolder extends CardViewHolder implements View.OnClickListener {

    private final TextView availableTitleView;
    private final TextView availableDescView;
    private final TextView wifiView;
    private final TextView callView;
    private final TextView videoView;
    /**
     * Unit suffixes are read once in the constructor, so setCountdownText can reuse them on every
     * bind.
     */
    private String hourUnit;
    private String minuteUnit;

    public ChargingFinishCardViewHolder(Context context, ViewGroup parent) {
        super(LayoutInflater.from(context).inflate(R.layout.layout_card_charging_finish, parent, false));

        this.context = context;
        availableTitleView = (TextView) itemView.findViewById(R.id.available_title);
        availableDescView = (TextView) itemView.findViewById(R.id.available_desc);
        callView = (TextView) itemView.findViewById(R.id.summary_available_call);
        wifiView = (TextView) itemView.findViewById(R.id.summary_available_wifi);
        videoView = (TextView) itemView.findViewById(R.id.summary_available_video);
        hourUnit = context.getResources().getString(R.string.battery_time_countdown_h);
        minuteUnit = context.getResources().getString(R.string.battery_time_countdown_m);

        itemView.findViewById(R.id.tv_optimize).setOnClickListener(this);
        itemView.setOnClickListener(this);
    }

    @Override
    public void bind(CardViewModel card) {
        super.bind(card);

        // Other card types leave the views as they were and do not update the stored time.
        if (card instanceof ChargingTimeCard) {

            if (card.cardInfo != null) {
                card.cardInfo.visible = true;
            }

            ChargingTimeCard chargingTimeCard = (ChargingTimeCard) card;
            if (chargingTimeCard != null) {
                setCountdownText(callView, chargingTimeCard.usageTime);
                setCountdownText(wifiView, chargingTimeCard.screenTime);
                setCountdownText(videoView, chargingTimeCard.estimateTime);
                int batteryLevel = chargingTimeCard.batteryLevel;

                // [0] holds the hours, [1] the minutes
                int[] time = ErrorRecovery.toHoursAndMinutes(chargingTimeCard.standbyTime);

                String hourStr = context.getResources().getString(R.string.battery_time_countdown_h);
                String minStr = context.getResources().getString(R.string.battery_time_countdown_m);

                StringBuilder timeBuilder = new StringBuilder();

                // A minute count of zero or less is raised to 1, so the standby line never says
                // zero minutes. For example, a split of [2, 0] shows 2 hours and 1 minute, and [0,
                // 0] shows 1 minute alone.
                if (time[1] <= 0) {
                    time[1] = 1;
                }

                // The hour part is added only when hours are above zero, and a space separates it
                // from the minutes.
                if (time[0] > 0) {
                    timeBuilder.append(time[0]).append(hourStr)
                            .append(" ")
                            .append(time[1]).append(minStr);
                } else {
                    timeBuilder.append(time[1]).append(minStr);
                }

                String availableDesc = context.getResources().getString(R.string.card_charging_available, timeBuilder.toString());

                // Exactly 100 shows the finished text. Any other level, such as 85, is formatted
                // into the charging message.
                if (batteryLevel == 100) {
                    availableTitleView.setText(context.getString(R.string.battery_time_finish));
                } else {
                    availableTitleView.setText(context.getString(R.string.card_charging_battery, batteryLevel));
                }

                availableDescView.setText(availableDesc);
            }
            // Written on every bind of this card type, so each rebind while scrolling overwrites
            // the stored time.
            LockerPrefs.putLong(context, "sp_key_b_use_t", System.currentTimeMillis());
        }
    }

    /**
     * Unlike the standby line, minutes here are not raised to 1, so a split of [0, 0] prints zero
     * minutes. A null target view is skipped.
     */
    private void setCountdownText(TextView targetView, long duration) {
        if (targetView != null) {
            int[] result = ErrorRecovery.toHoursAndMinutes(duration);

            StringBuilder timeBuilder = new StringBuilder();
            if (result[0] > 0) {
                timeBuilder.append(result[0]).append(hourUnit)
                        .append(" ")
                        .append(result[1]).append(minuteUnit);
            } else {
                timeBuilder.append(result[1]).append(minuteUnit);
            }
            targetView.setText(timeBuilder.toString());
        }
    }

    @Override
    public void onClick(View view) {
        // Taps on the button and on the card body share this handler, and both open the battery
        // page and log the same event.
        ActivityLauncher.openBatteryPage(context);
        LockerAnalytics.logEvent("smart_locker", "sl_charge_complete_card", "sl_main_ui");

    }
}
