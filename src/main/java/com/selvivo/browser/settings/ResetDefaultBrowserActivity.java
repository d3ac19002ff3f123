package com.selvivo.browser.settings;

import android.app.Activity;
import android.os.Bundle;

/**
 * Second browser entry (a VIEW http filter, disabled in the manifest). DefaultBrowserGuide turns it
 * on only while it reads the system default, so the system sees two candidates; when it is opened
 * it just closes.
 */
public class ResetDefaultBrowserActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
