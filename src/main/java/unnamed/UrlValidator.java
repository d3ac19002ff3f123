package unnamed;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

/**
 * Checks addresses and typed file names, and holds the quick-search switch (the float that offers
 * to open a copied link) and what the app knows about ad rules and the default browser.
 */
public final class UrlValidator extends DeviceUtils {
    static final String FILE_NAME_FORBIDDEN = "\\/:*?\"<>|";

    public static boolean isValid(String url) {
        return UrlUtils.isUrl(url);
    }

    /** Drops characters a file name may not hold, as they are typed or pasted. */
    public static void bindEditText(EditText editText) {
        editText.setFilters(new InputFilter[]{FILE_NAME_FILTER});
    }

    static final InputFilter FILE_NAME_FILTER = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            StringBuilder kept = null;
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                if (FILE_NAME_FORBIDDEN.indexOf(c) >= 0 || c < ' ') {
                    if (kept == null) {
                        kept = new StringBuilder(source.subSequence(start, i));
                    }
                } else if (kept != null) {
                    kept.append(c);
                }
            }
            return kept;
        }
    };

    public static void launchDefaultSettings(Context context) {
        openDefaultBrowserSettings(context);
    }

    public static String getDefaultBrowser(Context context) {
        return getDefaultBrowserPackage(context);
    }

    public static boolean isQuickSearchEnabled(Context context) {
        return PrefsReader.getBoolean(context, "sp_copy_float", "sp_copy_float_enabled", true);
    }

    public static void setQuickSearchEnabled(Context context, boolean enabled) {
        PrefsReader.putBoolean(context, "sp_copy_float", "sp_copy_float_enabled", enabled);
    }

    public static boolean isLinkCopyEnabled(Context context) {
        return isQuickSearchEnabled(context);
    }

    public static void setCopyFloatEnabled(Context context, boolean enabled) {
        setQuickSearchEnabled(context, enabled);
    }

    public static void enableFloat(Context context, boolean enabled) {
        setQuickSearchEnabled(context, enabled);
    }

    /** The ad-block host list has been downloaded (a fresh install has only the shipped one). */
    public static boolean hasAdRules(Context context) {
        return AdBlockHostFileManager.getInstance(context).hasHostFile();
    }
}
