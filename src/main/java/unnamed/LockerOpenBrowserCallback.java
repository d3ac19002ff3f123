/*
 * SmartLockerSdk callback that opens the main browser activity when done. Unlike the cards, it
 * adds the flag whatever kind of context it holds.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.selvivo.browser.main.SuperBrowserActivity;

public final class LockerOpenBrowserCallback implements SmartLockerSdk.Callback {
    final Context context;

    public LockerOpenBrowserCallback(Context context) {
        this.context = context;
    }

    public final void onDone() {
        Intent intent = new Intent(context, SuperBrowserActivity.class);
        intent.addFlags(268435456);
        context.startActivity(intent);
    }
}
