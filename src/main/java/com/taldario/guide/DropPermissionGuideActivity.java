package com.taldario.guide;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.selvivo.browser.R;

/**
 * Shown after the locker is switched on when other apps also draw over the screen: it tells the
 * user to let this app draw on top, and a tap opens that setting.
 */
public class DropPermissionGuideActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setId(R.id.sl_drop_permission_guide);
        text.setPadding(48, 48, 48, 48);
        text.setText(R.string.sl_drop_permission_guide);
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())));
                } catch (Exception e) {
                    // no such settings screen on this device
                }
                finish();
            }
        });
        setContentView(text);
    }
}
