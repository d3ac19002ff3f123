/*
 * Drives the data-use control centre activity and checks each switch two ways: the row's checked
 * state and the permission as read back from its helper. SuperBrowserApplication.appContext is set
 * before every activity is built. Some rows ask first: a dialog's disable button revokes, and its
 * positive button grants. Others switch as soon as they are tapped. Turning off one feature can
 * also clear permissions that another feature reads. The last test keeps its controller so it can
 * pause and resume the activity and see state that is read back on resume.
 */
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

import unnamed.EventReporter;
import unnamed.GdprPermissions;
import unnamed.NotifyCleanHelper;
import unnamed.PersonalDataSettings;
import unnamed.Singletons;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The data-use control centre: a row is revoked through its confirm dialog and granted again. */
@RunWith(RobolectricTestRunner.class)
public class GControlCenterActivityTest {

    @Test
    public void personalContentIsRevokedAndGrantedThroughTheDialogs() {
        // The activity is built only after appContext is set, since it reads this value when it
        // starts.
        SuperBrowserApplication.appContext = RuntimeEnvironment.getApplication();
        GControlCenterActivity activity = Robolectric.buildActivity(GControlCenterActivity.class).setup().get();
        SuperBrowserPreference row = activity.findViewById(R.id.preference_personal_content);
        // A fresh state has personal content granted, so the row starts checked.
        assertTrue(row.isChecked());

        // Tapping a checked row opens a confirm dialog; disabling both unchecks the row and clears
        // the stored setting.
        row.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.auth_disable_button).performClick();
        assertFalse(row.isChecked());
        assertFalse(PersonalDataSettings.isPersonalContentEnabled(activity));

        // Tapping the now unchecked row opens another dialog, whose positive button grants again.
        row.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.auth_positive_button).performClick();
        assertTrue(row.isChecked());
        assertTrue(PersonalDataSettings.isPersonalContentEnabled(activity));
    }

    /** The locker row is revoked through its confirm dialog, so the lock screen loses its data. */
    @Test
    public void lockerRowIsRevokedThroughItsConfirmDialog() {
        // Reset so that a revoke made by an earlier test does not leave the locker row already
        // unchecked.
        Singletons.reset();
        SuperBrowserApplication.appContext = RuntimeEnvironment.getApplication();
        GControlCenterActivity activity = Robolectric.buildActivity(GControlCenterActivity.class).setup().get();
        SuperBrowserPreference locker = activity.findViewById(R.id.preference_locker_main);
        assertTrue(locker.isChecked());
        assertTrue(GdprPermissions.hasPhonePermission(activity));

        // The tap goes to the preference_locker view, while the checked state is read from
        // preference_locker_main.
        activity.findViewById(R.id.preference_locker).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("the tap asks to confirm the revoke", dialog);
        dialog.findViewById(R.id.auth_disable_button).performClick();
        assertFalse(locker.isChecked());
        assertFalse(GdprPermissions.hasPhonePermission(activity));
    }

    @Test
    public void turningAFeatureOffRevokesItsDataSoTheFeatureStops() {
        Singletons.reset();
        SuperBrowserApplication.appContext = RuntimeEnvironment.getApplication();
        // The controller is kept so the activity can be paused and resumed at the end.
        ActivityController<GControlCenterActivity> controller = Robolectric.buildActivity(GControlCenterActivity.class).setup();
        GControlCenterActivity activity = controller.get();
        SuperBrowserPreference weather = activity.findViewById(R.id.preference_message);
        assertTrue(weather.isChecked());
        assertTrue(GdprPermissions.hasWeatherPermission(activity));

        weather.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.auth_disable_button).performClick();
        assertFalse(weather.isChecked());
        // The lock screen's weather no longer loads and asks for its module again.
        assertFalse(GdprPermissions.hasWeatherPermission(activity));
        // After the revoke, looking up this module id returns a module, not null.
        assertNotNull(GdprPermissions.getGdprModule(activity, "FM_271"));

        // The locker's first option is its battery data.
        SuperBrowserPreference battery = activity.findViewById(R.id.preference_locker_fka);
        assertTrue(battery.isChecked());
        // The battery row switches off at once with no dialog, and this also clears the phone
        // permission.
        battery.performClick();
        assertFalse(battery.isChecked());
        assertFalse(GdprPermissions.hasPhonePermission(activity));

        // Notify clean revokes at once; the boost shares its memory module.
        activity.findViewById(R.id.preference_notify_clean).performClick();
        assertFalse(NotifyCleanHelper.isEnabled(activity));
        // Switching notify clean off also clears the smart lock permission.
        assertFalse(GdprPermissions.hasSmartLockPermission(activity));

        // Asking again grants the weather data after the explanation dialog.
        weather.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.auth_positive_button).performClick();
        assertTrue(weather.isChecked());
        assertTrue(GdprPermissions.hasWeatherPermission(activity));

        // Call show goes off at once; its SDK's request grants it again, read back on resume.
        SuperBrowserPreference callShow = activity.findViewById(R.id.preference_call_show_main);
        // Call show switches off with no dialog, and its module is reported as not granted for
        // this list of two ids.
        callShow.performClick();
        assertFalse(callShow.isChecked());
        assertFalse(EventReporter.isModuleGranted(activity, "FM_265", new ArrayList<>(Arrays.asList("MD_20", "MD_48"))));
        callShow.performClick();
        // Pause and resume run on the same instance, so the callShow view is still this activity's
        // row when it is checked again.
        controller.pause().resume();
        assertTrue(callShow.isChecked());
    }
}
