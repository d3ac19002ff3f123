package com.selvivo.browser.shortcut;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.selvivo.browser.main.SuperBrowserActivity;

/**
 * Entry point for shortcuts. It picks how to open SuperBrowserActivity from the "from" extra, then
 * closes itself.
 */
public class ShortcutEnterActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = getIntent();
        if (data != null) {
            // A missing extra gives -1, which matches no case, so nothing is started.
            int from = data.getIntExtra("from", -1);
            String url = data.getStringExtra("url");
            Intent it = null;
            switch (from) {
                case 1:
                    // Opens the browser like a launcher tap in a new task, resetting that task if
                    // needed.
                    it = new Intent(this, SuperBrowserActivity.class);
                    it.setAction(Intent.ACTION_MAIN);
                    it.addCategory(Intent.CATEGORY_LAUNCHER);
                    it.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    break;
                case 3:
                    it = new Intent(this, SuperBrowserActivity.class);
                    // A missing url still opens the browser with ACTION_VIEW, but with no data.
                    if (url != null) {
                        it.setData(Uri.parse(url));
                    }
                    it.setAction(Intent.ACTION_VIEW);
                    break;
                case 4:
                    it = new Intent(this, SuperBrowserActivity.class);
                    it.putExtra("from", from);
                    break;
            }
            if (it != null) {
                startActivity(it);
            }
        }
        // Called on every path so this activity never stays on the back stack.
        finish();
    }

}
