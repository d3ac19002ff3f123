package unnamed;

import android.view.View;

/**
 * A feature offer in the notify-clean result feed (call reminder, smart lock screen): its colours,
 * icon, texts and what its button does.
 */
public class FuncCard {
    public int backgroundColor;
    public int iconRes;
    public String title;
    public String summary;
    public String buttonText;
    public int buttonBgColor;
    public int hillBgColor;
    public View.OnClickListener clickListener;
}
