/*
 * The native home page of the quiz feature: it shows the schedule, rewards, balance, rank and the
 * user's avatar, and it turns taps into login screens, dialogs or URLs. The constructor binds the
 * views, sizes the two side images, starts a spinner and calls setLanguage with the stored
 * language. setLanguage sets every label and then builds a new MillionaireApiClient, which fetches
 * the home page data. Network results and clicks are not applied directly; they are posted as
 * messages to one Handler, which updates the views and forwards URLs to the HomePageClickListener.
 * The invite code and the language bundle are shared between the data handler, the click handler
 * and the apply-code result dialog.
 */
package com.selvivo.millionaire.view;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvivo.browser.R;
import com.selvivo.browser.account.BrowserLoginActivity;
import com.selvivo.millionaire.bean.HomePageBean;
import com.selvivo.millionaire.bean.NativeLanguage;
import com.selvivo.millionaire.bean.VerifyCodeBean;

import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.ApplyCodeDialog;
import unnamed.ApplyCodeRequestCallback;
import unnamed.ApplyCodeResultDialog;
import unnamed.CalendarReminderDialog;
import unnamed.ContentType;
import unnamed.CookieUtils;
import unnamed.HomePageClickListener;
import unnamed.HttpClientHolder;
import unnamed.HttpRequest;
import unnamed.ImageLoader;
import unnamed.ItemListener;
import unnamed.JsonBuilder;
import unnamed.LanguageConfig;
import unnamed.LoginChecker;
import unnamed.MillionaireApiClient;
import unnamed.PrefsHelper;
import unnamed.RequestBodyFactory;
import unnamed.BytesHttpBody;
import unnamed.StringCallback;
import unnamed.ToastUtils;
import unnamed.ValueListener;
import unnamed.WebUrls;

public class NativeHomePageView extends FrameLayout implements View.OnClickListener {
    private Context context;
    private MillionaireApiClient homePageLoader;
    private RequestCallback requestCallback;
    private HomePageClickListener homePageClickListener;

    /**
     * The string bundle picked by setLanguage; the handler reads it for the coming-soon text and
     * the apply-code messages, so it must be set before any message arrives, which the constructor
     * ensures.
     */
    private NativeLanguage language;
    private CalendarReminderDialog inviteDialog;
    private ApplyCodeDialog applyCodeDialog;
    /**
     * Filled from the home page data in message 1; until it is non-empty, a tap on the bottom
     * panel does nothing even for a logged-in user.
     */
    private String inviteCode;

    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd");
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

    public interface RequestCallback {
    }

    private ImageView loginIcon;
    public ImageView bannerImage;
    private Button applyCodeButton;
    /**
     * Made visible when a URL click is queued, and hidden again by message 4 or, when
     * delayedClicks is set, after message 3 is handled.
     */
    public FrameLayout overlayLayout;
    private ImageView rotatingIcon;
    private ObjectAnimator rotationAnimator;
    private Button retryButton;

    private TextView dateText;
    private TextView timeText;
    private TextView nextBonusText;
    private TextView getMoreText;
    private TextView rupeeRewardText;
    private TextView couponCountText;
    public ProgressBar loadingBar;
    private TextView nextTimeText;
    private TextView extraLivesText;
    private TextView teamBattleText;
    private TextView setQuestionText;
    private TextView loginText;
    private ImageView avatarIcon;
    private TextView balanceText;
    private TextView subscriptionText;
    private TextView weeklyRankText;
    private TextView rankText;
    private FrameLayout leftPanel;
    private FrameLayout rightPanel;
    private ImageView calendarIcon;
    private FrameLayout bottomPanel;
    private Button inviteButton;
    private TextView privacyText;
    private ImageView leftImage;
    private ImageView rightImage;
    private ApplyCodeResultDialog applyCodeResultDialog;
    /**
     * When true, URL clicks are posted with a 500 ms delay and the view hides itself after
     * forwarding the URL; when false, the delay is 0 and the view stays visible.
     */
    public boolean delayedClicks;

    public void setHomePageClickListener(HomePageClickListener homePageClickListener) {
        this.homePageClickListener = homePageClickListener;
    }

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            String info;
            boolean success;
            int type;
            String resultMsg;

