/*
 * Logs the user in when needed and then shares an invite link for the one target package given to
 * start. onCreate reads the extras and picks a display label and login type from the package. It
 * then either calls fetchAndShare directly or creates a LoginAgent whose listener calls
 * fetchAndShare after a successful login. fetchAndShare uses a cached link when one exists;
 * otherwise it loads one over the network, shows the share dialog and saves the link, and the
 * activity finishes afterwards. Activity and permission results are forwarded to the login agent,
 * which is released in onDestroy.
 */
package org.ellalor.credit.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.selvivo.browser.R;
import org.json.JSONException;
import org.json.JSONObject;
import org.ellalor.account.core.ui.BaseActivity;

import unnamed.AnalyticsHelper;
import unnamed.AppContext;
import unnamed.BnUtils;
import unnamed.CreditConfig;
import unnamed.CreditController;
import unnamed.CreditUtils;
import unnamed.LoginAgent;
import unnamed.LoginChecker;
import unnamed.LoginListener;
import unnamed.LoginUnavailableException;
import unnamed.NetRequestCallback;
import unnamed.ShareCallback;
import unnamed.ShareDialog;
import unnamed.ViewFinder;

public class ShareLoginAgentActivity extends BaseActivity {
    /**
     * Readable name of the target, chosen in onCreate. It stays empty for packages outside the
     * list, which gives share_with an empty argument.
     */
    String targetLabel = "";
    String targetPkg;
    /**
     * Created only when the user is not logged in and null otherwise, which is why each forwarding
     * method checks it.
     */
    LoginAgent loginAgent;
    /**
     * Login variant passed to LoginAgentFactory.create: 3 by default, and 2 only for the one
     * package that sets it in onCreate.
     */
    int loginType = 3;
    private String shareTitle;
    private String shareContent;

    /**
     * Loading message built in onCreate from share_with and targetLabel, shown during login
     * progress and link loading.
     */
    private String shareLabel;
    /**
     * Listener passed to loginAgent.login. Success retries the share, failure records tracking and
     * closes, and cancel only hides the loading dialog.
     */
    private LoginListener loginListener = new LoginListener() {
        @Override
        public void onLoginSuccess() {
            //登陆成功后重试分享
            fetchAndShare();
            // fetchAndShare only starts the work, so this event is recorded whatever the later
            // share outcome.
            if (CreditConfig.Holder.INSTANCE.getTrackingHandler() != null) {
                Bundle params = new Bundle();
                params.putString("name_s", "account_invite_friend");
                params.putString("action_s", "share");
                params.putString("category_s", targetPkg);
                params.putString("flag_s", "logined");
                CreditConfig.Holder.INSTANCE.getTrackingHandler().track(67262581, params);
            }
        }

        @Override
        public void onLoginError(int progress) {
            // A login error shows the loading state with the share label rather than closing the
            // activity.
            showLoading(shareLabel);
        }

        @Override
        public void onLoginProgress(int subcode) {
            // Only subcode 2 changes the UI; other progress values are ignored.
            if (subcode == 2) {
                showLoading(shareLabel, true);
            }
        }

        @Override
        public void onLoginFailed(int code, String errorMsg) {
            hideLoading();
            AnalyticsHelper.trackLoginFailed();

            if (CreditConfig.Holder.INSTANCE.getTrackingHandler() != null) {
                Bundle params = new Bundle();
                params.putString("name_s", "account_invite_friend");
                params.putString("action_s", "share");
                params.putString("category_s", targetPkg);
                params.putString("flag_s", "login_fail");
                CreditConfig.Holder.INSTANCE.getTrackingHandler().track(67262581, params);
            }

            // A failed login ends the flow, because the link is only fetched after login.
            finish();
        }

        @Override
        public void onLoginCancel() {
            hideLoading();
        }
    };

