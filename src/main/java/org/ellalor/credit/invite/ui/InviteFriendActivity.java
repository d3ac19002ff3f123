/*
 * Shows the invite-friends screen: a pull-to-refresh list of the user's invite log, a header
 * adapter that offers sharing, a rules page link and the install and register invite tasks.
 * parseIntent works out the share title and content, the red-envelope mode, the banner image URL
 * and the entry source, and it sends tracking events. initView copies those fields into the
 * adapter, so parseIntent must run before initView. initView then sets up the list request and
 * loads the task list. Results from activities that the share flow starts are passed to the
 * adapter's share helper in onActivityResult.
 */
package org.ellalor.credit.invite.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.selvivo.browser.R;
import java.util.List;

import org.ellalor.account.core.ui.BaseActivity;
import org.ellalor.credit.entity.CreditTaskModel;
import org.ellalor.credit.widget.PullRecyclerLayout;
import org.ellalor.credit.widget.StateRecyclerView;
import org.ellalor.credit.widget.Titlebar;

import unnamed.AppContext;
import unnamed.BnUtils;
import unnamed.CreditConfig;
import unnamed.CreditController;
import unnamed.CreditProperties;
import unnamed.CreditUtils;
import unnamed.FloatWindow;
import unnamed.InviteHeaderAdapter;
import unnamed.InviteLogParser;
import unnamed.InviteShareHelper;
import unnamed.InviteShareListener;
import unnamed.LoginChecker;
import unnamed.NetRequestCallback;
import unnamed.RedpackGlobalConfig;
import unnamed.RequestBodyFactory;
import unnamed.ResourceUtils;
import unnamed.ViewFinder;

public class InviteFriendActivity extends BaseActivity implements InviteShareListener {

    /**
     * Owns the invite log request; its refresh is enabled only while the user is logged in.
     */
    private PullRecyclerLayout pullLayout;
    private InviteHeaderAdapter adapter;

    /**
     * Set in parseIntent from intent extras, app config or string resources, and read by initView.
     */
    String title;
    String content;
    private boolean isRedEnvelope;
    private String picUrl;

