package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Keeps web links the app opens in this browser: a VIEW intent for an http(s) address that names
 * no app is given this app's package when one of its activities takes it.
 */
public final class BrowserIntentRedirector {

    public static void redirect(Context context, Intent intent) {
        if (intent == null || intent.getComponent() != null || intent.getPackage() != null
                || !Intent.ACTION_VIEW.equals(intent.getAction())) {
            return;
        }
        Uri data = intent.getData();
        String scheme = data == null ? null : data.getScheme();
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            return;
        }
        intent.setPackage(context.getPackageName());
        if (context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty()) {
            intent.setPackage(null);
        }
    }
}