    /**
     * Shows the share dialog for the given link with the title and content from the extras. The
     * callbacks only record tracking with source invite_friend_auto and do not finish the
     * activity; the caller does that.
     */
    private void shareLink(String inviteLink) {
        ShareDialog.ShareDialogBuilder builder = ShareDialog.builder(ShareLoginAgentActivity.this);
        builder.title = shareTitle;
        builder.content = shareContent;
        builder.link = inviteLink;
        builder.callback = new ShareCallback() {
            @Override
            public void onSuccess(String packageName) {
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
                    params.putString("result_code_s", "1");
                    params.putString("from_source_s", "invite_friend_auto");
                    CreditConfig.Holder.INSTANCE.getTrackingHandler().track(67244405, params);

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
                    params.putString("result_code_s", "0");
                    params.putString("from_source_s", "invite_friend_auto");
                    CreditConfig.Holder.INSTANCE.getTrackingHandler().track(67244405, params);

                }
            }
        };
        builder.packageName = targetPkg;
        ShareDialog.show(builder);
    }

    /**
     * Launches this activity with extras that onCreate reads back, so the keys here must match the
     * keys read there.
     */
    public static void start(Context context, String title, String content, String targetPkg, String fromPage) {
        Intent intent = new Intent(context, ShareLoginAgentActivity.class);
        intent.putExtra("_page_from", fromPage);
        intent.putExtra("_target_pkg", targetPkg);
        intent.putExtra("share_title", title);
        intent.putExtra("share_content", content);
        ViewFinder.startActivity(context, intent, false);
    }

    /**
     * Returns at once when no target package was given, leaving the activity open.
     */
    private void fetchAndShare() {
        if (TextUtils.isEmpty(targetPkg)) {
            return;
        }
        String inviteLink = CreditUtils.getShareLink(this, targetPkg);
        // A cached link skips the network, and the activity finishes as soon as the dialog is
        // shown.
        if (!TextUtils.isEmpty(inviteLink)) {
            shareLink(inviteLink);
            finish();
            return;
        }
        BnUtils.isBnEnabled(AppContext.context);
        CreditController creditController = new CreditController(AppContext.context);
        // On the network path, onFinish hides loading and finishes the activity. An error or bad
        // JSON therefore ends the flow without a dialog.
        creditController.loadInviteShareLink(CreditUtils.toShareChannel(targetPkg), new NetRequestCallback() {

            @Override
            public void onStart() {
                ShareLoginAgentActivity.this.showLoading(shareLabel);
            }

            @Override
            public void onSuccess(Object data) {
                String result = (String) data;
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject json = new JSONObject(result);
                        // optString returns an empty string when url is absent, and that empty
                        // value is passed on to shareLink and saveShareLink.
                        String inviteLink = json.optString("url");
                        ShareLoginAgentActivity.this.shareLink(inviteLink);
                        // Saved under the package so that later getShareLink calls find it and
                        // skip the network.
                        CreditUtils.saveShareLink(ShareLoginAgentActivity.this, targetPkg, inviteLink);
                    } catch (JSONException e) {
                    }
                }

            }

            @Override
            public void onError(int errorCode, String errorMsg) {
            }

            @Override
            public void onFinish() {
                ShareLoginAgentActivity.this.hideLoading();
                ShareLoginAgentActivity.this.finish();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is passed to the login agent first, when one exists.
        if (loginAgent != null) {
            loginAgent.onActivityResult(requestCode, resultCode, data);
        }
        // A cancelled result for request code 64206 also closes the activity.
        if (requestCode == 64206 && resultCode == RESULT_CANCELED) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            intent.getStringExtra("_page_from");
            targetPkg = intent.getStringExtra("_target_pkg");
            shareTitle = intent.getStringExtra("share_title");
            shareContent = intent.getStringExtra("share_content");

            // Maps the package to a label resource. Only one package also switches loginType to 2.
            if (TextUtils.equals(targetPkg, "com.facebook.katana")) {
                targetLabel = getString(R.string.invite_facebook);
            } else if (TextUtils.equals(targetPkg, "com.facebook.orca")) {
                targetLabel = getString(R.string.invite_facebook_messenger);
            } else if (TextUtils.equals(targetPkg, "com.google.android.apps.plus")) {
                targetLabel = getString(R.string.invite_google_plus);
                loginType = 2;
            } else if (TextUtils.equals(targetPkg, "sms")) {
                targetLabel = getString(R.string.invite_sms);
            } else if (TextUtils.equals(targetPkg, "com.whatsapp")) {
                targetLabel = getString(R.string.invite_whatsapp);
            } else if (TextUtils.equals(targetPkg, "com.snapchat.android")) {
                targetLabel = getString(R.string.invite_friend_way_snap_chat);
            } else if (TextUtils.equals(targetPkg, "com.twitter.android")) {
                targetLabel = getString(R.string.invite_twitter);
            }

        }
        shareLabel = getString(R.string.share_with, targetLabel);
        // Logged-in users share at once; others go through the login agent first.
        if (LoginChecker.isLoggedIn(this)) {
            fetchAndShare();
        } else {
            try {
                // When no login agent can be created for this type, the activity closes, because
                // sharing waits for login.
                loginAgent = LoginAgent.LoginAgentFactory.create(this, loginType);
            } catch (LoginUnavailableException e) {
                finish();
                return;
            }
            loginAgent.login(loginListener);
            // Cancelling the loading dialog closes the activity, letting the user leave the login
            // flow from it.
            if (loadingDialog != null) {
                loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                });
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the agent created in onCreate; it is null when the user was already logged in.
        if (loginAgent != null) {
            loginAgent.release();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results are handed to the login agent when one exists.
        if (loginAgent != null) {
            loginAgent.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
