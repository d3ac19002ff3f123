/*
 * A login screen that shows one button per supported sign-in channel and hands the chosen channel
 * to a LoginAgent, which reports back through a LoginListener. onCreate sets the layout and logs a
 * page event. parseIntent stores the profile scopes and jump configuration, which are used only
 * after a successful login. login() turns the clicked button into a type code, replaces any
 * earlier agent and starts it. Its callbacks show and hide loading, send errors to AccountConfig's
 * error listener, or move on to another screen and finish. Activity and permission results are
 * passed to the current agent, and onDestroy releases it.
 */
package org.ellalor.account.ui.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.ellalor.account.core.ui.BaseLoginActivity;
import org.ellalor.account.ui.data.JumpConfigData;

import unnamed.AccountConfig;
import unnamed.AccountStore;
import unnamed.DebugConfig;
import unnamed.HeaderInterceptor;
import unnamed.LocalProfile;
import unnamed.LoginAgent;
import unnamed.LoginInterceptor;
import unnamed.LoginListener;
import unnamed.LoginSession;
import unnamed.LoginUnavailableException;
import unnamed.NetRequest;
import unnamed.NetRequestCallback;
import unnamed.R;
import unnamed.RequestBuilder;
import unnamed.RequestHeaders;
import unnamed.RequestParams;
import unnamed.ResultHandler;
import unnamed.ViewFinder;

// 登陆界面
public class LoginActivity extends BaseLoginActivity {

    /**
     * The debug quick-login input is added only when this flag and DebugConfig.DEBUG are both
     * true.
     */
    private static boolean debugMode = false;

    // 登陆处理
    LoginAgent loginHandler;

    // 登陆方式
    int loginType;

    // 个人资料请求
    private int[] profileScopes;
    // 跳转配置
    private JumpConfigData jumpConfig;

    /**
     * Holds the slogan lines and, in debug mode, the extra account field and login button added on
     * long press.
     */
    private LinearLayout sloganLayout;

    /**
     * Fills the slogan list, sets the app name, wires the debug login and hides the UI for
     * channels that ViewFinder reports as unsupported.
     */
    @Override
    protected final void initViews() {
        // The base class runs first, so the views looked up below come from the layout already set
        // in onCreate.
        super.initViews();

        // Any of these lookups may return null, and each later use checks for null before changing
        // visibility.
        View splitLayout = ViewFinder.findView(this, R.id.split_layout);
        View accountKitLayout = ViewFinder.findView(this, R.id.account_kit_layout);
        View fbLayout = ViewFinder.findView(this, R.id.login_with_fb_btn);
        View gpLayout = ViewFinder.findView(this, R.id.login_with_gp_btn);

        View v;
        v = ViewFinder.findView(this, R.id.login_slogan_layout);
        if (v != null && v instanceof LinearLayout) {
            sloganLayout = (LinearLayout) v;
            if (sloganLayout != null) {
                String[] sloganArray = getResources().getStringArray
                        (R.array.account_login_slogan);
                if (sloganArray != null && sloganArray.length > 0) {
                    // Converts 5dp to pixels, for example 10 px on a screen with density 2.0. The
                    // same value serves as both the bullet drawable padding and the top margin
                    // between lines.
                    int padding = (int) TypedValue.applyDimension(TypedValue
                                    .COMPLEX_UNIT_DIP, 5,
                            getResources().getDisplayMetrics());
                    // Adds one white TextView per array entry in array order, each preceded by a
                    // circle bullet drawable.
                    for (String slogan : sloganArray) {
                        TextView tv = new TextView(this);
                        tv.setText(slogan);
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        tv.setTextColor(Color.WHITE);
                        tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable
                                .bg_circle_white_point, 0, 0, 0);
                        tv.setCompoundDrawablePadding(padding);
                        tv.setTypeface(Typeface.create("sans-serif-light", Typeface
                                .NORMAL));
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout
                                .LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        params.topMargin = padding;
                        sloganLayout.addView(tv, params);
                    }
                }
            }
        }

