/*
 * Builds a privacy control screen where each row shows and toggles one user authorization. Six
 * feature rows delegate to DataAuthController handlers taken from AuthFeatureRegistry: a click
 * calls toggleAuth with this activity as the listener, and the outcome arrives in onResult, which
 * updates both the handler and the row. The personal content, personal ad, alex and crash upload
 * rows instead open a dialog whose confirm or agree callback writes the setting and the row
 * together. onResume syncs every row from live state, except right after onRestoreInstanceState
 * has stored the Bundle written by onSaveInstanceState, whose values win once and are then
 * discarded.
 */
package com.selvivo.browser.authorization;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.selvivo.browser.R;
import com.selvivo.browser.app.ThemeBaseActivity;
import com.selvivo.browser.widgets.SuperBrowserPreference;
import com.selvivo.browser.widgets.TitleBar;

import java.util.ArrayList;
import java.util.List;

import unnamed.AccountInfo;
import unnamed.AlexSettings;
import unnamed.AuthFeatureRegistry;
import unnamed.AuthResultListener;
import unnamed.CrashUploadChecker;
import unnamed.CrashUploadWriter;
import unnamed.DataAuthController;
import unnamed.EmailNoticeDialog;
import unnamed.NotifyCanceller;
import unnamed.PermissionInfoDialog;
import unnamed.PersonalDataSettings;
import unnamed.RemoveAuthDialog;
import unnamed.StatLogger;
import unnamed.StatsReporter;
import unnamed.BrowserSettings;
import unnamed.ThemeHelper;
import unnamed.ToastUtils;

public class GControlCenterActivity extends ThemeBaseActivity implements View.OnClickListener, AuthResultListener {

    /**
     * Rows for settings handled directly through dialogs in onClick rather than through a
     * DataAuthController; these have package visibility, unlike the private rows declared further
     * down.
     */
    SuperBrowserPreference personalContentPref;
    SuperBrowserPreference personalAdPref;
    SuperBrowserPreference remoteAuthPref;
    SuperBrowserPreference crashUploadPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must hold every id looked up below, because findViewById returns null for a
        // missing id and the setOnClickListener calls that follow would then throw.
        setContentView(R.layout.activity_control_center);

        // Kept so the same Activity can be passed to every toggleAuth call in onClick.
        activity = this;
        TitleBar titleBar = (TitleBar) findViewById(R.id.titlebar);
        titleBar.findViewById(R.id.title_back).setOnClickListener(this);
        // findViewById's generic return type is inferred from each field, so callShowPref and
        // lockerPref receive the custom PreferenceAuthCallShow and PreferenceAuthLocker views; any
        // other view class at those ids would fail with a ClassCastException.
        bookmarkPref = findViewById(R.id.preference_bookmark);
        weatherPref = findViewById(R.id.preference_message);
        callShowPref = findViewById(R.id.preference_call_show);
        lockerPref = findViewById(R.id.preference_locker);
        personalContentPref = findViewById(R.id.preference_personal_content);
        personalAdPref = findViewById(R.id.preference_personal_ad);
        notifyCleanPref = findViewById(R.id.preference_notify_clean);
        lockerSearchPref = findViewById(R.id.preference_locker_open_search);

