/*
 * Binds one settings preference to the consent state of a list of ids under one feature id. The
 * constructors set the title and start the preference unchecked, and disabled when locked.
 * refreshChecked later sets the check mark from EventReporter.isModuleGranted, and applyChecked
 * grants or revokes the ids when the user toggles the preference.
 */
package unnamed;

import android.content.Context;

import com.selvivo.browser.widgets.SuperBrowserPreference;

import java.util.ArrayList;

public final class AuthPreference {
    private String featureId;
    public boolean locked;
    private String title;
    private SuperBrowserPreference preference;
    private final ArrayList<String> titles;
    private Context context;
    private ArrayList<String> moduleIds = new ArrayList<>();
    private int resId;

    public AuthPreference(Context context, String featureId, String subModuleId, boolean locked, String title, int resId, SuperBrowserPreference preference) {
        this.context = context;
        this.featureId = featureId;
        this.moduleIds.add(subModuleId);
        this.locked = locked;
        this.title = title;
        this.preference = preference;
        this.resId = resId;
        this.preference.setTitle(this.title);
        if (this.locked) {
            this.preference.setChecked(false);
            this.preference.setEnabled(false);
        } else {
            this.preference.setChecked(false);
            this.preference.setEnabled(true);
        }
        this.titles = new ArrayList<>();
        this.titles.add(this.title);
    }

    public AuthPreference(Context context, String featureId, ArrayList<String> subModuleIds, boolean locked, String title, int resId, SuperBrowserPreference preference) {
        this.context = context;
        this.featureId = featureId;
        // Keeps the caller's list itself rather than a copy, so later changes to that list change
        // what is granted and checked.
        this.moduleIds = subModuleIds;
        this.locked = locked;
        this.title = title;
        this.preference = preference;
        this.resId = resId;
        this.preference.setTitle(this.title);
        if (this.locked) {
            this.preference.setChecked(false);
            this.preference.setEnabled(false);
        } else {
            this.preference.setChecked(false);
            this.preference.setEnabled(true);
        }
        this.titles = new ArrayList<>();
        this.titles.add(this.title);
    }

    public final void setPreferenceEnabled(boolean enabled) {
        this.preference.setEnabled(enabled);
    }

    public final void refreshChecked() {
        this.preference.setChecked(this.isAuthorized());
    }

    public final boolean isAuthorized() {
        return EventReporter.isModuleGranted(this.context, this.featureId, this.moduleIds);
    }

    public final void applyChecked(boolean checked) {
        if (checked) {
            ArrayList<ModuleRequest> moduleRequests = new ArrayList<>();
            ModuleRequest moduleRequest = new ModuleRequest();
            moduleRequest.moduleId = this.featureId;
            // The whole id list becomes the data ids of a single request whose module id is the
            // feature id.
            moduleRequest.dataIds = this.moduleIds;
            moduleRequests.add(moduleRequest);
            EventReporter.grant(this.context, moduleRequests);
            // The logged value joins the feature id and the ids, e.g. feature "f" with ids [a, b]
            // gives "f/a_b".
            StatsReporter.logFromSource("click_agree_request_auth_dialog", this.featureId + "/" + joinIds(this.moduleIds));
            // Re-reads the grant state from EventReporter so the check mark reflects it after the
            // grant.
            refreshChecked();
            return;
        }
        // Unchecking only revokes; the check mark is not refreshed on this path.
        EventReporter.revokeModule(this.context, this.featureId, this.moduleIds);
    }

    private static String joinIds(ArrayList<String> ids) {
        // Each id is prefixed with "_" and the first "_" is then removed: [a, b] builds "_a_b" and
        // returns "a_b"; null or empty input returns an empty string.
        if (ids != null && !ids.isEmpty()) {
            StringBuilder stringBuilder = new StringBuilder();
            for (String id : ids) {
                stringBuilder.append("_");
                stringBuilder.append(id);
            }
            return stringBuilder.toString().replaceFirst("_", "");
        }
        return "";
    }
}
