/*
 * Binds a battery guide card's title and subtitle into a list row and reacts to its two buttons.
 * Dismiss clears the card and records a preference flag. Accept notifies the card's callback,
 * shows a success toast and removes the card from the store named by its position string. It then
 * records a GDPR permission entry. Both paths begin by posting the same EventBus message.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;
import org.greenrobot.eventbus.EventBus;

public final class BatteryGuideCardViewHolder extends CardViewHolder implements View.OnClickListener {

    private TextView openView;
    private TextView dismissView;
    private TextView titleView;
    private TextView descView;

    public BatteryGuideCardViewHolder(Context context, ViewGroup parent) {
        super(LayoutInflater.from(context).inflate(R.layout.sl_layout_card_battery_guide, parent, false));

        this.context = context;
        openView = (TextView) itemView.findViewById(R.id.tv_open);
        dismissView = (TextView) itemView.findViewById(R.id.tv_dismiss);
        titleView = (TextView) itemView.findViewById(R.id.title_tv);
        descView = (TextView) itemView.findViewById(R.id.des_tv);

        openView.setOnClickListener(this);
        dismissView.setOnClickListener(this);
    }

    /**
     * Holds the last BatteryGuideCard bound. Other card types leave it unchanged, and it is null
     * before the first matching bind.
     */
    private BatteryGuideCard guideCard;

    @Override
    public void bind(CardViewModel card) {
        super.bind(card);

        if (card instanceof BatteryGuideCard) {
            guideCard = (BatteryGuideCard) card;
            // Without cardInfo the title and description keep whatever text the recycled row
            // showed for its previous card.
            if (guideCard.cardInfo != null) {
                guideCard.cardInfo.visible = true;
                titleView.setText(guideCard.cardInfo.title);
                descView.setText(guideCard.cardInfo.subtitle);
            }
        }
    }

    private static void reportCardEvent() {
        EventBus.getDefault().post(new EventMessage(330, Integer.valueOf(16)));
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();

        if (id == R.id.tv_dismiss) {

            reportCardEvent();

            CardHelper.clearCard(guideCard);
            LockerPrefs.putBoolean(context, "key_is_d_bt_g", true);


        } else if (id == R.id.tv_open) {

            reportCardEvent();
            if (guideCard != null && guideCard.cardInfo != null && guideCard.cardInfo.callback != null) {
                guideCard.cardInfo.callback.onAccept();
                // The toast appears only when a callback exists. A card without one is still
                // removed below, but the user sees no confirmation.
                Toast.makeText(context, R.string.sml_add_sucessfully, Toast.LENGTH_SHORT).show();
            }

            // The position string picks the store that drops the card: "TOP" clears TopCardHolder,
            // "UNTIME" clears DailyCardManager, and "TIMELINE" removes just this card from
            // CardCountManager. A null or any other value removes nothing, since equals is called
            // on the literal.
            if (guideCard != null && guideCard.cardInfo != null) {
                if ("TOP".equals(guideCard.cardInfo.position)) {

                    TopCardHolder.clear();

                } else if ("UNTIME".equals(guideCard.cardInfo.position)) {

                    DailyCardManager.clear();

                } else if ("TIMELINE".equals(guideCard.cardInfo.position)) {

                    CardCountManager.remove(guideCard);

                }
            }

            // Runs on every accept tap, even when no card or callback was bound.
            GdprPermissions.record(context, "FM_269");

        } else {
            LockerViewAnimations.handleClick(view);
        }
    }

}
