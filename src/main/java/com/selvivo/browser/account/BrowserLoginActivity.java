/*
 * Runs a phone-number sign-in screen on top of the inherited login screen. The user picks a nation
 * code and a school from popups filled by HTTP requests, asks for an SMS code, then submits that
 * code through a LoginAgent. onCreate wires the views, seeds a United States +1 selection, sends a
 * silent nation-code request whose server default overwrites that seed, and creates the agent
 * last. A one-minute send cooldown is stored in preferences so that onStart can resume the
 * countdown when the screen comes back. On success the activity opens the component carried in the
 * "jump_config_data" extra, if there is one, and then finishes.
 */
package com.selvivo.browser.account;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvivo.browser.R;
import com.selvivo.browser.userpolicy.PolicyWebViewActivity;
import com.selvivo.millionaire.MillionAireActivity;
import com.selvivo.millionaire.bean.NationCodeBean;
import com.selvivo.millionaire.bean.NationCodeItemBean;
import com.selvivo.millionaire.bean.SchoolDataBean;

import org.ellalor.account.ui.data.JumpConfigData;
import org.ellalor.account.ui.view.LoginActivity;

import java.util.List;

import unnamed.StatsReporter;
import unnamed.CountDownTimer;
import unnamed.CountryCodePopup;
import unnamed.DeviceInfo;
import unnamed.DisplayUtils;
import unnamed.HttpClientHolder;
import unnamed.HttpRequest;
import unnamed.LoginAgent;
import unnamed.LoginListener;
import unnamed.LoginUnavailableException;
import unnamed.MillionaireApiClient;
import unnamed.NationCodeCallback;
import unnamed.PrefsUtil;
import unnamed.ResultCallback;
import unnamed.SchoolDataCallback;
import unnamed.SearchResultPopup;
import unnamed.ShareConfig;

/**
 * Serves as the click listener for every view wired in onCreate and as the selection listener of
 * both popups, so picks made in them land in selectedNation and schoolText.
 */
public class BrowserLoginActivity extends LoginActivity implements View.OnClickListener, CountryCodePopup.CountrySelectedListener, SearchResultPopup.ItemSelectListener {


    private RelativeLayout rootLayout;
    private EditText phoneEdit;
    private EditText codeEdit;
    private Button sendCodeButton;
    private Button loginButton;
    private FrameLayout loadingView;
    private ImageView loadingIcon;

    private ImageView backButton;
    private RelativeLayout nationCodeLayout;
    private RelativeLayout schoolLayout;
    private TextView nationCodeText;
    private TextView schoolText;
    /**
     * Holds this same instance and is assigned first in onCreate; the anonymous callbacks use it
     * for runOnUiThread, toasts, preferences and starting activities.
     */
    Activity activity;

    /**
     * Created lazily by the first nation-code or school request and then reused by both kinds of
     * request.
     */
    private MillionaireApiClient requestHelper;
    CountryCodePopup nationCodePopup;
    SearchResultPopup schoolPopup;
    /**
     * Replaced wholesale when the country popup reports a pick; its code is what the send-code
     * click submits with the phone number.
     */
    NationCodeItemBean selectedNation;
    private TextView policyLink;
    private CountDownTimer countDownTimer;
    private TextView errorText;
    /**
     * Stays null when the factory throws in onCreate, so every use first checks for null.
     */
    private LoginAgent loginModule;

