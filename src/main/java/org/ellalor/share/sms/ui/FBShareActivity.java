/*
 * Runs a Facebook or Messenger share on behalf of a ShareDialog that setCallback must store in the
 * static field before start() is called. onCreate labels the screen with the platform, attaches
 * the handler that matches the package name and starts sharing, using FallbackShareHandler if that
 * throws. Results come back through onActivityResult, which passes them to the dialog and closes
 * the screen. onDestroy clears the static dialog.
 */
package org.ellalor.share.sms.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.selvivo.browser.R;
import unnamed.FacebookShareHandler;
import unnamed.FallbackShareHandler;
import unnamed.MessengerShareHandler;
import unnamed.ShareDialog;

public class FBShareActivity extends Activity {

    /**
     * Static, so it is shared by every instance; set by setCallback and cleared in onDestroy.
     */
    static ShareDialog callback;

    public static void start(Context context) {
        Intent intent = new Intent(context, FBShareActivity.class);
        try {
            // An Activity caller starts this screen for a result with request code 1000; any other
            // context starts it plainly. Any exception is only logged.
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, 1000);
            } else {
                context.startActivity(intent);
            }
        } catch (Exception e) {
            Log.e("FBShareActivity", "start: ", e);
        }
    }

    public static void setCallback(final ShareDialog shareCallback) {
        callback = shareCallback;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (callback != null) {
            // The share result is forwarded to the dialog before this screen closes.
            callback.onActivityResult(requestCode, resultCode, data);
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_fb_share);

        // Without a dialog there is nothing to share, so the screen closes at once.
        if (callback == null) {
            finish();
            return;
        }

        TextView platformTv = (TextView) findViewById(R.id.platform_tv);
        // The label names Facebook for the katana package, Messenger for the orca package, and
        // gets null for any other package.
        String tag = null;
        if (TextUtils.equals(callback.shareInfo.packageName, "com.facebook.katana")) {
            tag = "Facebook";
        } else if (TextUtils.equals(callback.shareInfo.packageName, "com.facebook.orca")) {
            tag = "Messenger";
        }
        platformTv.setText(getString(R.string.share_with, tag));

        // Only these two package names assign a handler; for any other the handler already on the
        // dialog is used.
        switch (callback.shareInfo.packageName) {

            case "com.facebook.katana":
                callback.handler = new FacebookShareHandler(this, callback.shareInfo);
                break;
            case "com.facebook.orca":
                callback.handler = new MessengerShareHandler(this, callback.shareInfo);
                break;
        }

        try {
            // On success the activity stays open until onActivityResult(). The fallback path
            // finishes whether or not it succeeds.
            callback.handler.share();
        } catch (Exception e) {
            try {
                // When the platform share throws, the fallback share is tried instead.
                new FallbackShareHandler(callback.shareInfo).share();
                finish();
            } catch (Exception ignored) {
                Log.e("FBShareActivity", "share: ", ignored);
                finish();
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static dialog so that a later start without a new setCallback closes
        // immediately.
        callback = null;
    }
}
