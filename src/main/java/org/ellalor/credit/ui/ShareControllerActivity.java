/*
 * Handles share deep links, reading title, content, link, target package and tracking values from
 * the query string, and picks an action from the last path segment. The pkg action shows a share
 * dialog with a given or cached invite link, or hands off to ShareLoginAgentActivity to log in and
 * fetch one. The revenue action needs a logged-in user and shares a cached or freshly loaded
 * revenue link, reporting the outcome through the dialog callback. The revenue_ui action opens a
 * revenue screen, through login when needed. The fields taskId, resultType and fromSource are
 * filled before the switch and read later by asynchronous callbacks.
 */
package org.ellalor.credit.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.ellalor.account.core.ui.BaseActivity;
import org.ellalor.account.core.ui.BaseLoginActivity;
import org.ellalor.credit.core.CreditDynamicReceiver;

import unnamed.AppContext;
import unnamed.BnUtils;
import unnamed.CreditConfig;
import unnamed.CreditController;
import unnamed.CreditUtils;
import unnamed.CreditValueStore;
import unnamed.LoginChecker;
import unnamed.NetRequestCallback;
import unnamed.ShareCallback;
import unnamed.ShareDialog;
import unnamed.ViewFinder;

public class ShareControllerActivity extends BaseActivity {
    /**
     * Task id parsed from task_id, or 0 when that parameter is missing or empty. A positive value
     * makes a successful revenue share upload the task, and the value is also passed to
     * sendShareResult and the revenue screen.
     */
    int taskId;
    /**
     * Raw result_type query value. Only "1" is tested, and it skips the immediate finish after a
     * share dialog is started, leaving the callbacks to end the activity.
     */
    String resultType;
    /**
     * Value of the from query parameter, forwarded to tracking, to sendShareResult, to the login
     * agent activity and to the revenue screen.
     */
    String fromSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception during parsing or dispatch lands in the catch at the end and finishes the
        // activity. This includes a non-numeric task_id rejected by Integer.valueOf.
        try {
            Intent intent = getIntent();
            if (intent != null) {
                Uri uri = intent.getData();
                boolean invalidParam = !(uri != null && TextUtils.equals("xapplink", uri.getScheme())
                        && uri.getPath() != null && uri.getPath().startsWith("/share"));
                if (invalidParam) {
                    return;
                }
                // Wraps finish() so the nested dialog and network callbacks can close this
                // activity through one shared object.
                FinishCallback finishCallback = new FinishCallback() {
                    @Override
                    public void onFinished() {
                        finish();
                    }
                };

                List<String> pathSegments = uri.getPathSegments();
                if (pathSegments != null && !pathSegments.isEmpty()) {
                    // The last path segment picks the action. For /share/pkg it is "pkg", and for
                    // /share/revenue_ui it is "revenue_ui"; any other value reaches the default
                    // branch and finishes.
                    String type = pathSegments.get(pathSegments.size() - 1);
                    String title = uri.getQueryParameter("title");
                    String content = uri.getQueryParameter("content");
                    String link = uri.getQueryParameter("link");
                    // The pkg query parameter holds the target app package, unrelated to the pkg
                    // path segment. The type query parameter becomes the dialog's page type.
                    String shareKey = uri.getQueryParameter("pkg");
                    String pageType = uri.getQueryParameter("type");
                    fromSource = uri.getQueryParameter("from");
                    resultType = uri.getQueryParameter("result_type");
                    String strTaskId = uri.getQueryParameter("task_id");
                    // Example: task_id=42 gives 42, while a missing or empty task_id gives 0.
                    taskId = TextUtils.isEmpty(strTaskId) ? 0 : Integer.valueOf(strTaskId);
                    switch (type) {
                        case "pkg":
                            // Missing title and content are filled independently from the app
                            // config. A link with only content=Hi keeps Hi and takes the
                            // configured title.
                            if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) {
                                BnUtils.isBnEnabled(this);
                                if (TextUtils.isEmpty(title)) {
                                    title = CreditConfig.Holder.INSTANCE.appConfig.getShareTitle();
                                }

                                if (TextUtils.isEmpty(content)) {
                                    content = CreditConfig.Holder.INSTANCE.appConfig.getShareContent();
                                }
                            }

                            // Tracking is optional; without a handler the share still goes ahead.
                            if (CreditConfig.Holder.INSTANCE.getTrackingHandler() != null) {
                                Bundle param = new Bundle();
                                param.putString("name_s", "account_invite_friend");
                                param.putString("action_s", "share");
                                param.putString("from_source_s", fromSource);
                                param.putString("category_s", shareKey);
                                param.putString("flag_s", "deep_link");
                                CreditConfig.Holder.INSTANCE.getTrackingHandler().track(67262581, param);
                            }

                            // An explicit link wins. Otherwise the per-package cached link from
                            // CreditUtils.getShareLink is used, and when none exists
                            // ShareLoginAgentActivity takes over login and link fetching. With
                            // neither link nor pkg, no dialog is shown.
                            if (!TextUtils.isEmpty(link)) {
                                ShareDialog.ShareDialogBuilder builder = ShareDialog.builder(ShareControllerActivity.this);
                                builder.title = title;
                                builder.content = content;
                                builder.link = link;
                                builder.type = pageType;
                                builder.packageName = shareKey;

                                final ShareDialog dialog = new ShareDialog(builder);
                                dialog.show();
                            } else if (!TextUtils.isEmpty(shareKey)) {
                                String inviteLink = CreditUtils.getShareLink(this, shareKey);
                                if (TextUtils.isEmpty(inviteLink)) {
                                    // Title, content, package and source travel as extras, which
                                    // the agent activity reads back in its onCreate.
                                    ShareLoginAgentActivity.start(this, title, content, shareKey, fromSource);
                                } else {
                                    ShareDialog.ShareDialogBuilder builder = ShareDialog.builder(this);
                                    builder.title = title;
                                    builder.content = content;
                                    builder.link = inviteLink;
                                    builder.type = pageType;
                                    builder.packageName = shareKey;
                                    final ShareDialog dialog = new ShareDialog(builder);
                                    dialog.show();
                                }
                            }
                            // Unless result_type is "1", the activity finishes right after the
                            // dialog or agent activity is started.
                            if (!TextUtils.equals("1", resultType)) {
                                finishCallback.onFinished();
                            }
                            break;
                        // The revenue action shares a revenue link, and the callback below reports
                        // success or cancel back to the caller.
                        case "revenue":
                            ShareDialog.ShareDialogBuilder builder = ShareDialog.builder(this);
                            builder.title = title;
                            builder.content = content;
                            builder.type = pageType;
                            builder.packageName = shareKey;
                            // The share dialog calls this with the chosen package. It maps the
                            // package to a channel label, reports the result and finishes the
                            // activity.
                            builder.callback = new ShareCallback() {
                                @Override
                                public void onSuccess(String packageName) {
                                    String channel = "";
                                    // Only two packages are recognised; they send share results
                                    // with codes 101 and 100 and set the tracking channel. Any
                                    // other package leaves channel empty and sends no share
                                    // result, but tracking, the task upload and RESULT_OK still
                                    // happen.
                                    if (TextUtils.equals(packageName, "com.facebook.orca")) {
                                        CreditDynamicReceiver.sendShareResult(ShareControllerActivity.this,
                                                ShareControllerActivity.this.taskId, ShareControllerActivity.this.fromSource, 101);
                                        channel = "messenger";
                                    } else if (TextUtils.equals(packageName, "com.facebook.katana")) {
                                        CreditDynamicReceiver.sendShareResult(ShareControllerActivity.this,
                                                ShareControllerActivity.this.taskId, ShareControllerActivity.this.fromSource, 100);
                                        channel = "facebook";
                                    }

                                    if (CreditConfig.Holder.INSTANCE.getTrackingHandler() != null) {
                                        Bundle params = new Bundle();
                                        params.putString("name_s", "account_invite_friend");
                                        params.putString("action_s", "share");
                                        params.putString("category_s", channel);
                                        params.putString("from_source_s", "share_revenue");
                                        params.putString("result_code_s", "1");
                                        CreditConfig.Holder.INSTANCE.getTrackingHandler().track(67244405, params);
                                    }

                                    // Only a positive task id triggers the upload, so the default
                                    // 0 from a missing task_id skips it.
                                    if (ShareControllerActivity.this.taskId > 0) {
                                        CreditController creditController = (CreditController) CreditController.getInstance(AppContext.context);
                                        creditController.uploadTask(ShareControllerActivity.this.taskId, null);
                                    }

                                    // RESULT_OK is set before finishing so that a caller which
                                    // started this activity for a result receives it.
                                    ShareControllerActivity.this.setResult(RESULT_OK);

                                    if (finishCallback != null) {
                                        finishCallback.onFinished();
                                    }
                                }

                                @Override
                                public void onCancel(String packageName) {
                                    if (CreditConfig.Holder.INSTANCE.getTrackingHandler() != null) {
                                        String channel = "";
                                        if (TextUtils.equals(packageName, "com.facebook.orca")) {
                                            channel = "messenger";
                                        } else if (TextUtils.equals(packageName, "com.facebook.katana")) {
                                            channel = "facebook";
                                        }
                                        Bundle params = new Bundle();
                                        params.putString("name_s", "account_invite_friend");
                                        params.putString("action_s", "share");
                                        params.putString("category_s", channel);
                                        params.putString("from_source_s", "share_revenue");
                                        params.putString("result_code_s", "0");
                                        CreditConfig.Holder.INSTANCE.getTrackingHandler().track(67244405, params);
                                    }

                                    // Cancellation reports RESULT_CANCELED here and result code 0
                                    // to tracking, mirroring the success path.
                                    ShareControllerActivity.this.setResult(RESULT_CANCELED);

                                    if (finishCallback != null) {
                                        finishCallback.onFinished();
                                    }
                                }
                            };

                            // Revenue sharing requires a logged-in user. Otherwise the activity
                            // closes with no dialog and no result set.
                            if (!LoginChecker.isLoggedIn(ShareControllerActivity.this)) {
                                finishCallback.onFinished();
                                return;
                            }
                            // A cached revenue link under key_link_revenue lets the dialog open at
                            // once. The network call that follows only refreshes the cache for the
                            // next launch.
                            final String cacheLink = CreditValueStore.getStringValue(ShareControllerActivity.this, "key_link_revenue");
                            if (!TextUtils.isEmpty(cacheLink)) {
                                builder.link = cacheLink;
                                launchShare(builder);
                                if (!TextUtils.equals("1", resultType)) {
                                    finishCallback.onFinished();
                                }

                                CreditController creditController = new CreditController(ShareControllerActivity.this.getApplicationContext());
                                // This background refresh shows no loading indicator and ignores
                                // errors. optString stores an empty string when the response lacks
                                // link, so the next launch takes the network path below.
                                creditController.loadShareIncome(CreditUtils.toShareChannel(builder.packageName), new NetRequestCallback() {

                                    @Override
                                    public void onStart() {

                                    }

                                    @Override
                                    public void onSuccess(Object data) {
                                        String result = (String) data;
                                        if (!TextUtils.isEmpty(result)) {
                                            try {
                                                JSONObject json = new JSONObject(result);
                                                final String newLink = json.optString("link");
                                                CreditValueStore.setStringValue(ShareControllerActivity.this, "key_link_revenue", newLink);
                                            } catch (JSONException e) {
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(int errorCode, String errorMsg) {
                                    }

                                    @Override
                                    public void onFinish() {
                                    }
                                });
                                // Returns so that the blocking load below is not also started.
                                return;
                            }

                            // Without a cached link, the dialog waits for loadShareIncome, and a
                            // loading indicator is shown from onStart until onFinish.
                            CreditController creditController = new CreditController(ShareControllerActivity.this.getApplicationContext());
                            creditController.loadShareIncome(CreditUtils.toShareChannel(builder.packageName), new NetRequestCallback() {

                                @Override
                                public void onStart() {
                                    ShareControllerActivity.this.showLoading("");
                                }

                                @Override
                                public void onSuccess(Object data) {
                                    String result = (String) data;
                                    if (!TextUtils.isEmpty(result)) {
                                        try {
                                            JSONObject json = new JSONObject(result);
                                            // getString throws when link is missing. Such a
                                            // response falls through the catch to the finish call
                                            // after it, without opening a dialog.
                                            final String newLink = json.getString("link");
                                            CreditValueStore.setStringValue(ShareControllerActivity.this, "key_link_revenue", newLink);
                                            builder.link = newLink;
                                            launchShare(builder);
                                            if (finishCallback != null && !TextUtils.equals("1", resultType)) {
                                                finishCallback.onFinished();
                                            }
                                            return;
                                        } catch (JSONException e) {
                                        }
                                    }
                                    // Reached for an empty response or unparseable JSON, so the
                                    // activity closes without sharing.
                                    if (finishCallback != null) {
                                        finishCallback.onFinished();
                                    }
                                }

                                @Override
                                public void onError(int errorCode, String errorMsg) {
                                    if (finishCallback != null) {
                                        finishCallback.onFinished();
                                    }
                                }

                                @Override
                                public void onFinish() {
                                    ShareControllerActivity.this.hideLoading();
                                    // Unless result_type is "1", onFinish also closes the
                                    // activity; with "1", ending it is left to the share callback.
                                    if (finishCallback != null && !TextUtils.equals("1", resultType)) {
                                        finishCallback.onFinished();
                                    }
                                }
                            });

                            break;
                        // The revenue_ui action opens the revenue screen by class name, passing
                        // the task id and source in a bundle.
                        case "revenue_ui":
                            ComponentName componentName = new ComponentName(this.getPackageName(), "org.ellalor.account.redpack.ui.RedShowRevenueActivity");
                            Bundle bundle = new Bundle();
                            bundle.putInt("KEY_TASK_ID", taskId);
                            bundle.putString("_page_from", fromSource);
                            if (LoginChecker.isLoggedIn(ShareControllerActivity.this)) {
                                Intent intentRedshow = new Intent();
                                intentRedshow.setComponent(componentName);
                                intentRedshow.putExtras(bundle);
                                ViewFinder.startActivity(ShareControllerActivity.this, intentRedshow, false);
                            } else {
                                // When the user is not logged in, BaseLoginActivity receives the
                                // component and bundle instead of the screen being started here.
                                // In both branches this activity finishes right after.
                                BaseLoginActivity.startAfterLogin(ShareControllerActivity.this, componentName, bundle);
                            }
                            finish();
                            break;
                        default:
                            finish();
                            break;
                    }
                }
            }
        } catch (Exception e) {
            finish();
        }
    }

    /**
     * Shows a share dialog from a builder whose link the caller has already set, either from the
     * cache or from the network response.
     */
    private static void launchShare(ShareDialog.ShareDialogBuilder builder) {
        final ShareDialog dialog = new ShareDialog(builder);
        dialog.show();
    }

    /**
     * Single-method hook used by the switch branches and callbacks to close the activity.
     */
    interface FinishCallback {
        void onFinished();
    }
}
