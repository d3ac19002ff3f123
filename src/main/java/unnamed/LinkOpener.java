package unnamed;

import android.content.Context;
import android.content.Intent;

import com.selvivo.browser.userpolicy.PolicyWebViewActivity;

/**
 * Opens the privacy, third-party and notice pages in the in-app policy web view.
 */
public final class LinkOpener {
    private LinkOpener() {
    }

    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(context, PolicyWebViewActivity.class);
        intent.putExtra("extra_url", url);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
