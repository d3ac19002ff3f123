package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens an app-install ad click: the store page of the advertised app when a store is present,
 * otherwise the click URL in a browser.
 */
public final class ClickDispatcher {
    public static void launch(Context context, ClickRequest request) {
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + request.packageName))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            if (market.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(market);
            } else {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(request.url))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        } catch (Exception ignored) {
        }
    }
}
