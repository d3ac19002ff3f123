/*
 * Drives one feature's data consent: it turns the feature's exposed GDPR modules into grant
 * requests, reports whether they are granted, and runs the request or removal flow. The
 * constructor builds two request lists from the same modules, one with all data ids and one with
 * only the necessary ones. It also collects the descriptions shown in the explanation dialog.
 * toggleAuth picks a flow from isAuthorized: removal, either through RemoveAuthDialog or at once,
 * or else requestAuth, which goes through EventReporter and, for features with an icon,
 * PermissionInfoDialog. Results go back through AuthResultListener, and events are logged through
 * StatsReporter.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.fantasy.manager.api.ExposedDataWrapper;
import com.fantasy.manager.api.GdprModule;
import com.selvivo.browser.app.SuperBrowserApplication;

import java.util.ArrayList;
import java.util.List;

public final class DataAuthController {
    private Context context;
    ExposedDataWrapper exposedData;
    private int iconRes;
    boolean showRemoveDialog = true;
    private int titleRes;
    private int removeTitleRes;
    private int removeMessageRes;
    String featureName;
    private int featureType;
    /**
     * One request per module holding every data id; used for checking features with an icon, for
     * revoking and for attaching to account info.
     */
    private ArrayList<ModuleRequest> allModules;
    /**
     * The same modules with only the data not flagged unnecessary; checked instead of allModules
     * when the icon is -1.
     */
    private ArrayList<ModuleRequest> requiredModules;
    final List<String> dataDescriptions;

    public DataAuthController(Context context, ExposedDataWrapper exposedDataWrapper, int icon, int title, int subTitle, int featureType, String featureName) {
        this.context = context;
        this.exposedData = exposedDataWrapper;
        this.iconRes = icon;
        this.titleRes = title;
        // The removal dialog title is the same resource for every controller; the subTitle
        // argument becomes the removal message.
        this.removeTitleRes = 2131166466;
        this.removeMessageRes = subTitle;
        this.featureType = featureType;
        this.featureName = featureName;
        this.allModules = new ArrayList<>();
        this.requiredModules = new ArrayList<>();
        for (GdprModule module : this.exposedData.getModuleList()) {
            ModuleRequest moduleRequest = new ModuleRequest();
            moduleRequest.moduleId = module.getModuleId();
            // Both requests are added for every module, even one left with no data ids, so the two
            // lists stay index-aligned; a module with data x (necessary) and y (unnecessary) gives
            // [x, y] in allModules and [x] in requiredModules.
            ModuleRequest moduleRequestNec = new ModuleRequest();
            moduleRequestNec.moduleId = module.getModuleId();
            for (GdprModule.ModuleData mdata : module.getDataList()) {
                moduleRequest.addDataId(mdata.id);
                if (!mdata.unnecessary) {
                    moduleRequestNec.addDataId(mdata.id);
                }
            }
            this.allModules.add(moduleRequest);
            this.requiredModules.add(moduleRequestNec);
        }
        // Descriptions of the collected data, listed in the request dialog
        this.dataDescriptions = new ArrayList<>();
        // Type 4 (the weather controller) gets no descriptions, type 2 (call show) lists only
        // necessary data, and every other type lists all data.
        if (this.featureType != 4) {
            for (GdprModule gdprModule : this.exposedData.getModuleList()) {
                for (GdprModule.ModuleData moduleData : gdprModule.getDataList()) {
                    if (this.featureType == 2) {
                        if (!moduleData.unnecessary) {
                            this.dataDescriptions.add(moduleData.desc);
                        }
                    } else {
                        this.dataDescriptions.add(moduleData.desc);
                    }
                }
            }
        }
    }

    public final boolean isAuthorized() {
        if (NetworkUtils.isNetworkAvailable(SuperBrowserApplication.appContext)) {
            // Features without an icon only need the necessary data to be granted
            return this.iconRes == -1 ? EventReporter.isGranted(this.context, this.requiredModules) : EventReporter.isGranted(this.context, this.allModules);
        }
        // Without a network every controller reports authorized, so toggleAuth takes the removal
        // path.
        return true;
    }

    /**
     * Only attaches the full request list to the account info; null account info is ignored.
     */
    public final void notifyListener(AccountInfo accountInfo) {
        if (accountInfo != null) {
            accountInfo.setModuleRequests(this.allModules);
        }
    }

    public final void revokeAuth() {
        EventReporter.revoke(this.context, this.allModules);
    }

    public final void requestAuth(final Activity activity, final AuthResultListener listener) {
        final int icon = this.iconRes;
        final int featureType = this.featureType;
        // Features without an icon skip the explanation dialog: call show hands off to
        // CallShowHelper without calling the listener, and the rest report success with null
        // account info once the user agrees in EventReporter's flow.
        if (icon == -1) {
            if (featureType == 2) {
                CallShowHelper.requestAuth(this.context);
            } else {
                EventReporter.requestAuthorization(activity, this.exposedData, new AuthCallback() {
                    @Override
                    protected final void onAgree() {
                        if (listener != null) {
                            listener.onResult(featureType, true, null);
                        }
                        StatsReporter.logFromSource("click_agree_request_auth_dialog", featureName);
                    }

                    @Override
                    protected final void onCancel() {
                        StatsReporter.logFromSource("click_cancel_request_auth_dialog", featureName);
                    }
                });
            }
        } else {
            final boolean showExplainDialog = true;
            EventReporter.requestAuthorization(activity, this.exposedData, new AuthCallback() {
                @Override
                protected final boolean onGranted(final AccountInfo accountInfo) {
                    if (showExplainDialog) {
                        new PermissionInfoDialog(activity, icon, titleRes, exposedData.getFeatureId(), dataDescriptions, new PermissionInfoDialog.PermissionDialogListener() {
                            @Override
                            public final void onAgree() {
                                if (listener != null) {
                                    listener.onResult(featureType, true, accountInfo);
                                }
                                notifyListener(accountInfo);
                                StatsReporter.logFromSource("click_agree_request_auth_dialog", featureName);
                            }

                            @Override
                            public final void onCancelRequest() {
                                StatsReporter.logFromSource("click_cancel_request_auth_dialog", featureName);
                            }
                        }).show();
                    } else {
                        if (listener != null) {
                            listener.onResult(featureType, true, accountInfo);
                        }
                        notifyListener(accountInfo);
                        StatsReporter.logFromSource("click_agree_request_auth_dialog", featureName);
                    }
                    return true;
                }

                @Override
                protected final void onAgree() {
                }

                @Override
                protected final void onCancel() {
                }
            });
        }
        // Logged on every path, including the call-show hand-off, right after the flow starts.
        StatsReporter.logSourceEvent("show_event_display_request_auth_dialog", this.featureName);
    }

    public final void toggleAuth(Activity activity, final AuthResultListener listener) {
        // The listener hears false before revokeAuth runs, both in the dialog path and in the
        // direct path.
        if (isAuthorized()) {
            if (this.showRemoveDialog) {
                new RemoveAuthDialog(activity, this.removeTitleRes, this.removeMessageRes, this.exposedData.getFeatureId(), new RemoveAuthDialog.RemoveAuthListener() {
                    @Override
                    public final void onConfirm() {
                        if (listener != null) {
                            listener.onResult(featureType, false, null);
                        }
                        revokeAuth();
                        StatsReporter.logFromSource("click_confirm_remove_auth_dialog", featureName);
                    }

                    @Override
                    public final void onCancelRemove() {
                        StatsReporter.logFromSource("click_cancel_remove_auth_dialog", featureName);
                    }
                }).show();
            } else {
                if (listener != null) {
                    listener.onResult(this.featureType, false, null);
                }
                revokeAuth();
                StatsReporter.logFromSource("click_confirm_remove_auth_dialog", this.featureName);
            }
            // Logged even when showRemoveDialog is off and no dialog is shown.
            StatsReporter.logSourceEvent("show_event_display_remove_auth_dialog", this.featureName);
            return;
        }
        requestAuth(activity, listener);
    }
}
