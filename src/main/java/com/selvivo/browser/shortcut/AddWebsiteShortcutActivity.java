/*
 * Answers a launcher's create-shortcut request. When the incoming action is
 * ACTION_CREATE_SHORTCUT, it returns RESULT_OK with a name, an icon resource and an intent that
 * opens ShortcutEnterActivity with extra from=3. A null intent or any other action finishes
 * without setting a result.
 */
package com.selvivo.browser.shortcut;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.mobi.sdk.R;
import com.selvivo.browser.app.TransparentActivity;

public class AddWebsiteShortcutActivity extends TransparentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent data = getIntent();
        if (data != null) {
            final Context ctx = getApplicationContext();
            if (Intent.ACTION_CREATE_SHORTCUT.equals(data.getAction())) {
                final Intent intent = new Intent();
                intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, ctx.getString(R.string.app_name));
                Parcelable iconResource = Intent.ShortcutIconResource.fromContext(ctx, 2130838922);
                intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
                Intent shortcutIntent = new Intent(this, ShortcutEnterActivity.class);
                // ShortcutEnterActivity maps from=3 to an ACTION_VIEW launch of the browser; no
                // url extra is added here, so that intent carries no data URI.
                shortcutIntent.putExtra("from", 3);
                intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
                setResult(RESULT_OK, intent);
            }
        }
        finish();
    }

}