    @Override
    protected final void initView() {
         pullLayout = (PullRecyclerLayout) findViewById(R.id.invite_page_layout);

        StateRecyclerView recyclerView = pullLayout.getRecyclerView();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // The list posts to the credit host's user/invite_log path and parses replies with
        // InviteLogParser.
        pullLayout.setNetDataParser(new InviteLogParser(this));
        String url = CreditProperties.getInstance(this).getCreditHost().concat("user/invite_log");
        pullLayout.setUrl(url);
        // The request body is is_invite=1 plus the common parameters, sent as a string.
        RequestBodyFactory.ParamsBuilder builder = new RequestBodyFactory.ParamsBuilder();
        builder.add("is_invite", "1");
        ViewFinder.addCommonParams(this, builder);
        pullLayout.setRequestParams(CreditUtils.bodyToString(builder.build()));
        pullLayout.setHttpMethod(17);
        pullLayout.paged = false;
        pullLayout.cacheEnabled = true;

        adapter = new InviteHeaderAdapter(this, recyclerView);
        adapter.shareTitle = title;
        adapter.shareContent = content;
        adapter.shareListener = this;
        pullLayout.setAdapter(adapter);
        // Any Throwable from these adapter calls is caught and ignored, so the page still opens;
        // the share image URL is set only in red-envelope mode.
        try {
            adapter.setShowPoints(isRedEnvelope);
            if (isRedEnvelope) {
                adapter.shareImageUrl = picUrl;
            }
        } catch (Throwable ignored) {

        }
        Titlebar titleBar = (Titlebar) findViewById(R.id.credit_title_bar);
        titleBar.setOnBackImgClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                finish();
            }
        });
        titleBar.getRightView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The rules URL comes from config, or from a built-in default, and has the locale
                // and the current time in milliseconds appended, so each click builds a different
                // URL.
                final String rulesUrl = Uri.parse(RedpackGlobalConfig.getInstance(InviteFriendActivity.this).get("redpack.invite.rules.url", "http://rules.example/common/launcher_inviteFriendsRules.html"))
                        .buildUpon().appendQueryParameter("locale", ViewFinder.getLocale()).appendQueryParameter("time", String.valueOf(System.currentTimeMillis()))
                        .build().toString();
                Context context = InviteFriendActivity.this;
                // The web page is opened through an intent action made from this app's package
                // name, not through an explicit class.
                String action = context.getPackageName().concat(".ellalor.activity.web");
                Intent intent = new Intent(action);
                intent.putExtra("url", rulesUrl);
                ViewFinder.openWebPage(context, intent, false);
                // The tracking event is sent only when a tracking handler is configured.
                if (CreditConfig.Holder.mConfig.getTrackingHandler() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("name_s", "account_invite_friend");
                    bundle.putString("action_s", "rules");
                    CreditConfig.Holder.mConfig.getTrackingHandler().track(67244405, bundle);
                }
            }
        });

        // Shows a loading view from start to finish, using the application context for the
        // controller.
        CreditController.getInstance(AppContext.context).loadTaskList(new NetRequestCallback() {
            @Override
            public void onStart() {
                showLoading("");
            }

            @Override
            public void onFinish() {
                hideLoading();
            }

            @Override
            public void onSuccess(Object result) {
                List<CreditTaskModel> taskModelList = (List<CreditTaskModel>) result;
                // Refreshes the invite log only when the user is logged in.
                if (LoginChecker.isLoggedIn(InviteFriendActivity.this)) {
                    pullLayout.refresh();
                }

                // Looks up the install and register task ids from CreditProperties; if an id
                // appears more than once the last match wins, and an id that is not found sets
                // that adapter slot to null.
                if (adapter != null && taskModelList != null && !taskModelList.isEmpty()) {
                    int install = CreditProperties.getInstance(InviteFriendActivity.this).getInviteInstallTaskId();
                    int register = CreditProperties.getInstance(InviteFriendActivity.this).getInviteRegisterTaskId();
                    CreditTaskModel installModel = null;
                    CreditTaskModel registerModel = null;
                    for (CreditTaskModel task : taskModelList) {
                        if (task.taskId == install) {
                            installModel = task;
                        }
                        if (task.taskId == register) {
                            registerModel = task;
                        }
                    }

                    adapter.firstTask = installModel;
                    adapter.secondTask = registerModel;
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(int code, String message) {

            }
        });
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must contain invite_page_layout and credit_title_bar, which initView looks up
        // and casts.
        setContentView(R.layout.aty_intite_friend);
    }

    @Override
    @TargetApi(23)
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (adapter != null) {
            if (adapter.shareHelper != null) {
                InviteShareHelper shareHelper = adapter.shareHelper;
                if (shareHelper.activityResultHandler != null) {
                    shareHelper.requestCode = requestCode;
                    shareHelper.activityResultHandler.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    /**
     * If either title or content is empty, both are taken from the app config, and if either is
     * still empty, both are taken from string resources; an IllegalArgumentException is thrown if
     * those resources cannot be read. The source falls back to fromSource when the extra is empty.
     */
    @Override
    protected final void parseIntent(final Intent intent) {
        super.parseIntent(intent);
        title = intent.getStringExtra("credit_invite_title");
        content = intent.getStringExtra("credit_invite_content");
        String from = intent.getStringExtra("credit_invite_from");
        if (TextUtils.isEmpty(from)) {
            from = fromSource;
        }
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) {
            CreditConfig.Holder holder = null;
            if (holder.mConfig.appConfig != null) {
                BnUtils.isBnEnabled(this);
                title = holder.mConfig.appConfig.getShareTitle();
                content = holder.mConfig.appConfig.getShareContent();
            }
            if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) {
                try {
                    title = ResourceUtils.getStringByName(this, "credit_invite_title");
                    content = ResourceUtils.getStringByName(this, "credit_invite_content");
                } catch (Exception e) {
                    throw new IllegalArgumentException("must config string resources,'credit_invite_title' and 'credit_invite_content' ");
                }
            }
        }
        // picUrl defaults to null, and an empty or null value reports the style as "credit"
        // instead of "banner".
        isRedEnvelope = BnUtils.isBnEnabled(this);
        picUrl = RedpackGlobalConfig.getInstance(this).get("redpack.invite.pic", null);
        CreditConfig.Holder holder = null;
        // Two page-entry events are sent under the same event code, with different names and
        // fields.
        if (holder.mConfig.getTrackingHandler() != null) {
            Bundle bundle = new Bundle();
            bundle.putString("name_s", "account_invite_friend");
            bundle.putString("flag_s", LoginChecker.isLoggedIn(this) ? "login" : "unLogin");
            bundle.putString("container_s", isRedEnvelope ? "red_envelope_user" : "points_user");
            bundle.putString("style_s", TextUtils.isEmpty(picUrl) ? "credit" : "banner");
            bundle.putString("from_source_s", from);
            holder.mConfig.getTrackingHandler().track(67240565, bundle);
        }

        if (holder.mConfig.getTrackingHandler() != null) {
            Bundle bundle = new Bundle();
            bundle.putString("name_s", "account_invite_friend_old");
            bundle.putString("action_s", "enter_invite_friend_page");
            bundle.putString("flag_s", LoginChecker.isLoggedIn(this) ? "login" : "unLogin");
            bundle.putString("from_source_s", from);
            bundle.putString("style_s", TextUtils.isEmpty(picUrl) ? "credit" : "banner");
            holder.mConfig.getTrackingHandler().track(67240565, bundle);
        }
    }

    @Override
    protected void onResume() {
        // hideLoading clears any loading view left from before the pause; the login state is
        // checked again on each resume, so a login made on another screen turns refresh on.
        super.onResume();
        hideLoading();
        if (LoginChecker.isLoggedIn(this)) {
            pullLayout.setRefreshEnabled(true);
        } else {
            pullLayout.setRefreshEnabled(false);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        hideLoading();
    }

    @Override
    protected final void initData() {
        super.initData();
    }

    /**
     * Shows the floating window below API 23, where no runtime overlay permission exists, or when
     * overlay permission has been granted; any exception from showing it is ignored.
     */
    public void showFloatView(View view) {
        if (Build.VERSION.SDK_INT < 23
                || Settings.canDrawOverlays(this)) {
            Context application = getApplicationContext();
            try {
                FloatWindow.show(application);
            } catch (Exception e) {
            }
        }

    }
}
