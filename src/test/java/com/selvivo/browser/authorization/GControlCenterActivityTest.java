package com.selvivo.browser.authorization;

import android.app.Dialog;

import com.selvivo.browser.R;
import com.selvivo.browser.app.SuperBrowserApplication;
import com.selvivo.browser.widgets.SuperBrowserPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import unnamed.PersonalDataSettings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The data-use control centre: a row is revoked through its confirm dialog and granted again. */
@RunWith(RobolectricTestRunner.class)
public class GControlCenterActivityTest {

    @Test
    public void personalContentIsRevokedAndGrantedThroughTheDialogs() {
        SuperBrowserApplication.appContext = RuntimeEnvironment.getApplication();
        GControlCenterActivity activity = Robolectric.buildActivity(GControlCenterActivity.class).setup().get();
        SuperBrowserPreference row = activity.findViewById(R.id.preference_personal_content);
        assertTrue(row.isChecked());

        row.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.auth_disable_button).performClick();
        assertFalse(row.isChecked());
        assertFalse(PersonalDataSettings.isPersonalContentEnabled(activity));

        row.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.auth_positive_button).performClick();
        assertTrue(row.isChecked());
        assertTrue(PersonalDataSettings.isPersonalContentEnabled(activity));
    }
}
