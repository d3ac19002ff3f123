package unnamed;

import android.graphics.drawable.Drawable;

import java.util.List;

/**
 * The boost card as the card list shows it: title, button text, icon and the icons of the apps a
 * boost would stop. The scan fills it as a BoosterInfo.
 */
public class BoostAppCard extends CardViewModel {
    public String title;
    public String buttonText;
    public int iconResId;
    public List<Drawable> appIcons;

    @Override
    public int getCardType() {
        return 4;
    }
}
