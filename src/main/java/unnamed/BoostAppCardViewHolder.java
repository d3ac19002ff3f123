/*
 * Renders a boost card with its title, button text and icon, plus an optional row of small app
 * icons, and opens the boost screen on any tap. The icon row sits in a ViewStub that is inflated
 * the first time bind makes it visible. Each later bind rebuilds the row from the card's
 * drawables, or hides it when there are none.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * "boost app" type
 */
public final class BoostAppCardViewHolder extends CardViewHolder implements View.OnClickListener {

    private final TextView titleView;
    private final ImageView iconView;
    private final TextView optimizeView;
    /**
     * After inflation this field still refers to the stub object, whose setVisibility then applies
     * to the inflated view, so later binds can keep toggling it.
     */
    private final ViewStub sceneBoosterStub;

    public BoostAppCardViewHolder(Context context, ViewGroup parent) {
        super(LayoutInflater.from(context).inflate(R.layout.layout_card_boost_app, parent, false));

        this.context = context;
        titleView = (TextView) itemView.findViewById(R.id.title);
        optimizeView = (TextView) itemView.findViewById(R.id.tv_optimize);
        UiThreadHelper.setup(titleView);
        iconView = (ImageView) itemView.findViewById(R.id.icon);
        sceneBoosterStub = (ViewStub) itemView.findViewById(R.id.battery_scene_booster_stub);

        itemView.findViewById(R.id.tv_optimize).setOnClickListener(this);
        itemView.setOnClickListener(this);
    }

    @Override
    public void bind(CardViewModel card) {
        super.bind(card);

        BoostAppCard boostCard = (BoostAppCard) card;
        if (boostCard != null) {

            if (boostCard.cardInfo != null) {
                boostCard.cardInfo.visible = true;
            }

            titleView.setText(boostCard.title);
            optimizeView.setText(boostCard.buttonText);
            iconView.setImageResource(boostCard.iconResId);
            List<Drawable> boosterList = boostCard.appIcons;
            // A null or empty icon list hides the row, so a recycled holder does not show icons
            // from an earlier card.
            if (boosterList != null && boosterList.size() > 0) {
                sceneBoosterStub.setVisibility(View.VISIBLE);

                LinearLayout sceneBoosterContainer = (LinearLayout) itemView.findViewById(R.id.battery_scene_booster);

                // At most 8 icons are drawn: a list of 12 shows its first 8, and a list of 3 shows
                // all 3.
                int maxBoosterCount = Math.min(boosterList.size(), 8);
                // The holder is reused across cards, so without clearing first the icons from
                // every earlier bind would pile up in the row.
                sceneBoosterContainer.removeAllViews();
                for (int i = 0; i < maxBoosterCount; i++) {
                    ImageView boosterView = new ImageView(context);
                    // Each icon is a 14dp square with a 3dp right margin. The margin is set after
                    // setLayoutParams but still applies, because the view holds this same params
                    // object.
                    int size = DimensionUtils.dpToPx(context, 14.0F);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                            size, size);
                    boosterView.setLayoutParams(lp);
                    lp.rightMargin = DimensionUtils.dpToPx(context, 3.0F);
                    boosterView.setImageDrawable(boosterList.get(i));
                    sceneBoosterContainer.addView(boosterView);
                }
            } else {
                sceneBoosterStub.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View view) {

        // The button and the card body share this handler, so either one opens the boost screen
        // and logs the same event.
        ActivityLauncher.openBoost(context);
        LockerAnalytics.logEvent("smart_locker", "sl_boost_card", "sl_main_ui");

    }
}
