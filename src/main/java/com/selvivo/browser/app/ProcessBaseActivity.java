package com.selvivo.browser.app;

import android.app.Activity;

/**
 * Base of the browser's activities that run in the main process.
 */
public abstract class ProcessBaseActivity extends Activity {
}
