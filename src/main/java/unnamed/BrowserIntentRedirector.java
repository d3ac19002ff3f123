/*
 * Pins implicit VIEW intents for web or store links to a specific app package. Store links go to
 * the Play Store app when it and Play services are present, and every other qualifying link goes
 * to the fixed package named in the code. The method returns true exactly when it set the package.
 */
package unnamed;

import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

/**
 * 浏览器拦截视图跳转，修改跳转包名
 */
public final class BrowserIntentRedirector {

    public static boolean routeViewIntent(Application application, Intent intent) {
        boolean handleUri = false;
        // Only implicit VIEW intents qualify; an intent that already names a component or a
        // package is left as it is.
        if ("android.intent.action.VIEW".equals(intent.getAction())
                && intent.getComponent() == null && intent.getData() != null
                && TextUtils.isEmpty(intent.getPackage())) {
            if (intent.getData().getScheme() != null &&
                    (intent.getData().getScheme().startsWith("http")
                            || intent.getData().getScheme().startsWith("market"))) {
                handleUri = true;
            }
        }

        if (handleUri) {
            if (intent.getBooleanExtra("extra_in_set_default_browser", false)) {
                return false;
            }

            if (intent.getData().getScheme().startsWith("market")
                    || intent.getData().toString().startsWith("https://play.google.com")
                    || intent.getData().toString().startsWith("http://play.google.com")
            ) {
                if (IoUtils.isAppInstalled(application, "com.android.vending")
                        && PlayServicesChecker.isAvailable(application)) {
                    intent.setPackage("com.android.vending");
                } else {
                    intent.setPackage("com.millionaire.aries");
                }
            } else {
                intent.setPackage("com.millionaire.aries");
            }

            return true;
        } else {
            return false;
        }
    }

}
