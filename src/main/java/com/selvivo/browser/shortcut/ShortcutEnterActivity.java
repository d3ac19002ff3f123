/*
 * Routes a shortcut launch to SuperBrowserActivity based on the integer extra from, then finishes
 * itself in every case. A value of 1 starts the browser as a launcher main entry in a new task. A
 * value of 3 opens it with ACTION_VIEW and the url extra as data when present, and 4 passes the
 * from value on as an extra. Any other value, including the default -1, starts nothing.
 */
package com.selvivo.browser.shortcut;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.selvivo.browser.main.SuperBrowserActivity;

public class ShortcutEnterActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = getIntent();
        if (data != null) {
            int from = data.getIntExtra("from", -1);
            String url = data.getStringExtra("url");
            Intent browserIntent = null;
            switch (from) {
                case 1:
                    browserIntent = new Intent(this, SuperBrowserActivity.class);
                    browserIntent.setAction(Intent.ACTION_MAIN);
                    browserIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    browserIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    break;
                case 3:
                    browserIntent = new Intent(this, SuperBrowserActivity.class);
                    // A missing url leaves the data unset, so the browser receives a bare
                    // ACTION_VIEW intent.
                    if (url != null) {
                        browserIntent.setData(Uri.parse(url));
                    }
                    browserIntent.setAction(Intent.ACTION_VIEW);
                    break;
                case 4:
                    browserIntent = new Intent(this, SuperBrowserActivity.class);
                    browserIntent.putExtra("from", from);
                    break;
            }
            if (browserIntent != null) {
                startActivity(browserIntent);
            }
        }
        finish();
    }

}
