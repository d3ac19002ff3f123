/*
 * Locker card backed by a single LockerContentView cached in LockerCardFactory. createView builds
 * that view once under a class lock. On each call it starts promotion loading if the device
 * country is in the configured locker.support.country list, and otherwise calls loadContent.
 * canShow combines an enable switch with a random show rate.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.selvivo.locker.LockerContentView;

import java.util.Locale;
import java.util.Random;

public final class LockerContentCard extends LockerCards.CardProvider.NoOpListener {
    final Context context;

    public LockerContentCard(Context context) {
        this.context = context;
    }

    public final String getTitle() {
        return super.getTitle();
    }

    public final View createView() {
        // Locking on LockerContentView.class lets one caller at a time run the create-and-load
        // steps, so two cards cannot build separate views.
        synchronized (LockerContentView.class) {
            if (LockerCardFactory.contentView == null) {
                LockerCardFactory.contentView = new LockerContentView(context);
            }
            LockerContentView lockerView = LockerCardFactory.contentView;
            try {
                String countryList = LockerRecommendConfig.getInstance(lockerView.getContext()).get("locker.support.country", "");
                boolean supported = false;
                // An empty country list leaves supported false, so loadContent runs.
                if (!TextUtils.isEmpty(countryList)) {
                    // For example, "US,GB" with a GB device locale marks the country as supported;
                    // matching ignores case, so "gb" matches too.
                    String[] split = countryList.split(",");
                    Locale locale = Locale.getDefault();
                    if (split != null && locale != null) {
                        String country = locale.getCountry();
                        // Empty entries never match, and the loop does not run when the device
                        // country is empty, so in "US,,GB" the GB entry is still checked.
                        for (int i = 0; i < split.length && !TextUtils.isEmpty(country); i++) {
                            if (country.equalsIgnoreCase(split[i])) {
                                supported = true;
                                break;
                            }
                        }
                    }
                }
                if (supported) {
                    // The data manager is created once and kept on the shared view across calls.
                    if (lockerView.dataManager == null) {
                        lockerView.dataManager = new PromotionDataManager(lockerView.getContext(), "lock");
                    }
                    // Instead of loading here, message 1 is queued with a 200 ms delay.
                    lockerView.messageHandler.sendEmptyMessageDelayed(1, 200L);
                } else {
                    lockerView.loadContent();
                }
            } catch (Exception e) {
                // the cached view is returned even if loading its content fails
            }
            return LockerCardFactory.contentView;
        }
    }

    public final String getSummary() {
        return super.getSummary();
    }

    public final String getActionText() {
        return super.getActionText();
    }

    public final String getIconUrl() {
        return super.getIconUrl();
    }

    public final boolean isSticky() {
        return super.isSticky();
    }

    public final boolean isHighlighted() {
        return false;
    }

    public final boolean canShow() {
        // With the default strategy 5, nextInt(10) yields 0 to 9 and only 0 to 4 pass, so the card
        // shows about half the time. A strategy of 0 never shows it, and 10 or more always does,
        // as long as enable is 1.
        return LockerConfig.getInstance(context).getInt("enable", 1) == 1 && new Random().nextInt(10) < LockerConfig.getInstance(context).getInt("show.card.strategy", 5);
    }

    public final void onClick(String action) {
        super.onClick(action);
    }
}