    @SuppressLint("HandlerLeak")
    private Handler hideErrorHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                errorText.setText("");
                errorText.setVisibility(View.INVISIBLE);
            }
        }
    };

    void showErrorMessage(String msg) {
        // Dropping any pending hide message first restarts the five-second timer: a second error
        // shown 4 s after the first stays a full 5 s instead of vanishing 1 s later.
        hideErrorHandler.removeMessages(0);
        errorText.setVisibility(View.VISIBLE);
        errorText.setText(msg);
        hideErrorHandler.sendEmptyMessageDelayed(0, 5000);
    }

    /**
     * With enterMillionaire true, onCreate adds a jump target and onBackPressed reopens
     * MillionAireActivity; a non-activity context has no task to join, hence
     * FLAG_ACTIVITY_NEW_TASK.
     */
    public static void start(Context context, boolean enterMillionaire) {
        Intent intent = new Intent(context, BrowserLoginActivity.class);
        intent.putExtra("enter_millionaire", enterMillionaire);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        this.setContentView(R.layout.activity_login);
        findViewById(R.id.login_root).setBackgroundResource(R.drawable.bg_login);
        Intent intent = getIntent();
        JumpConfigData jumpConfigData = new JumpConfigData();
        // The extra defaults to true, so an intent without it acts as enterMillionaire; the jump
        // data is written into this activity's own intent before handleIntent receives it, and
        // onLoginSuccess later reads it back from getIntent.
        if (intent.getBooleanExtra("enter_millionaire", true)) {
            ComponentName componentName = new ComponentName(getApplicationContext(), LaunchActivity.class);
            jumpConfigData.componentName = componentName;
            intent.putExtra("jump_config_data", jumpConfigData);
        }
        handleIntent(intent);

        rootLayout = findViewById(R.id.login_root);
        rootLayout.setOnClickListener(this);
        // Top padding equal to the status bar height keeps the content clear of the status bar.
        rootLayout.setPadding(0, DisplayUtils.getStatusBarHeight((Context) activity), 0, 0);
        sendCodeButton = findViewById(R.id.btn_send_code);
        sendCodeButton.setOnClickListener(this);
        loginButton = findViewById(R.id.btn_login_with_phone);
        loginButton.setOnClickListener(this);
        nationCodeText = findViewById(R.id.tv_nation_code_info);
        schoolText = findViewById(R.id.tv_school_info);
        // Seed shown until loadNationCodes(true) returns a server default; if that request fails
        // or carries no default, United States +1 remains selected.
        selectedNation = new NationCodeItemBean();
        selectedNation.setNameFull("United States");
        selectedNation.setCode("1");
        updateNationCodeText();

        nationCodeLayout = findViewById(R.id.nation_code_layout);
        nationCodeLayout.setOnClickListener(this);
        schoolLayout = findViewById(R.id.school_layout);
        schoolLayout.setOnClickListener(this);
        backButton = findViewById(R.id.btn_go_back);
        backButton.setOnClickListener(this);
        nationCodePopup = new CountryCodePopup(activity, rootLayout);
        nationCodePopup.listener = this;
        schoolPopup = new SearchResultPopup(activity, rootLayout);
        schoolPopup.listener = this;
        policyLink = findViewById(R.id.tv_policy_link);
        policyLink.setOnClickListener(this);

        phoneEdit = findViewById(R.id.et_phone_number);
        DeviceInfo.prepareInput(phoneEdit);
        codeEdit = findViewById(R.id.et_verify_code);
        errorText = findViewById(R.id.tv_error_message);
        loadingView = findViewById(R.id.fl_loading_layout);
        loadingIcon = findViewById(R.id.iv_loading_icon);
        // Spins the icon from 0 to 359 degrees every 750 ms at constant speed, repeated without
        // end; it starts at creation even while loadingView is hidden.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(loadingIcon, "rotation", 0f, 359f);
        objectAnimator.setDuration(750);
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        objectAnimator.start();

        // Default-only mode updates selectedNation silently and never opens the popup.
        loadNationCodes(true);
        try {
            // Created last, so when LoginUnavailableException triggers the early return nothing
            // else in onCreate is skipped; the send and login clicks then stop at a toast.
            loginModule = LoginAgent.LoginAgentFactory.create(this, 8);
        } catch (LoginUnavailableException e) {
            return;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A send at most 60,000 ms ago resumes the countdown with the remainder: sent 42,000 ms
        // ago gives remainTime 18,000, so the button reads about 18s.
        long lastTime = PrefsUtil.getLong(activity, "sp_key_last_send_sms_time");
        long time = System.currentTimeMillis();
        long delta = time - lastTime;
        if (delta <= 60000) {
            long remainTime = 60000 - delta;
            startSendCountdown(remainTime);
        }
    }

    @Override
    public void onBackPressed() {
        // MillionAireActivity is reopened only when the launch extra is true (its default), tagged
        // with the back-press source.
        super.onBackPressed();
        Intent intent = getIntent();
        if (intent.getBooleanExtra("enter_millionaire", true)) {
            MillionAireActivity.start(activity, "login_activity_back_press");
        }
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Turns off the exit transition on every finish path, including the back button, the back
        // view and a successful login.
        overridePendingTransition(0, 0);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_root:
                break;
            case R.id.btn_go_back:
                finish();
                break;
            case R.id.btn_send_code:
                // Checks run in order (agent present, nation code, phone number) and only the
                // first failure is shown; the phone number is checked for emptiness only, not
                // format.
                String nationCode = selectedNation.getCode();
                String phoneNumber = phoneEdit.getText().toString();
                if (loginModule == null) {
                    Toast.makeText(activity, "Login Module Initialized Failed", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(nationCode)) {
                    showErrorMessage("Please choose your national code.");
                    return;
                }
                if (TextUtils.isEmpty(phoneNumber)) {
                    showErrorMessage("Please enter a right phone number.");
                    return;
                }
                StatsReporter.logClick("click_event_send_verify_code");
                Bundle data = new Bundle();
                data.putString("user_name", phoneNumber);
                data.putString("nation_code", nationCode);
                // The send button is not disabled until onCodeSent fires, so each tap before then
                // calls login again; onCodeSent starts the 60 s countdown and stores the send time
                // that onStart reads.
                loginModule.login(data, new LoginListener() {
                    @Override
                    public void onCodeSent(int type) {
                        startSendCountdown(60000);
                        PrefsUtil.putLong(activity, "sp_key_last_send_sms_time", System.currentTimeMillis());
                    }

                    @Override
                    public void onStateChanged(int type) {

                    }

                    @Override
                    public void onError(int type, String message) {
                        showErrorMessage(message);
                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onLoginSuccess() {

                    }
                });
                break;
            case R.id.btn_login_with_phone:
                // Only the verify code is handed to verifyCode; the phone number is checked for
                // emptiness here but not sent, and the nation code is not checked on this path.
                String phoneNumberString = phoneEdit.getText().toString();
                String verifyCodeString = codeEdit.getText().toString();
                if (loginModule == null) {
                    Toast.makeText(activity, "Login Module Initialized Failed", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(phoneNumberString)) {
                    showErrorMessage("Please enter a right phone number.");
                    return;
                }
                if (TextUtils.isEmpty(verifyCodeString)) {
                    showErrorMessage("Please enter your verify code.");
                    return;
                }
                StatsReporter.logClick("click_event_login_with_phone_number");
                // The overlay is shown before the call and hidden in both onError and
                // onLoginSuccess; if neither callback fires, it stays visible.
                loadingView.setVisibility(View.VISIBLE);
                loginModule.verifyCode(verifyCodeString, new LoginListener() {
                    @Override
                    public void onCodeSent(int type) {

                    }

                    @Override
                    public void onStateChanged(int type) {

                    }

                    @Override
                    public void onError(int type, String msg) {
                        loadingView.setVisibility(View.GONE);
                        showErrorMessage(msg);
                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onLoginSuccess() {
                        loadingView.setVisibility(View.GONE);
                        // The jump target exists only when onCreate added it for enterMillionaire;
                        // otherwise success just finishes.
                        JumpConfigData jump = getIntent().getParcelableExtra("jump_config_data");
                        if (jump != null && jump.componentName != null) {
                            startActivity(new Intent().setComponent(jump.componentName));
                        }
                        finish();
                    }
                });
                break;
            case R.id.nation_code_layout:
                // The school popup's content is hidden first, and the country popup opens in its
                // loading state only if it is not already showing; each opening fetches the list
                // again.
                hideKeyboard();
                schoolPopup.hideContent();
                if (!nationCodePopup.isShowing()) {
                    loadNationCodes(false);
                }
                break;
            case R.id.school_layout:
                hideKeyboard();
                // Mirrors the nation-code path, but nothing is shown before the response: the
                // school popup appears only when a valid list arrives.
                nationCodePopup.hide();
                if (!schoolPopup.isShowing()) {
                    if (requestHelper == null) {
                        requestHelper = new MillionaireApiClient(activity);
                    }
                    MillionaireApiClient client = requestHelper;
                    ResultCallback callback = new ResultCallback() {
                        @SuppressLint("NotifyDataSetChanged")
                        @Override
                        public void onResult(Object result) {
                            // The result is cast to SchoolDataBean, and every view change is
                            // posted through runOnUiThread.
                            SchoolDataBean schoolDataBean = (SchoolDataBean) result;
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A response is accepted only when result is 1, code is 0 and
                                    // the list is non-empty; anything else hides the content and
                                    // toasts the returned code.
                                    if (schoolDataBean.getResult() == 1 && schoolDataBean.getCode() == 0
                                            && schoolDataBean.getData() != null && schoolDataBean.getData() != null
                                            && schoolDataBean.getData().size() > 0) {
                                        List<String> data = schoolDataBean.getData();
                                        // allItems receives the full list even if the activity is
                                        // finishing; the adapter and views are touched only when
                                        // the popup's context is not a finishing Activity.
                                        schoolPopup.allItems = data;
                                        SearchResultPopup popup = schoolPopup;
                                        if (!(popup.context instanceof Activity) || !((Activity) popup.context).isFinishing()) {
                                            popup.adapter.items = data;
                                            popup.adapter.notifyDataSetChanged();
                                            popup.recyclerView.scrollToPosition(0);
                                            popup.container.setVisibility(View.VISIBLE);
                                            popup.recyclerView.setVisibility(View.VISIBLE);
                                            popup.progressBar.setVisibility(View.GONE);
                                            if (!popup.isShowing()) {
                                                // The search field is cleared only when the popup is
                                                // newly opened; it is made focusable and anchored to
                                                // the bottom of anchorView.
                                                popup.searchInput.setText("");
                                                popup.setFocusable(true);
                                                popup.showAtLocation(popup.anchorView, Gravity.BOTTOM, 0, 0);
                                            }
                                        }
                                    } else {
                                        schoolPopup.hideContent();
                                        Toast.makeText(activity, "Request School Info Error with code = "
                                                + schoolDataBean.getCode(), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        }

                        @Override
                        public void onFailure(String error) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    schoolPopup.hideContent();
                                    Toast.makeText(activity, "Request School Info Error", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    };
                    // This request carries no tag, so onDestroy, which cancels only the
                    // nation-code tag, leaves it running.
                    HttpRequest.Builder builder = new HttpRequest.Builder().url(MillionaireApiClient.schoolsUrl);
                    if (builder != null) {
                        HttpRequest request = builder.build();
                        HttpClientHolder.getInstance().client.newCall(request)
                                .enqueue(new SchoolDataCallback(client, callback));
                    }
                }
                break;
            case R.id.tv_policy_link:
                // Opens the policy screen with a fixed address in extra_url;
                // FLAG_ACTIVITY_NEW_TASK starts it in a new task.
                Intent intent = new Intent(activity, PolicyWebViewActivity.class);
                intent.putExtra("extra_url", "http://privacy.appvendor.example/policy/virtual_vendor_activity/ALL/en/619/privacy.html");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (loginModule != null) {
            // refresh is called on the agent whenever it exists, both here and in onDestroy.
            loginModule.refresh();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the pending nation-code request by the tag that loadNationCodes sets, and stops
        // the countdown so its callbacks no longer change the send button.
        HttpClientHolder.getInstance().cancel(ShareConfig.of(activity).getServerUrl() + "v2/user/nationcode");
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (loginModule != null) {
            loginModule.refresh();
        }
    }

    private void hideKeyboard() {
        // Uses the decor view's window token, so the keyboard is hidden whichever field has focus.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    /**
     * Two modes share one request. With defaultOnly true it stays silent: a response overwrites
     * selectedNation with the server default, and a failure does nothing. With false, the popup is
     * first shown with the spinner visible and the list hidden; a response fills the list, and a
     * failure hides the popup and shows a toast. Each call builds a fresh request tagged with its
     * full address.
     */
    private void loadNationCodes(final boolean defaultOnly) {
        if (!defaultOnly) {
            // Show the popup in its loading state
            CountryCodePopup popup = nationCodePopup;
            if (!(popup.context instanceof Activity) || !((Activity) popup.context).isFinishing()) {
                popup.container.setVisibility(View.VISIBLE);
                popup.recyclerView.setVisibility(View.GONE);
                popup.progressBar.setVisibility(View.VISIBLE);
                if (!popup.isShowing()) {
                    popup.show();
                }
            }
        }
        if (requestHelper == null) {
            requestHelper = new MillionaireApiClient(activity);
        }
        MillionaireApiClient client = requestHelper;
        ResultCallback callback = new ResultCallback() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onResult(Object result) {
                NationCodeBean nationCodeBean = (NationCodeBean) result;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // In default mode the code list is ignored; missing data or a missing
                        // default leaves the current selection unchanged.
                        if (defaultOnly) {
                            if (nationCodeBean.getData() == null || nationCodeBean.getData().getDefaultX() == null) {
                                return;
                            }
                            NationCodeBean.DataBean.DefaultBean aDefault = nationCodeBean.getData().getDefaultX();
                            selectedNation.setCode(aDefault.getCode());
                            selectedNation.setNameFull(aDefault.getCountry());
                            updateNationCodeText();
                            return;
                        }
                        // In popup mode, a missing or empty list changes nothing, so the popup
                        // keeps showing its spinner and no toast appears.
                        if (nationCodeBean.getData() != null && nationCodeBean.getData().getCodes() != null
                                && nationCodeBean.getData().getCodes().size() > 0) {
                            List<List<String>> codes = nationCodeBean.getData().getCodes();
                            nationCodePopup.allCountries = codes;
                            CountryCodePopup popup = nationCodePopup;
                            if (!(popup.context instanceof Activity) || !((Activity) popup.context).isFinishing()) {
                                popup.adapter.items = codes;
                                popup.adapter.notifyDataSetChanged();
                                popup.recyclerView.scrollToPosition(0);
                                popup.container.setVisibility(View.VISIBLE);
                                popup.recyclerView.setVisibility(View.VISIBLE);
                                popup.progressBar.setVisibility(View.GONE);
                                if (!popup.isShowing()) {
                                    popup.show();
                                }
                            }
                        }
                    }
                });
            }

            @Override
            public void onFailure(String error) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!defaultOnly) {
                            nationCodePopup.hide();
                            Toast.makeText(activity, "Request Nation Code Error", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        };
        HttpRequest.Builder builder = new HttpRequest.Builder().url(ShareConfig.of(activity).getServerUrl() + "v2/user/nationcode");
        // The tag lets onDestroy cancel this request
        builder.tag = ShareConfig.of(activity).getServerUrl() + "v2/user/nationcode";
        if (builder != null) {
            HttpRequest request = builder.build();
            HttpClientHolder.getInstance().client.newCall(request)
                    .enqueue(new NationCodeCallback(client, callback));
        }
    }

    /**
     * Renders the name, a space, a plus sign and the code, for example "United States +1"; the
     * null check matters because onCountrySelected stores whatever bean the popup passes.
     */
    void updateNationCodeText() {
        if (selectedNation == null) {
            return;
        }
        nationCodeText.setText(selectedNation.getNameFull() + " +" + selectedNation.getCode());
    }

    @Override
    public void login(View view) {
        super.login(view);
        switch (view.getId()) {
            case R.id.iv_google_login:
                StatsReporter.logClick("click_event_login_with_google");
                break;
            case R.id.iv_facebook_login:
                StatsReporter.logClick("click_event_login_with_facebook");
                break;
            default:
                break;
        }
    }

    /**
     * One timer is reused and cancelled before it is reconfigured, so a restart replaces a running
     * countdown instead of overlapping it. It ticks every 1000 ms, and the label shows whole
     * seconds rounded down: 18,500 ms reads "18s". The callback disables and greys the button at
     * start, then restores "Send" and blue at the end.
     */
    private void startSendCountdown(long duration) {
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer();
        }
        countDownTimer.cancel();
        countDownTimer.millisInFuture = duration;
        countDownTimer.countdownInterval = 1000;
        countDownTimer.callback = new CountDownTimer.TimerCallback() {
            @Override
            public void onStart() {
                sendCodeButton.setEnabled(false);
                sendCodeButton.setBackgroundResource(R.drawable.common_btn_gray);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                sendCodeButton.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                sendCodeButton.setEnabled(true);
                sendCodeButton.setText("Send");
                sendCodeButton.setBackgroundResource(R.drawable.common_btn_blue);
            }
        };
        countDownTimer.start();
    }

    @Override
    public final void onCountrySelected(NationCodeItemBean bean) {
        // The next send-code click uses the picked bean's code.
        selectedNation = bean;
        updateNationCodeText();
    }

    @Override
    public final void onItemSelected(String name) {
        // The school name is only shown; no shown login call sends it.
        schoolText.setText(name);
    }

    /**
     * A URLSpan whose click rewrites the stored mUrl to one of two fixed policy addresses: the
     * "user_agreement" key selects the first, any other value the second.
     */
    class PolicyUrlSpan extends URLSpan {

        private String mUrl;
        public final Parcelable.Creator<PolicyUrlSpan> CREATOR = new Parcelable.Creator() {
            @Override
            public Object createFromParcel(Parcel source) {
                return null;
            }

            @Override
            public Object[] newArray(int size) {
                return null;
            }
        };

        public PolicyUrlSpan(String url) {
            super(url);
            mUrl = url;
        }

        @Override
        public void onClick(View widget) {
            // mUrl must be non-null here; after the first click it holds an address, so every
            // later click takes the else branch.
            if (mUrl.equals("user_agreement")) {
                mUrl = "http://privacy.appvendor.example/policy/virtual_vendor_activity/ALL/en/619/privacy.html";
            } else {
                mUrl = "http://privacy.appvendor.example/policy/virtual_vendor_activity/ALL/en/619/user_privacy.html";
            }
        }
    }

}
