/*
 * Checks under Robolectric that the manifest and resources load with the package name and resource
 * ids the code uses, and that a compiled activity shows its dialog and finishes when the dialog is
 * confirmed.
 */
package com.selvivo.browser;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.TextView;

import com.selvivo.browser.dialog.WebViewUnavailableDialogActivity;

import unnamed.ResourceIds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void manifestAndResourcesLoadWithTheIdsTheCodeWrites() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("com.millionaire.aries", app.getPackageName());
        assertEquals(ResourceIds.IdRes.ad_banner, R.id.ad_banner);
        // The raw numbers must match the resource entry names and strings, which holds only while
        // the code's literal ids and the built resources agree.
        assertEquals("ad_banner", app.getResources().getResourceEntryName(2131296335));
        assertEquals(app.getString(R.string.app_name), app.getString(2131166229));
    }

    @Test
    public void aCompiledActivityStartsAndItsDialogEndsIt() {
        WebViewUnavailableDialogActivity activity = Robolectric.setupActivity(WebViewUnavailableDialogActivity.class);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.webview_unavailable_reason), message.getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the work posted by the click run before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
