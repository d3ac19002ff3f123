/*
 * Drives DataAuthController and EventReporter against consent modules built in the test. It also
 * drives the single-module consent popup against a region flag kept in preferences. The first test
 * flips a feature's switch twice and then revokes the data of one sub-option. The second marks the
 * region as restricted, shows the popup for FM_15 and presses accept.
 */
package unnamed;

import android.app.Activity;

import com.fantasy.manager.api.ExposedDataWrapper;
import com.fantasy.manager.api.GdprModule;
import com.selvivo.browser.app.SuperBrowserApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A feature's consent switch (DataAuthController, as the control centre uses it): revoking and
 * granting change what the feature may use, and a sub-option's data can be revoked alone.
 */
@RunWith(RobolectricTestRunner.class)
public class ConsentControllerTest {

    /**
     * Builds one data entry whose description repeats its id. The unnecessary flag marks data the
     * feature can do without.
     */
    private static GdprModule.ModuleData data(String id, boolean unnecessary) {
        GdprModule.ModuleData data = new GdprModule.ModuleData();
        data.id = id;
        data.desc = id;
        data.unnecessary = unnecessary;
        return data;
    }

    @Test
    public void switchRevokesAndGrantsTheFeaturesData() {
        // The application's static context is filled with the Robolectric application before the
        // controller is built.
        SuperBrowserApplication.appContext = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<GdprModule.ModuleData> items = new ArrayList<>();
        items.add(data("MD_1", false));
        items.add(data("MD_2", true));
        ArrayList<GdprModule> modules = new ArrayList<>();
        // Module FM_1 holds a necessary entry, MD_1, and an optional entry, MD_2.
        modules.add(new GdprModule("FM_1", true, null, items));
        DataAuthController controller = new DataAuthController(activity, new ExposedDataWrapper("f", null, null, modules),
                -1, 0, 0, 8, "f");
        // With the removal dialog turned off, each toggleAuth call takes effect and reports at
        // once, as the assertions straight after it expect.
        controller.showRemoveDialog = false;
        final ArrayList<String> results = new ArrayList<>();
        AuthResultListener listener = new AuthResultListener() {
            @Override
            public void onResult(int featureType, boolean status, AccountInfo accountInfo) {
                // Records the feature type and the new status. The type comes out as the 8 passed
                // to the constructor.
                results.add(featureType + ":" + status);
            }
        };
        // Never answered and not in a restricted region: allowed.
        assertTrue(controller.isAuthorized());
        controller.toggleAuth(activity, listener);
        assertFalse(controller.isAuthorized());
        controller.toggleAuth(activity, listener);
        assertTrue(controller.isAuthorized());
        assertEquals("[8:false, 8:true]", results.toString());

        // Unchecking a sub-option revokes its data only; the module stays granted.
        ArrayList<String> option = new ArrayList<>();
        option.add("MD_2");
        EventReporter.revokeModule(activity, "FM_1", option);
        assertFalse(EventReporter.isModuleGranted(activity, "FM_1", option));
        // An empty option list asks about the module as a whole, which stays granted.
        assertTrue(EventReporter.isModuleGranted(activity, "FM_1", new ArrayList<String>()));
        // Features without an icon need only their necessary data.
        assertTrue(controller.isAuthorized());
    }

    @Test
    public void toolConsentPopupShowsInARestrictedRegionAndAllowingRunsTheTool() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // commit writes the flag synchronously, so it is in place before the activity and the
        // popup read it.
        app.getSharedPreferences("locker_consent", 0).edit().putBoolean("restricted", true).commit();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        android.view.View anchor = new android.view.View(activity);
        // The anchor is placed in the activity's content so the popup has a window to attach to.
        activity.setContentView(anchor);
        final boolean[] ran = {false};
        com.taldario.consent.ui.SingleConsentModulePopupWindow.show(anchor, GdprPermissions.getGdprModule(app, "FM_15"),
                new com.taldario.consent.ui.SingleConsentModulePopupWindow.ConsentCallback() {
                    @Override
                    public void onConsentAccepted() {
                        // Runs inside the accept callback, so it sees the permission state at the
                        // moment the tool would start.
                        ran[0] = GdprPermissions.hasSmartLockPermission(RuntimeEnvironment.getApplication());
                    }
                });
        android.app.Dialog popup = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        popup.findViewById(R.id.btn_consent_accept).performClick();
        assertTrue("granted before the tool runs", ran[0]);
        // Accepting also dismisses the popup.
        assertFalse(popup.isShowing());
    }
}
