package unnamed;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;

/**
 * Turns a text whose link parts are set off by '#' ("agree to #Terms# and #Privacy#") into text
 * whose i-th part links to urls[i]; the marks are dropped.
 */
public final class TermsLinkBuilder {

    public static CharSequence build(Context context, String text, String[] urls, Integer linkColor) {
        SpannableStringBuilder out = new SpannableStringBuilder();
        int link = 0;
        int start = -1;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c != '#') {
                out.append(c);
            } else if (start < 0) {
                start = out.length();
            } else {
                if (link < urls.length) {
                    out.setSpan(new URLSpan(urls[link]), start, out.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if (linkColor != null) {
                        out.setSpan(new ForegroundColorSpan(linkColor), start, out.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                link++;
                start = -1;
            }
        }
        return out;
    }
}
