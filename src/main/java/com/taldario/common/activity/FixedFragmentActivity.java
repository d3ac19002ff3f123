package com.taldario.common.activity;

import android.os.Build;
import android.support.v4.app.FragmentActivity;

/**
 * Base of the locker's see-through pages. Android 8.0 throws when a translucent activity asks for
 * a fixed orientation, so the request is dropped there.
 */
public class FixedFragmentActivity extends FragmentActivity {
    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            return;
        }
        super.setRequestedOrientation(requestedOrientation);
    }
}
