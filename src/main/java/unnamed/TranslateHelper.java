package unnamed;

import android.content.Context;
import android.net.Uri;

import java.util.Locale;

/**
 * The address of a translation of a page into the device language. The page template comes from
 * browser_common_new.prop "translate.url", with {lang} and {url} in it.
 */
public final class TranslateHelper {
    private TranslateHelper() {
    }

    public static String buildTranslateUrl(Context context, String url) {
        String template = BrowserCommonPrefs.getInstance(context).get("translate.url", "");
        return template.replace("{lang}", Uri.encode(Locale.getDefault().getLanguage()))
                .replace("{url}", Uri.encode(url == null ? "" : url));
    }
}
