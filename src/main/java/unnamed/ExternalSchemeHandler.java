package unnamed;

import android.content.Context;
import android.content.Intent;

/**
 * Opens intent: and android-app: links in the app they name. Only browsable activities may be
 * started, never a named component.
 */
public final class ExternalSchemeHandler {
    private ExternalSchemeHandler() {
    }

    /** True when an app took the link; false when the URL is not such a link or no app handles it. */
    public static boolean handle(Context context, String url) {
        if (!UrlUtils.isIntentScheme(url)) {
            return false;
        }
        Intent intent;
        try {
            intent = Intent.parseUri(url.trim(), url.trim().startsWith("android-app:")
                    ? Intent.URI_ANDROID_APP_SCHEME : Intent.URI_INTENT_SCHEME);
        } catch (Exception e) {
            return false;
        }
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.setSelector(null);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (context.getPackageManager().resolveActivity(intent, 0) == null) {
            return false;
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