        TextView appName = (TextView) ViewFinder.findView(this, R.id.tv_app);
        if (appName != null) {
            // Shows the application's own label resource rather than a fixed string.
            int labelId = getApplicationInfo().labelRes;
            appName.setText(labelId);
        }

        if (DebugConfig.DEBUG && debugMode) {
            // Each long press appends another account field and login button to sloganLayout.
            // Returning false leaves the long click unconsumed.
            ViewFinder.findView(this, R.id.tv_app).setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (sloganLayout != null) {
                        // 账号输入
                        final EditText accountEditText = new EditText(LoginActivity.this);
                        accountEditText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout
                                .LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT));
                        sloganLayout.addView(accountEditText);

                        // 登陆按钮
                        Button loginButton = new Button(LoginActivity.this);
                        loginButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout
                                .LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT));
                        loginButton.setText("Login");
                        loginButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Empty input is ignored and no request is sent.
                                String text = accountEditText.getText().toString();
                                if (TextUtils.isEmpty(text)) {
                                    return;
                                }
                                LoginSession session = new LoginSession(LoginActivity.this);
                                NetRequestCallback callback = new NetRequestCallback() {
                                    @Override
                                    public void onSuccess(Object result) {
                                        ((LocalProfile) result).save(LoginActivity.this);
                                        finish();
                                    }

                                    @Override
                                    public void onStart() {

                                    }

                                    @Override
                                    public void onFailure(int rs, String errorMsg) {

                                    }

                                    @Override
                                    public void onFinish() {

                                    }
                                };
                                boolean addLoginInterceptor = !"0".equals("1");
                                RequestBuilder requestBuilder = NetRequest.get(session.context).newRequest();
                                RequestBuilder typedBuilder = requestBuilder
                                        .headers(RequestHeaders.create(session.context))
                                        .requestType(17);
                                Context context = session.context;
                                String cr = ViewFinder.getCrParam();
                                // Request parameters are the fixed account type, the typed name,
                                // the current time in milliseconds, key_need and the cr value from
                                // ViewFinder. The same cr is also stored in the AccountStore
                                // singleton.
                                RequestParams.Builder params = new RequestParams.Builder()
                                        .add("account_type", "999")
                                        .add("uname", text)
                                        .add("timestamp", String.valueOf(System.currentTimeMillis()))
                                        .add("key_need", "1")
                                        .add("cr", cr);
                                AccountStore.Holder.getInstance().setCr(cr);
                                // Common parameters are added after the fixed ones, into the same
                                // builder, before it is built.
                                ViewFinder.addCommonParams(context, params);
                                typedBuilder.params(params.build())
                                        .callback(callback)
                                        .resultHandler(new ResultHandler(session.context, 999))
                                        .interceptor(new HeaderInterceptor(session.context));
                                if (addLoginInterceptor) {
                                    requestBuilder.interceptor(new LoginInterceptor(session.context));
                                }
                                // The request is built and sent. Its result arrives only through
                                // the callback above.
                                requestBuilder.build().execute();
                            }
                        });
                        sloganLayout.addView(loginButton);
                    }
                    return false;
                }
            });
        }

        // 如果phone和email都不支持, 隐藏分割线和AccountKit UI
        if (!ViewFinder.isLoginTypeSupported(6) && !ViewFinder
                .isLoginTypeSupported(5)) {
            if (splitLayout != null) {
                splitLayout.setVisibility(View.GONE);
            }
            if (accountKitLayout != null) {
                accountKitLayout.setVisibility(View.GONE);
            }
        }

        // 如果facebook不支持, 隐藏UI
        if (!ViewFinder.isLoginTypeSupported(3) && fbLayout != null) {
            fbLayout.setVisibility(View.GONE);
        }

        // 如果Google不支持, 隐藏UI
        if (!ViewFinder.isLoginTypeSupported(2) && gpLayout != null) {
            gpLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected final void parseIntent(Intent intent) {
        // The base class parses first. Both extras read below are null when the intent does not
        // carry them, and a null jumpConfig makes a successful login open the default profile
        // screen.
        super.parseIntent(intent);

        // 个人资料及根据需求动态获取权限
        profileScopes = intent.getIntArrayExtra("profile_scopes");

        // 跳转配置信息
        jumpConfig = intent.getParcelableExtra("jump_config_data");
    }

    /**
     * Called with the clicked view. An id other than the four login buttons keeps the default type
     * 3.
     */
    public void login(View view) {
        final int id = view.getId();
        // 3: facebook, 2: google, 6: phone, 5: email
        loginType = 3;
        if (id == R.id.login_with_fb_btn) {
            loginType = 3;
        } else if (id == R.id.login_with_gp_btn) {
            loginType = 2;
        } else if (id == R.id.login_with_phone_btn) {
            loginType = 6;
        } else if (id == R.id.login_with_email_btn) {
            loginType = 5;
        }

        // Any handler from an earlier click is released first. If creation throws, loginHandler
        // stays null and the click does nothing.
        if (loginHandler != null) {
            // The previous agent is released before a new one is created, so only one agent
            // handles results at a time.
            loginHandler.release();
            loginHandler = null;
        }
        try {
            // The factory may throw LoginUnavailableException for a type. That exception is logged
            // only in debug builds.
            loginHandler = LoginAgent.Factory.create(this, loginType);
        } catch (LoginUnavailableException e) {
            if (DebugConfig.DEBUG) {
                Log.e("LoginActivity", "", e);
            }
        }
        if (loginHandler != null) {
            loginHandler.login(new LoginListener() {
                @Override
                public void onLoginCancel() {
                    // 取消登录
                    hideLoading();
                }

                @Override
                public void onLoginFailed(int rs, String errorMsg) {
                    // 隐藏加载dialog
                    hideLoading();
                    // 错误提示回调
                    if (AccountConfig.getErrorListener() != null) {
                        // Error codes are mapped to messages: -4114 gives the network error text
                        // and -100 gives the authorization error for the channel. Any other code
                        // gives the unknown error text. Every report goes out with code -4116 and
                        // only when an error listener is set.
                        if (rs == -4114) {
                            AccountConfig.getErrorListener().onError(getApplicationContext(), -4116,
                                    getString(R.string.common_network_error,
                                            getString(R.string.sign)));
                            return;
                        }
                        if (rs == -100) {
                            int channelId;
                            if (loginType == 3) {
                                channelId = R.string.facebook;
                            } else if (loginType == 2) {
                                channelId = R.string.google;
                            } else {
                                channelId = 0;
                            }
                            // For phone and email channelId stays 0, so a -100 failure there
                            // reports nothing but still returns.
                            if (channelId != 0) {
                                AccountConfig.getErrorListener().onError(getApplicationContext(), -4116,
                                        getString(R.string.error_authorization,
                                                getString(channelId)));
                            }
                            return;
                        }
                        // The raw code is appended in parentheses, for example rs = 12 produces
                        // the unknown error text followed by "(12)".
                        AccountConfig.getErrorListener().onError(getApplicationContext(), -4116,
                                TextUtils.concat(getString(R.string.common_unknown_error,
                                        getString(R.string.sign)), "(", String.valueOf(rs), ")").toString());
                    }
                }

                @Override
                public void onPrepare(int channelId) {
                    // Google 登录授权
                    if (channelId == 2) {
                        // Only channel 2 shows the loading view during preparation.
                        showLoading("", true);
                    }
                }

                @Override
                public void onLoginStart(int channelId) {
                    // Channel 2 uses the loading view, and the other channels use the progress
                    // dialog from the base class.
                    if (channelId == 2) {
                        showLoading("", true);
                    } else {
                        // 其他登录方式显示加载dialog
                        showProgress("");
                    }
                }

                @Override
                public void onLoginSuccess() {
                    // 隐藏加载dialog
                    hideLoading();

                    // Whether the user is new is read from the shared AccountStore after the agent
                    // has finished.
                    boolean newUser = AccountStore.Holder.getInstance().isNewUser();
                    if (DebugConfig.DEBUG) {
                        Log.d("LOGIN", loginType + "==loginType=========newUser=======" + newUser);
                    }
                    // New phone and email users are sent to the profile completion screen and do
                    // not follow the jump configuration.
                    if (newUser && (loginType == 6 ||
                            loginType == 5)) {
                        //Phone和Email新用户,跳转补充资料界面
                        Intent intent = new Intent(LoginActivity.this,
                                AccountKitProfileActivity.class);
                        intent.putExtra("jump_config_data", loginType);
                        ViewFinder.startActivity(LoginActivity.this, intent, false);
                    } else {
                        // 需要登录, 那么登录成功之后跳转到用户个人资料界面
                        if (!isForResult() && !JumpConfigData.NO_JUMP.equals
                                (jumpConfig)) {
                            // A configured component is started with its optional extras. If
                            // startActivity throws, the error is only logged in debug builds and
                            // the screen still finishes.
                            if (jumpConfig != null && jumpConfig.componentName != null) {
                                // 使用组件名称跳转
                                Intent intent = new Intent();
                                intent.setComponent(jumpConfig.componentName);
                                if (jumpConfig.data != null) {
                                    intent.putExtras(jumpConfig.data);
                                }
                                try {
                                    startActivity(intent);
                                } catch (Exception e) {
                                    if (DebugConfig.DEBUG) {
                                        Log.e("loginaty", "login", e);
                                    }
                                }
                            } else {
                                // 跳转默认的用户个人资料界面
                                Intent intent = new Intent(LoginActivity.this, ProfileCenterActivity.class);
                                // The requested profile scopes from the launching intent are
                                // passed on to the profile center.
                                intent.putExtra("profile_scopes", profileScopes);
                                ViewFinder.startActivity(LoginActivity.this, intent, false);
                            }
                        }
                    }

                    // Runs after every success branch, so the login screen closes whether or not
                    // another screen was opened.
                    finish();
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (loginHandler != null) {
            // Results are forwarded only to the current agent, and nothing happens when no agent
            // exists.
            loginHandler.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[]
            grantResults) {
        if (loginHandler != null) {
            // Permission results go to the current agent, which may have asked for permissions
            // during login.
            loginHandler.handlePermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // A layout id of 0 from AccountConfig means the default layout is used. Any Throwable
            // while setting the content view is caught and logged only in debug builds.
            setContentView(AccountConfig.getLoginLayoutId() != 0
                    ? AccountConfig.getLoginLayoutId() : R.layout.aty_new_login);
        } catch (Throwable e) {
            if (DebugConfig.DEBUG) {
                Log.e("loginActivity", "setContentView", e);
            }
        }

        if (jumpConfig != null && jumpConfig.data != null) {
            jumpConfig.data.getInt("sta_key_p_login", -1);
        }
        // The page event is sent only when a statistic logger is configured. It carries name_s,
        // plus every entry of the key_alex_data bundle nested in key_jump_data, copied as a
        // string.
        if (AccountConfig.getStatisticLogger() != null) {
            Bundle bundle = new Bundle();
            bundle.putString("name_s", "account_login_page");
            Intent intent = getIntent();
            if (intent != null && intent.hasExtra("key_jump_data")) {
                Bundle jumpBundle = intent.getBundleExtra("key_jump_data");
                if (jumpBundle != null && jumpBundle.getBundle("key_alex_data") != null) {
                    Bundle alexBundle = jumpBundle.getBundle("key_alex_data");
                    for (String key : alexBundle.keySet()) {
                        // Bundle.getString returns null for entries that are not strings, so those
                        // are copied as null values.
                        bundle.putString(key, alexBundle.getString(key));
                    }
                }
            }
            AccountConfig.getStatisticLogger().logEvent(67240565, bundle);
        }
    }

    @Override
    protected void onDestroy() {
        // The agent is released before the base teardown.
        if (loginHandler != null) {
            loginHandler.release();
        }
        super.onDestroy();
    }

}