            switch (msg.what) {
                case 1:
                    // Posted by the fetchHomePage success callback; the bundle can hold null when
                    // the result was null, which skips all updates.
                    HomePageBean data = msg.getData().getParcelable("data");
                    if (data != null) {
                        HomePageBean.DataBean dataBean = data.getData();
                        if (dataBean != null) {
                            inviteCode = dataBean.getCd();
                            couponCountText.setText(String.valueOf(dataBean.getCn()));

                            // A positive value is read as epoch milliseconds and shown as a date
                            // and a time. -1 shows the coming-soon text without a date, and 0
                            // hides the time and shows the retry button. Any other negative value
                            // only hides the calendar icon.
                            long serverTime = dataBean.getSr();
                            if (serverTime > 0) {
                                String dateStr = dateFormat.format(new Date(dataBean.getSr()));
                                String timeStr = timeFormat.format(new Date(dataBean.getSr()));

                                dateText.setVisibility(VISIBLE);
                                calendarIcon.setVisibility(VISIBLE);
                                dateText.setText(" " + dateStr);
                                timeText.setText(timeStr);
                                timeText.setVisibility(VISIBLE);
                                retryButton.setVisibility(GONE);
                            } else {
                                calendarIcon.setVisibility(GONE);
                                if (serverTime == -1) {
                                    dateText.setVisibility(GONE);
                                    timeText.setText(language.getHomePageLang().getComingSoon());
                                } else if (serverTime == 0) {
                                    timeText.setVisibility(GONE);
                                    retryButton.setVisibility(VISIBLE);
                                }
                            }

                            HomePageBean.DataBean.RiBean riBean = dataBean.getRi();
                            if (riBean != null) {
                                rupeeRewardText.setText("₹" + riBean.getRb());
                            }

                            HomePageBean.DataBean.UaBean uaBean = dataBean.getUa();
                            if (uaBean != null) {
                                // Logged-in users see the sub amount and everyone else sees the
                                // scb amount, each prefixed with the rupee sign.
                                if (LoginChecker.isLoggedIn(context)) {
                                    subscriptionText.setText("₹" + uaBean.getSub());
                                } else {
                                    subscriptionText.setText("₹" + uaBean.getScb());
                                }

                                int userRank = uaBean.getUr();
                                // A rank of -1 is shown as 0.
                                if (userRank == -1) userRank = 0;
                                rankText.setText(String.valueOf(userRank));
                            }

                            HomePageBean.DataBean.UBean uBean = dataBean.getU();
                            if (uBean != null) {
                                // The avatar replaces the login text only for a logged-in user;
                                // otherwise the login text stays and the avatar is not loaded.
                                // default_avatar is the placeholder image.
                                if (LoginChecker.isLoggedIn(context)) {
                                    loginText.setVisibility(GONE);
                                    avatarIcon.setVisibility(VISIBLE);
                                    ImageLoader.load(context, uBean.getUp(), R.drawable.default_avatar, avatarIcon);
                                }
                            }
                        }
                    }
                    break;
                case 2:
                    info = msg.getData().getString("info");
                    break;
                case 3:
                    // Posted by onClick for any non-empty URL. Without delayedClicks, the overlay
                    // shown by onClick stays up until a message 4 arrives.
                    String url = msg.getData().getString("url");
                    if (homePageClickListener != null) {
                        homePageClickListener.onUrlClick(url);
                    }
                    if (delayedClicks) {
                        overlayLayout.setVisibility(GONE);
                        setVisibility(GONE);
                    }
                    break;
                case 4:
                    overlayLayout.setVisibility(GONE);
                    setVisibility(GONE);
                    break;
                case 5:
                    // On success, type carries the coupon count from the server, which replaces
                    // the shown count. On failure, it carries an error code that picks the message
                    // shown in the result dialog.
                    success = msg.getData().getBoolean("result_success");
                    type = msg.getData().getInt("type");
                    if (success) {
                        couponCountText.setText(String.valueOf(type));
                    } else {
                        // The result dialog is created once and reused, but its language is
                        // reassigned each time so it follows the latest setLanguage.
                        if (applyCodeResultDialog == null) {
                            applyCodeResultDialog = new ApplyCodeResultDialog(context);
                        }
                        applyCodeResultDialog.language = language;
                        resultMsg = "";
                        NativeLanguage.ApplyCodeLang applyCodeLang = applyCodeResultDialog.language.getApplyCodeLang();
                        // 404 maps to the not-found text and 30100 to 30105 map to their own
                        // texts. Any other code leaves resultMsg empty, so no dialog appears; for
                        // example, 30103 shows the already-used text.
                        if (type != 404) {
                            switch (type) {
                                case 30100:
                                    resultMsg = applyCodeLang.getResultNotNewUser();
                                    break;
                                case 30101:
                                    resultMsg = applyCodeLang.getResultCodeExpired();
                                    break;
                                case 30102:
                                    resultMsg = applyCodeLang.getResultMoreUsed();
                                    break;
                                case 30103:
                                    resultMsg = applyCodeLang.getResultAlreadyUsed();
                                    break;
                                case 30104:
                                    resultMsg = applyCodeLang.getResultSelfUsed();
                                    break;
                                case 30105:
                                    resultMsg = applyCodeLang.getResultInviteError();
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            resultMsg = applyCodeLang.getResultNotFound();
                        }
                        if (!TextUtils.isEmpty(resultMsg)) {
                            applyCodeResultDialog.messageText.setText(resultMsg);
                            applyCodeResultDialog.okButton.setText(applyCodeLang.getBtnOk());
                            applyCodeResultDialog.show();
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Given to ApplyCodeDialog as its listener; it receives the code the user typed, and an empty
     * code sends no request.
     */
    private StringCallback applyCodeListener = new StringCallback() {

        @Override
        public final void onResult(String enteredCode) {
            if (TextUtils.isEmpty(enteredCode)) return;
            MillionaireApiClient loader = homePageLoader;
            // Bridges the HTTP outcome back to the handler as a message 5. onItemAdded reports
            // success with the new coupon count, but falls back to failure code 30105 when the
            // bean or its data is null. onItemRemoved reports failure with the server's code.
            ItemListener listener = new ItemListener() {
                @Override
                public final void onItemAdded(Object item) {
                    VerifyCodeBean bean = (VerifyCodeBean) item;
                    Message message = Message.obtain();
                    message.what = 5;

                    Bundle bundle = new Bundle();
                    if (bean != null && bean.getData() != null) {
                        bundle.putBoolean("result_success", true);
                        bundle.putInt("type", bean.getData().getCn());
                    } else {
                        bundle.putBoolean("result_success", false);
                        bundle.putInt("type", 30105);
                    }
                    message.setData(bundle);
                    handler.sendMessage(message);
                }

                @Override
                public final void onItemRemoved(Object item) {
                    VerifyCodeBean bean = (VerifyCodeBean) item;
                    // A null bean posts nothing, so the user sees no result.
                    if (bean != null) {
                        Message message = Message.obtain();
                        message.what = 5;

                        Bundle bundle = new Bundle();
                        bundle.putBoolean("result_success", false);
                        bundle.putInt("type", bean.getCode());
                        message.setData(bundle);
                        handler.sendMessage(message);
                    }
                }
            };

            // posts the entered code as JSON together with the account cookie
            JsonBuilder json = new JsonBuilder();
            // The ids come from the client built by the latest setLanguage call.
            json.put("app_id", loader.appId);
            json.put("client_id", loader.clientId);
            json.put("code", enteredCode);
            BytesHttpBody body = RequestBodyFactory.create(ContentType.parse("application/json"), json.toString());
            HttpRequest.Builder requestBuilder = new HttpRequest.Builder().url(MillionaireApiClient.vcUrl);
            if (requestBuilder != null) {
                HttpRequest request = requestBuilder.header("Cookie", CookieUtils.getCookie(loader.context))
                        .header("Content-type", "application/json;charset=UTF-8")
                        .method("POST", body).build();
                // The call runs asynchronously; ApplyCodeRequestCallback receives the loader and
                // the listener, and its outcome reaches the listener above and then the handler.
                HttpClientHolder.getInstance().client.newCall(request)
                        .enqueue(new ApplyCodeRequestCallback(loader, listener));
            }
        }
    };

    public NativeHomePageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        // Inflates the layout as children of this view, so the findViewById calls below search
        // inside it.
        inflate(this.context, R.layout.native_home_page, this);

        loginIcon = findViewById(R.id.iv_login);
        loginIcon.setOnClickListener(this);
        bannerImage = findViewById(R.id.iv_banner);

        applyCodeButton = findViewById(R.id.btn_apply_code);

        overlayLayout = findViewById(R.id.fl_overlay);
        rotatingIcon = findViewById(R.id.iv_rotating);
        retryButton = findViewById(R.id.btn_retry);

        dateText = findViewById(R.id.tv_date);
        timeText = findViewById(R.id.tv_time);
        nextBonusText = findViewById(R.id.tv_next_bonus);
        getMoreText = findViewById(R.id.tv_get_more);
        rupeeRewardText = findViewById(R.id.tv_rupee_reward);
        couponCountText = findViewById(R.id.tv_coupon_count);

        loadingBar = findViewById(R.id.pb_loading);
        nextTimeText = findViewById(R.id.tv_next_time);
        extraLivesText = findViewById(R.id.tv_extra_lives);
        teamBattleText = findViewById(R.id.tv_team_battle);
        setQuestionText = findViewById(R.id.tv_set_question);

        loginText = findViewById(R.id.tv_login);
        loginText.setOnClickListener(this);
        avatarIcon = findViewById(R.id.user_avatar);
        avatarIcon.setOnClickListener(this);

        balanceText = findViewById(R.id.tv_balance);
        subscriptionText = findViewById(R.id.tv_subscription);
        subscriptionText.setOnClickListener(this);
        weeklyRankText = findViewById(R.id.tv_weekly_rank);
        rankText = findViewById(R.id.tv_rank);
        rankText.setOnClickListener(this);

        leftPanel = findViewById(R.id.fl_left_panel);
        leftPanel.setOnClickListener(this);
        rightPanel = findViewById(R.id.fl_right_panel);
        rightPanel.setOnClickListener(this);
        calendarIcon = findViewById(R.id.iv_calendar);
        calendarIcon.setOnClickListener(this);
        bottomPanel = findViewById(R.id.fl_bottom_panel);
        bottomPanel.setOnClickListener(this);

        inviteButton = findViewById(R.id.btn_invite);
        inviteButton.setOnClickListener(this);
        privacyText = findViewById(R.id.tv_privacy);
        privacyText.setOnClickListener(this);

        applyCodeButton.setOnClickListener(this);

        leftImage = findViewById(R.id.iv_left);
        rightImage = findViewById(R.id.iv_right);

        // Each side image gets half of the screen width minus 36 dp. For example, on a 1080 px
        // wide screen where 36 dp is 108 px, the width is (1080 - 108) / 2 = 486 px.
        int sideImageWidth = (ToastUtils.getScreenWidth(this.context) - ToastUtils.dpToPx(this.context, 36.0f)) / 2;
        ViewGroup.LayoutParams params = leftImage.getLayoutParams();
        params.width = sideImageWidth;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        leftImage.setLayoutParams(params);
        // The same params object is given to both images, so both get that width; only the left
        // image also gets a maximum width.
        rightImage.setLayoutParams(params);
        leftImage.setMaxWidth(sideImageWidth);

        // A linear full turn every 750 ms, repeated without end. It starts here, is cancelled on
        // detach and restarts on the next attach.
        ObjectAnimator rotation = ObjectAnimator.ofFloat(rotatingIcon, "rotation",
                0.0f, 359.0f);
        rotation.setDuration(750);
        rotation.setInterpolator(new LinearInterpolator());
        rotation.setRepeatCount(ObjectAnimator.INFINITE);
        rotation.start();
        rotationAnimator = rotation;

        // The stored language defaults to "en"; setLanguage also starts the first home page fetch.
        String lang = PrefsHelper.getString(context, "sp_key_millionaire_language", "en");
        setLanguage(lang);
    }

    public void setRequestCallback(RequestCallback requestCallback) {
        this.requestCallback = requestCallback;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A cancelled animator reports not started, so the spinner resumes after the view is
        // attached again.
        if (rotationAnimator != null && !rotationAnimator.isStarted()) {
            rotationAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (rotationAnimator != null) {
            rotationAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    /**
     * "hi" selects the Hindi bundle and any other value selects English; a null argument fails on
     * equals. Each call builds a new client and starts a new fetch. Results from earlier fetches
     * still post message 1 to the same handler, so whichever finishes last decides what is shown.
     */
    public final void setLanguage(String language) {
        if (language.equals("hi")) {
            this.language = LanguageConfig.instance.getHindi();
        } else {
            this.language = LanguageConfig.instance.getEnglish();
        }

        // The banner follows the language reported by the chosen bundle, not the raw argument.
        if (TextUtils.equals("hi", this.language.getLang())) {
            bannerImage.setImageResource(R.drawable.banner_hi);
        } else {
            bannerImage.setImageResource(R.drawable.banner_en);
        }

        loginText.setText(this.language.getHomePageLang().getLogin());
        nextTimeText.setText(this.language.getHomePageLang().getNextTime());
        nextBonusText.setText(this.language.getHomePageLang().getNextBonus());
        // The time label shows coming-soon until message 1 replaces it.
        timeText.setText(this.language.getHomePageLang().getComingSoon());
        applyCodeButton.setText(this.language.getHomePageLang().getApplyCode());
        balanceText.setText(this.language.getHomePageLang().getBalance());
        weeklyRankText.setText(this.language.getHomePageLang().getWeeklyRank());
        extraLivesText.setText(this.language.getHomePageLang().getExtraLives() + ": ");
        getMoreText.setText(this.language.getHomePageLang().getGetMore());
        teamBattleText.setText(this.language.getHomePageLang().getStrTeamBattle());
        setQuestionText.setText(this.language.getHomePageLang().getStrSetQuestion());
        inviteButton.setText(this.language.getHomePageLang().getInviteAndEarn());
        privacyText.setText("- " + this.language.getHomePageLang().getUserPrivacy() + " -");

        String lang = this.language.getLang();
        homePageLoader = new MillionaireApiClient(context, lang);

        // Both callbacks package their result into a message instead of touching views, so the
        // handler applies them on its own thread.
        homePageLoader.fetchHomePage(new ValueListener() {
            @Override
            public final void onResult(Object value) {
                HomePageBean result = (HomePageBean) value;
                Message message = Message.obtain();
                message.what = 1;

                Bundle bundle = new Bundle();
                bundle.putParcelable("data", result);
                message.setData(bundle);
                handler.sendMessage(message);
            }

            @Override
            public final void onFailure(String info) {
                Message message = Message.obtain();
                message.what = 2;

                Bundle bundle = new Bundle();
                bundle.putString("info", info);
                message.setData(bundle);
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Each tap either opens the login screen and returns early, opens a dialog, or appends a URL
     * to sb. Only a non-empty URL shows the overlay and posts message 3.
     */
    @Override
    public void onClick(View v) {
        int vId = v.getId();

        String url = "";
        StringBuilder sb = new StringBuilder();

        switch (vId) {
            case R.id.btn_apply_code:
                // Applying a code needs a logged-in user. Otherwise the login activity opens with
                // a fade-in, which requires the context to be an Activity.
                if (LoginChecker.isLoggedIn(context)) {
                    if (applyCodeDialog == null) {
                        applyCodeDialog = new ApplyCodeDialog(context);
                        applyCodeDialog.listener = applyCodeListener;
                    }
                    applyCodeDialog.show();
                } else {
                    context.startActivity(new Intent(context, BrowserLoginActivity.class));
                    ((Activity) context).overridePendingTransition(R.anim.fade_in, 0);
                    return;
                }
                break;
            case R.id.iv_banner:
                // This case yields a javascript: URL that is forwarded to the click listener like
                // any page address.
                sb.append("javascript:window.nativeBridge.exchangeLanguage()");
                break;
            case R.id.tv_privacy:
                sb.append("http://privacy.vendor.example/policy/virtual_vendor_activity/ALL/en/"
                        + "619/privacy.html");
                break;
            case R.id.iv_login:
                sb.append(WebUrls.ruleRoute);
                break;
            case R.id.tv_login:
                context.startActivity(new Intent(context, BrowserLoginActivity.class));
                ((Activity) context).overridePendingTransition(R.anim.fade_in, 0);
                return;
            case R.id.user_avatar:
                sb.append(WebUrls.userCenterRoute);
                break;
            case R.id.fl_left_panel:
                sb.append(WebUrls.carnivalRoute);
                break;
            case R.id.fl_right_panel:
                sb.append(WebUrls.setQuestionRoute);
                break;
            case R.id.fl_bottom_panel:
                // When the user is logged in but has no invite code yet, sb stays empty and the
                // tap does nothing.
                if (LoginChecker.isLoggedIn(context)) {
                    if (!TextUtils.isEmpty(inviteCode)) {
                        url = WebUrls.shareDetailRoute + inviteCode;
                        sb.append(url);
                    }
                } else {
                    context.startActivity(new Intent(context, BrowserLoginActivity.class));
                    ((Activity) context).overridePendingTransition(R.anim.fade_in, 0);
                    return;
                }
                break;
            case R.id.iv_calendar:
                // The reminder dialog is created once and reloaded on each tap; no URL is
                // produced.
                if (inviteDialog == null) {
                    inviteDialog = new CalendarReminderDialog(context);
                }
                inviteDialog.loadReminder();
                break;
            case R.id.btn_invite:
                sb.append(WebUrls.inviteRoute);
                break;
            case R.id.tv_subscription:
                sb.append(WebUrls.balanceRoute);
                break;
            case R.id.tv_rank:
                sb.append(WebUrls.rankRoute);
                break;
        }

        url = sb.toString();
        if (!TextUtils.isEmpty(url)) {
            overlayLayout.setVisibility(VISIBLE);
            Message message = Message.obtain();
            message.what = 3;

            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            message.setData(bundle);

            if (delayedClicks) {
                // The 500 ms delay pairs with the self-hiding in message 3 when delayedClicks is
                // set.
                handler.sendMessageDelayed(message, 500);
            } else {
                handler.sendMessageDelayed(message, 0);
            }
        }
    }
}
