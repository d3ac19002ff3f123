/*
 * Shows an app lock promotion card in the locker list and handles taps on it. bind keeps the
 * CardEvent that the click handlers act on. Dismiss clears that card and stores a preference flag.
 * Open hands the card's jump URL to its callback and launches the app lock screen. Both buttons
 * first post the same EventBus message, and both log an analytics event.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import org.greenrobot.eventbus.EventBus;

public final class AppLockCardViewHolder extends CardViewHolder implements View.OnClickListener {

    private View dismissView;
    private TextView openView;

    public AppLockCardViewHolder(Context context, ViewGroup parent) {
        super(LayoutInflater.from(context).inflate(R.layout.layout_card_app_lock, parent, false));

        // The whole card is clickable as well, and taps outside the two buttons reach the final
        // branch of onClick, which only animates the view.
        itemView.setOnClickListener(this);
        this.context = context;
        dismissView = itemView.findViewById(R.id.tv_dismiss);
        dismissView.setOnClickListener(this);
        openView = (TextView) itemView.findViewById(R.id.tv_open);
        openView.setText(R.string.card_try_now);
        openView.setOnClickListener(this);
    }

    /**
     * Set only when bind receives a CardEvent. It is null before that, and binding another card
     * type leaves the previous card in place.
     */
    private CardEvent appLockCard;

    @Override
    public void bind(CardViewModel card) {
        super.bind(card);

        if (card instanceof CardEvent) {
            appLockCard = (CardEvent) card;
            if (appLockCard.cardInfo != null) {
                appLockCard.cardInfo.visible = true;
            }
        }
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();

        if (id == R.id.tv_dismiss) {

            reportCardEvent();

            CardHelper.clearCard(appLockCard);
            LockerPrefs.putBoolean(context, "key_is_d_al_gc_b", true);
            LockerAnalytics.logEvent("smart_locker", "dismiss_btn", "sl_app_lock_gdc_card");

        } else if (id == R.id.tv_open) {

            reportCardEvent();
            // With no card, info or callback, the open callback and the screen launch are both
            // skipped, but the analytics event below is still logged.
            if (appLockCard != null && appLockCard.cardInfo != null && appLockCard.cardInfo.callback != null) {
                appLockCard.cardInfo.callback.onOpen(appLockCard.cardInfo.jumpUrl);
                ActivityLauncher.openAppLock(context);
            }

            LockerAnalytics.logEvent("smart_locker", "try_now_btn", "sl_app_lock_gdc_card");

        } else {
            LockerViewAnimations.handleClick(view);
        }
    }

    private static void reportCardEvent() {
        EventBus.getDefault().post(new EventMessage(330, Integer.valueOf(7)));
    }
}
