/*
 * Lazily builds one process-wide set of six DataAuthController objects, one per feature, and
 * exposes them as public fields. The private constructor gets each feature's exposed data from
 * GdprManager and prunes some module ids. It then hands each wrapper to a controller along with
 * resource ids, a feature type and a feature name. getInstance runs that constructor only on the
 * first call, and callers then use the fields directly, for example
 * getInstance().bookmarkAuth.toggleAuth(activity, listener).
 */
package unnamed;

import android.content.Context;

import com.fantasy.manager.api.ExposedDataWrapper;
import com.selvivo.browser.app.SuperBrowserApplication;

public class AuthFeatureRegistry {
    public DataAuthController bookmarkAuth;
    public DataAuthController callShowAuth;
    public DataAuthController weatherAuth;
    public DataAuthController lockerAuth;
    public DataAuthController notifyCleanAuth;
    public DataAuthController lockerSearchAuth;
    /**
     * Field initializers run before the constructor body, so this context is already set when the
     * controllers below receive it.
     */
    private Context context = SuperBrowserApplication.appContext;
    private static AuthFeatureRegistry instance;

    private AuthFeatureRegistry() {
        ExposedDataWrapper bookmarkWrapper = GdprManager.getExposedData(this.context, "bookmark");
        // Pruning comes before the controller is built because DataAuthController reads the
        // wrapper's module list once, in its constructor, to build its grant and check requests.
        bookmarkWrapper.removeModuleId("FM_159");
        this.bookmarkAuth = new DataAuthController(this.context, bookmarkWrapper,
                2130839015, 2131166236,
                2131166470, 1,
                "bookmark");

        ExposedDataWrapper callShowWrapper = GdprManager.getFeatureExposedData(this.context, "callshow", "call_show_feature");
        // An icon of -1 makes the controller check only necessary data when online and request
        // consent without the explanation dialog; the feature types passed in this constructor are
        // the distinct values 1, 2, 4, 8, 16 and 32.
        this.callShowAuth = new DataAuthController(this.context, callShowWrapper,
                -1, 2131166266,
                -1,
                2, "call_show_feature");
        // With showRemoveDialog off, toggleAuth revokes at once with no confirmation dialog.
        this.callShowAuth.showRemoveDialog = false;

        ExposedDataWrapper weatherWrapper = GdprManager.getExposedData(this.context, "weatherSDK");
        this.weatherAuth = new DataAuthController(this.context, weatherWrapper,
                2130839021, 2131166595,
                2131166594, 4,
                "weatherSDK");

        ExposedDataWrapper builLocker = GdprManager.getFeatureExposedData(this.context, "g_locker_c", "locker_feature");
        this.lockerAuth = new DataAuthController(this.context, builLocker,
                -1, 2131166466,
                2131166466, 8, "locker_feature");

        ExposedDataWrapper cleanerWrapper = GdprManager.getFeatureExposedData(this.context, "g_notifyclean_c", "notify_clean_feature");
        this.notifyCleanAuth = new DataAuthController(this.context, cleanerWrapper,
                2130839017, 2131166414,
                2131166466, 16,
                "notify_clean_feature");
        this.notifyCleanAuth.showRemoveDialog = false;

        ExposedDataWrapper searchWrapper = GdprManager.getFeatureExposedData(this.context,"g_search_c", "locker_search");
        searchWrapper.removeModuleId("FM_140");
        searchWrapper.removeModuleId("FM_142");
        searchWrapper.removeModuleId("FM_149");
        searchWrapper.removeModuleId("FM_150");
        this.lockerSearchAuth = new DataAuthController(this.context, searchWrapper,
                -1, 2131166500,
                2131166466, 32,
                "locker_search");
        this.lockerSearchAuth.showRemoveDialog = false;
    }

    public static AuthFeatureRegistry getInstance() {
        if (instance == null) {
            synchronized (AuthFeatureRegistry.class) {
                if (instance == null) {
                    instance = new AuthFeatureRegistry();
                }
            }
        }
        return instance;
    }
}
