package unnamed;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * Result texts of the notify-clean screens with the figure in colour.
 */
public final class CleanTextUtils {

    /**
     * The string resource formatted with value, the value drawn in the colour resource.
     */
    public static CharSequence buildText(Context context, int stringRes, int colorRes, String value) {
        String text = context.getString(stringRes, value);
        SpannableString spannable = new SpannableString(text);
        int start = text.indexOf(value);
        if (start >= 0) {
            spannable.setSpan(new ForegroundColorSpan(context.getResources().getColor(colorRes)),
                    start, start + value.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }
}