        // The bookmark row is shown only below Android 6.0 (API 23). On later releases it is
        // hidden, but it is still wired and synced like the other rows.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            bookmarkPref.setVisibility(View.VISIBLE);
        } else {
            bookmarkPref.setVisibility(View.GONE);
        }

        remoteAuthPref = findViewById(R.id.preference_alex_guide);
        crashUploadPref = findViewById(R.id.preference_crash_upload);

        // Each handler is read once from the shared registry singleton, and onClick, onResult,
        // onResume and onSaveInstanceState all work through these same references.
        bookmarkHandler = AuthFeatureRegistry.getInstance().bookmarkAuth;
        callShowHandler = AuthFeatureRegistry.getInstance().callShowAuth;
        weatherHandler = AuthFeatureRegistry.getInstance().weatherAuth;
        lockerHandler = AuthFeatureRegistry.getInstance().lockerAuth;
        notifyCleanHandler = AuthFeatureRegistry.getInstance().notifyCleanAuth;
        lockerSearchHandler = AuthFeatureRegistry.getInstance().lockerSearchAuth;

        bookmarkPref.setOnClickListener(this);
        weatherPref.setOnClickListener(this);
        // The call show row is a composite, so the listener goes on its inner main preference;
        // this is why onClick matches preference_call_show_main rather than preference_call_show.
        callShowPref.getPreferenceMain().setOnClickListener(this);
        lockerPref.setOnClickListener(this);
        personalContentPref.setOnClickListener(this);
        personalAdPref.setOnClickListener(this);
        crashUploadPref.setOnClickListener(this);
        remoteAuthPref.setOnClickListener(this);
        notifyCleanPref.setOnClickListener(this);
        lockerSearchPref.setOnClickListener(this);

        // Two email links, handled by the last cases of onClick.
        findViewById(R.id.privacy_clause_email).setOnClickListener(this);
        findViewById(R.id.personal_data_email).setOnClickListener(this);

        // Only hides the call show row; it still gets its listener and is still synced in
        // onResume.
        if (StatLogger.isCallShowDisabled(appContext)) {
            callShowPref.setVisibility(View.GONE);
        } else {
            callShowPref.setVisibility(View.VISIBLE);
        }

        // Night mode uses fixed ARGB colors: an opaque dark root, and white at alpha 0x1a (about
        // 10% opacity) over the two mail panels. Otherwise ThemeHelper applies the current theme
        // picture and overlay color.
        if (BrowserSettings.getInstance().nightMode) {
            findViewById(R.id.root_view).setBackgroundColor(0xff12171a);
            findViewById(R.id.mail_layout).setBackgroundColor(0x1affffff);
            findViewById(R.id.mail_layout_tips).setBackgroundColor(0x1affffff);
        } else {
            ThemeHelper.getInstance(appContext).applyPictureBackground(findViewById(R.id.root_view), this);
            ThemeHelper.getInstance(appContext).applyOverlayColor((View)findViewById(R.id.mail_layout));
            ThemeHelper.getInstance(appContext).applyOverlayColor((View)findViewById(R.id.mail_layout_tips));
        }

    }

    /**
     * Receives the outcome of a toggleAuth request. authHandler selects the feature by the codes
     * in the case labels, and unknown codes are ignored. A grant passes the AccountInfo to the
     * handler's listener and checks the row; a refusal calls revokeAuth on the handler and
     * unchecks the row, so the row and the handler end in the same state.
     */
    @Override
    public final void onResult(int authHandler, boolean authorized, AccountInfo info) {
        if (authorized) {
            switch (authHandler) {
                case 2: // call show
                    callShowHandler.notifyListener(info);
                    // Passing true as the second argument makes applyState call
                    // applyChecked(false) on each unlocked sub-option before re-enabling them,
                    // unlike the false passed from onResume.
                    callShowPref.applyState(callShowHandler.isAuthorized(), true);
                    break;
                case 8: // locker
                    lockerHandler.notifyListener(info);
                    lockerPref.setChecked(true);
                    break;
                case 1: // bookmark
                    bookmarkHandler.notifyListener(info);
                    bookmarkPref.setChecked(true);
                    break;
                case 4: // weather
                    weatherHandler.notifyListener(info);
                    weatherPref.setChecked(true);
                    break;
                case 16: // notify clean
                    notifyCleanPref.setChecked(true);
                    notifyCleanHandler.notifyListener(info);
                    // Notify clean calls NotifyCanceller.cancelAll in both the grant and the
                    // refusal branch.
                    NotifyCanceller.cancelAll(appContext);
                    break;
                case 32: // locker search
                    lockerSearchPref.setChecked(true);
                    lockerSearchHandler.notifyListener(info);
                    break;
                default:
                    break;
            }
        } else {
            switch (authHandler) {
                case 2: // call show
                    callShowHandler.revokeAuth();
                    // applyState(false, ...) disables and refreshes every call show sub-option as
                    // well as unchecking the main row.
                    callShowPref.applyState(false, true);
                    break;
                case 8: // locker
                    lockerHandler.revokeAuth();
                    lockerPref.setChecked(false);
                    break;
                case 1: // bookmark
                    bookmarkHandler.revokeAuth();
                    bookmarkPref.setChecked(false);
                    break;
                case 4: // weather
                    weatherHandler.revokeAuth();
                    weatherPref.setChecked(false);
                    break;
                case 16: // notify clean
                    notifyCleanPref.setChecked(false);
                    notifyCleanHandler.revokeAuth();
                    NotifyCanceller.cancelAll(appContext);
                    break;
                case 32: // locker search
                    lockerSearchPref.setChecked(false);
                    lockerSearchHandler.revokeAuth();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Routes clicks by view id. Handler rows only start toggleAuth and leave the row untouched
     * until onResult runs. Dialog rows change nothing unless the user confirms or agrees;
     * cancelling leaves both the setting and the row as they were.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.preference_message:
                weatherHandler.toggleAuth(activity, this);
                break;
            case R.id.preference_bookmark:
                bookmarkHandler.toggleAuth(activity, this);
                break;
            case R.id.preference_locker:
                lockerHandler.toggleAuth(activity, this);
                break;
            case R.id.preference_notify_clean:
                notifyCleanHandler.toggleAuth(activity, this);
                break;
            case R.id.preference_call_show_main:
                callShowHandler.toggleAuth(activity, this);
                break;
            case R.id.preference_locker_open_search:
                lockerSearchHandler.toggleAuth(activity, this);
                break;
            case R.id.preference_personal_content:
                // The current stored state selects the dialog: enabled shows a revoke dialog,
                // disabled shows a permission dialog. The row and the setting are written together
                // in the callback so they stay in step.
                if (PersonalDataSettings.isPersonalContentEnabled(appContext)) {
                    new RemoveAuthDialog(GControlCenterActivity.this, R.string.revoke_text,
                            R.string.personal_content_revoked,
                            "personal_content",
                            new RemoveAuthDialog.RemoveAuthListener() {

                                @Override
                                public void onConfirm() {
                                    personalContentPref.setChecked(false);
                                    PersonalDataSettings.setPersonalContentEnabled(appContext, false);
                                }

                                @Override
                                public void onCancelRemove() {
                                }
                            }).show();
                } else {
                    // Passes no item list (null), unlike the alex and crash upload dialogs further
                    // down.
                    new PermissionInfoDialog(GControlCenterActivity.this, R.drawable.ic_personal_content,
                            R.string.personal_content_desc_closed_statement_new, "personal content",
                            null, new PermissionInfoDialog.PermissionDialogListener() {
                        @Override
                        public void onCancelRequest() {
                        }

                        @Override
                        public void onAgree() {
                            personalContentPref.setChecked(true);
                            PersonalDataSettings.setPersonalContentEnabled(appContext, true);
                        }
                    }).show();
                }
                break;
            case R.id.preference_personal_ad:
                if (PersonalDataSettings.isPersonalAdEnabled(appContext)) {
                    new RemoveAuthDialog(GControlCenterActivity.this, R.string.revoke_text,
                            R.string.personal_ad_revoked,
                            "personal_ad",
                            new RemoveAuthDialog.RemoveAuthListener() {

                                @Override
                                public void onConfirm() {
                                    personalAdPref.setChecked(false);
                                    PersonalDataSettings.setPersonalAdEnabled(appContext, false);
                                }

                                @Override
                                public void onCancelRemove() {
                                }
                            }).show();
                } else {
                    new PermissionInfoDialog(GControlCenterActivity.this, R.drawable.ic_personal_ad,
                            R.string.personal_ad_desc_closed_statement_new, "personal ad",
                            null, new PermissionInfoDialog.PermissionDialogListener() {

                        @Override
                        public void onCancelRequest() {
                        }

                        @Override
                        public void onAgree() {
                            personalAdPref.setChecked(true);
                            PersonalDataSettings.setPersonalAdEnabled(appContext, true);
                        }
                    }).show();
                }
                break;

            case R.id.privacy_clause_email:
                // Builds the email notice from two string resources and shows it through
                // ToastUtils.showDialog. The two email cases differ only in their texts, their
                // address and the boolean passed to showEmail.
                EmailNoticeDialog emailDialog = new EmailNoticeDialog(GControlCenterActivity.this,R.string.privacy_clause_send_email_content_en, R.string.privacy_clause_send_email_content_language);
                emailDialog.showEmail("privacy@contact.example",false);
                ToastUtils.showDialog(emailDialog);
                break;

            case R.id.personal_data_email:
                EmailNoticeDialog email = new EmailNoticeDialog(GControlCenterActivity.this,R.string.personal_data_send_email_content_en, R.string.personal_data_send_email_content_language);
                email.showEmail("dpo@contact.example",true);
                ToastUtils.showDialog(email);
                break;

            case R.id.preference_alex_guide: {
                // Follows the same revoke or grant pattern as the personal rows, with statistics
                // added. Each dialog logs a show event right after show(), and each button logs
                // its click under the tag alex.
                if (AlexSettings.isEnabled()) {
                    new RemoveAuthDialog(GControlCenterActivity.this, R.string.revoke_text,
                            R.string.alex_revoked,
                            "alex",
                            new RemoveAuthDialog.RemoveAuthListener() {

                                @Override
                                public void onConfirm() {
                                    AlexSettings.setEnabled(false);
                                    remoteAuthPref.setChecked(false);
                                    StatsReporter.logClick("click_confirm_remove_auth_dialog", "alex");
                                }

                                @Override
                                public void onCancelRemove() {
                                    StatsReporter.logClick("click_cancel_remove_auth_dialog", "alex");
                                }
                            }).show();
                    StatsReporter.logShow("show_event_display_remove_auth_dialog", "alex");
                } else {
                    // Four description strings are added in the order item1, item4, item3, item2,
                    // and the dialog receives them in that order.
                    List<String> itemDescList = new ArrayList<>();
                    itemDescList.add(appContext.getString(R.string.auth_alex_V3_item1));
                    itemDescList.add(appContext.getString(R.string.auth_alex_V3_item4));
                    itemDescList.add(appContext.getString(R.string.auth_alex_V3_item3));
                    itemDescList.add(appContext.getString(R.string.auth_alex_V3_item2));
                    new PermissionInfoDialog(GControlCenterActivity.this, R.drawable.auth_dialog_alex_icon,
                            R.string.auth_dialog_subtitle_V3, "\u6253\u70b9\u6388\u6743",
                            itemDescList, new PermissionInfoDialog.PermissionDialogListener() {

                        @Override
                        public void onCancelRequest() {
                            StatsReporter.logClick("click_cancel_request_auth_dialog", "alex");
                        }

                        @Override
                        public void onAgree() {
                            AlexSettings.setEnabled(true);
                            remoteAuthPref.setChecked(true);
                            StatsReporter.logClick("click_agree_request_auth_dialog", "alex");
                        }
                    }).show();
                    StatsReporter.logShow("show_event_display_request_auth_dialog", "alex");
                }
                break;
            }
            case R.id.preference_crash_upload: {
                // The state is read through CrashUploadChecker but written through
                // CrashUploadWriter.
                if (CrashUploadChecker.isCrashUploadEnabled(appContext)) {
                    new RemoveAuthDialog(GControlCenterActivity.this, R.string.revoke_text,
                            R.string.crash_upload_revoked,
                            "alex",
                            new RemoveAuthDialog.RemoveAuthListener() {

                                @Override
                                public void onConfirm() {
                                    crashUploadPref.setChecked(false);
                                    CrashUploadWriter.setCrashUploadEnabled(appContext, false);
                                }

                                @Override
                                public void onCancelRemove() {
                                }
                            }).show();
                } else {
                    List<String> itemDescList = new ArrayList<>();
                    itemDescList.add(appContext.getString(R.string.crash_upload_desc1));
                    itemDescList.add(appContext.getString(R.string.crash_upload_desc4));
                    itemDescList.add(appContext.getString(R.string.crash_upload_desc3));
                    itemDescList.add(appContext.getString(R.string.crash_upload_desc2));
                    new PermissionInfoDialog(GControlCenterActivity.this, R.drawable.ic_crash_upload,
                            R.string.crash_upload_message, "crash upload",
                            itemDescList, new PermissionInfoDialog.PermissionDialogListener() {

                        @Override
                        public void onCancelRequest() {

                        }

                        @Override
                        public void onAgree() {
                            crashUploadPref.setChecked(true);
                            CrashUploadWriter.setCrashUploadEnabled(appContext, true);
                        }
                    }).show();
                }
                break;
            }
        }
    }

    /**
     * Set to this activity in onCreate; used only as the Activity argument of toggleAuth.
     */
    private Activity activity;

    /**
     * Shared handlers from AuthFeatureRegistry, one per feature row; each holds the grant state
     * that its row displays.
     */
    private DataAuthController bookmarkHandler;
    private DataAuthController callShowHandler;
    private DataAuthController weatherHandler;
    private DataAuthController lockerHandler;
    private DataAuthController notifyCleanHandler;
    private DataAuthController lockerSearchHandler;

    private SuperBrowserPreference bookmarkPref;
    private SuperBrowserPreference weatherPref;
    /**
     * Composite rows whose sub-options onResume refreshes after syncing the main state.
     */
    private PreferenceAuthCallShow callShowPref;
    private PreferenceAuthLocker lockerPref;
    private SuperBrowserPreference notifyCleanPref;
    private SuperBrowserPreference lockerSearchPref;

    /**
     * Holds the Bundle from onRestoreInstanceState until the next onResume consumes it. It starts
     * empty and is reset to empty, so getBoolean then falls back to the live value.
     */
    private Bundle savedState = new Bundle();

    @Override
    protected void onResume() {
        super.onResume();
        // Each getBoolean returns the saved value when its key is present and the live value
        // otherwise. Example: a restored Bundle with bookmark=false leaves the row unchecked on
        // this resume even if bookmarkHandler now reports a grant; the next resume shows the live
        // value.
        notifyCleanPref.setChecked(savedState.getBoolean("notify_clean_feature", notifyCleanHandler.isAuthorized()));
        lockerSearchPref.setChecked(savedState.getBoolean("locker_search", lockerSearchHandler.isAuthorized()));
        bookmarkPref.setChecked(savedState.getBoolean("bookmark", bookmarkHandler.isAuthorized()));
        callShowPref.applyState(savedState.getBoolean("call_show_feature", callShowHandler.isAuthorized()), false);
        weatherPref.setChecked(savedState.getBoolean("weatherSDK", weatherHandler.isAuthorized()));
        lockerPref.setChecked(savedState.getBoolean("locker_feature", lockerHandler.isAuthorized()));
        personalContentPref.setChecked(savedState.getBoolean("personal_content", PersonalDataSettings.isPersonalContentEnabled(appContext)));
        personalAdPref.setChecked(savedState.getBoolean("personal_ad", PersonalDataSettings.isPersonalAdEnabled(appContext)));
        remoteAuthPref.setChecked(savedState.getBoolean("alex", AlexSettings.isEnabled()));
        crashUploadPref.setChecked(savedState.getBoolean("crash_upload", CrashUploadChecker.isCrashUploadEnabled(appContext)));
        lockerSearchPref.setChecked(savedState.getBoolean("locker_search", lockerSearchHandler.isAuthorized()));
        // Discarded after one use, so later resumes read only live state.
        savedState = new Bundle();
        PreferenceAuthCallShow callShow = this.callShowPref;
        // A sub-option view is null if the composite's layout lacks it, so only the views that
        // exist are refreshed.
        if (callShow.firstOptionPref != null) {
            callShow.firstOptionPref.refresh();
        }
        if (callShow.secondOptionPref != null) {
            callShow.secondOptionPref.refresh();
        }
        PreferenceAuthLocker locker = this.lockerPref;
        if (locker.firstOptionPref != null) {
            locker.firstOptionPref.refresh();
        }
        if (locker.secondOptionPref != null) {
            locker.secondOptionPref.refresh();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the live value of every row under the key onResume reads, ten keys in all.
        outState.putBoolean("alex", AlexSettings.isEnabled());
        outState.putBoolean("bookmark", bookmarkHandler.isAuthorized());
        outState.putBoolean("notify_clean_feature", notifyCleanHandler.isAuthorized());
        outState.putBoolean("call_show_feature", callShowHandler.isAuthorized());
        outState.putBoolean("weatherSDK", weatherHandler.isAuthorized());
        outState.putBoolean("locker_feature", lockerHandler.isAuthorized());
        outState.putBoolean("personal_ad", PersonalDataSettings.isPersonalAdEnabled(appContext));
        outState.putBoolean("personal_content", PersonalDataSettings.isPersonalContentEnabled(appContext));
        outState.putBoolean("crash_upload", CrashUploadChecker.isCrashUploadEnabled(appContext));
        outState.putBoolean("locker_search", lockerSearchHandler.isAuthorized());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The Activity lifecycle runs onRestoreInstanceState before onResume, so this Bundle is
        // consumed by the very next onResume.
        savedState = savedInstanceState;
    }

}
