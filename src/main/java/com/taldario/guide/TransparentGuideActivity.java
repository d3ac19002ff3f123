package com.taldario.guide;

import android.app.Activity;
import android.os.Bundle;

import com.selvivo.browser.R;
import unnamed.BatteryLockerConfig;
import unnamed.DialogTracker;
import unnamed.DisplayUtils;
import unnamed.FirstGuideDialog;
import unnamed.SmartLockerSdk;

/**
 * Screen without content of its own that holds the guide to switch on the lock screen
 * (FirstGuideDialog). Its open button switches the lock screen on; the screen closes with the
 * dialog.
 */
public class TransparentGuideActivity extends Activity {
    private FirstGuideDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialog = new FirstGuideDialog(this);
        dialog.listener = new FirstGuideDialog.ButtonListener() {
            @Override
            public void onButtonClick(int id) {
                if (id == R.id.open_locker) {
                    BatteryLockerConfig.setNewLockerSettingEnabled(TransparentGuideActivity.this, true);
                    SmartLockerSdk.enableBatteryLocker(TransparentGuideActivity.this);
                } else if (id == R.id.close_guide) {
                    finish();
                }
            }
        };
        DialogTracker.register(dialog);
        if (!DisplayUtils.showDialog(dialog)) {
            DialogTracker.unregister(dialog);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        DisplayUtils.dismissDialog(dialog);
        super.onDestroy();
    }
}
