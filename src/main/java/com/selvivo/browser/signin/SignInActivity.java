/*
 * Runs a daily check-in screen. On creation it wires up the buttons, then asks the credit server
 * for the user's sign-in record and credit score, with a blocking loading dialog shown while the
 * record loads. The record fills a reward list of up to seven entries; the progress view draws
 * that list, and the award dialog later reads it at the view's current index. Tapping the sign-in
 * button, or closing the first-run guide, posts a sign-in request; on success the score reloads,
 * the progress moves on one slot and that slot's award is shown. Network callbacks hop back to the
 * UI thread through hostActivity, login and logout broadcasts re-run both fetches, and onDestroy
 * cancels the tagged requests.
 */
package com.selvivo.browser.signin;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selvivo.browser.R;
import com.selvivo.browser.account.BrowserLoginActivity;
import com.selvivo.browser.app.ThemeBaseActivity;
import com.selvivo.millionaire.MillionAireActivity;
import com.selvivo.millionaire.bean.GetCreditResponseBean;
import com.selvivo.millionaire.bean.SignInInfoBean;
import com.selvivo.millionaire.bean.SignInResponseBean;

import java.util.ArrayList;
import java.util.List;

import org.ellalor.account.core.data.EllalorAccountReceiver;

import unnamed.AwardDialog;
import unnamed.ContentType;
import unnamed.CookieUtils;
import unnamed.CreditNavigator;
import unnamed.LoadingExitDialog;
import unnamed.FormHttpBody;
import unnamed.HttpBody;
import unnamed.HttpClientHolder;
import unnamed.HttpRequest;
import unnamed.JsonBuilder;
import unnamed.LoginChecker;
import unnamed.PrefsHelper;
import unnamed.SignInCallback;
import unnamed.RewardItem;
import unnamed.RotatingDialog;
import unnamed.CreditResponseCallback;
import unnamed.ServerConfig;
import unnamed.SignInHelper;
import unnamed.SignInInfoCallback;
import unnamed.SignInResponseCallback;
import unnamed.SimpleAnimatorListener;
import unnamed.StatsReporter;
import unnamed.ThemeHelper;
import unnamed.WebUrls;

public class SignInActivity extends ThemeBaseActivity implements View.OnClickListener {

    /**
     * Supplies the app id, device id, signed params and context for all three requests, and the
     * tag list that onDestroy cancels.
     */
    private SignInHelper signInHelper;
    private TextView tipText;
    /**
     * Built on the first showGuide call and reused after that, so its listener is attached only
     * once.
     */
    private RotatingDialog guideDialog;

    /**
     * Set to this in onCreate before any load starts; showExitDialog and showGuide return early
     * while it is null.
     */
    Activity hostActivity;
    /**
     * Cleared and rebuilt on each successful record load. A slot that fails to parse is skipped,
     * not padded, so later awards shift down one place.
     */
    List<RewardItem> awardList = new ArrayList<>();
    /*********** Top Layout ***********/
    private EllalorAccountReceiver accountReceiver = new EllalorAccountReceiver() {
        // Registered in onCreate and unregistered in onDestroy. Login and logout both refresh the
        // record and the score, and loadScore shows "0" once logged out.
        @Override
        protected final void onLogin() {
            loadSignInInfo();
            loadScore();
        }

        @Override
        protected final void onLogout() {
            loadSignInInfo();
            loadScore();
        }
    };

    SignInInfoBean signInInfo;
    /**
     * Set from the server record or by a successful sign-in. While true, signIn sends nothing, the
     * button shows the disabled image and the spin and shake stay stopped.
     */
    boolean isSigned;

    private ImageView exchangeButton;
    private ImageView millionaireButton;
    TextView scoreText;

    /*********** Progress View ***********/
    private ImageView spinningImage;
    /**
     * Its current index is -1 before any day is counted. That index picks the tip text and the
     * award shown after signing in.
     */
    SignInView signInView;

    /*********** Sign In Button ***********/
    private ImageView signInButton;
    private ObjectAnimator spinAnimator;
    private ObjectAnimator shakeAnimator;
    /**
     * Shown during the record and sign-in requests. Its exit action finishes the whole screen.
     */
    private LoadingExitDialog exitDialog;
    AwardDialog awardDialog;
    private ImageView helpButton;

    /**
     * A null context does nothing. The source string only feeds the stats event and is not put
     * into the Intent.
     */
    public static void launch(Context context, String source) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, SignInActivity.class);
        context.startActivity(intent);
        StatsReporter.logSourceEvent("check_in_activity", source);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_in_layout);
        findViewById(R.id.v_top_layout).setBackgroundResource(R.drawable.sign_in_bg);
        // Registered first so that login changes during the initial loads still trigger a refresh;
        // onDestroy does the matching unregister.
        EllalorAccountReceiver.register(this, accountReceiver);
        // Must be set before loadSignInInfo runs, because the dialog helpers and every callback go
        // through hostActivity.
        hostActivity = this;
        ThemeHelper.getInstance(appContext).applyStatusBar(this);
        signInHelper = new SignInHelper(appContext);
        findViewById(R.id.iv_back).setOnClickListener(this);

        spinningImage = findViewById(R.id.iv_spinning);
        signInView = (SignInView) findViewById(R.id.v_progress);
        signInButton = findViewById(R.id.iv_sign_in);
        signInButton.setOnClickListener(this);
        tipText = (TextView) findViewById(R.id.tv_sign_in_tip);
        millionaireButton = findViewById(R.id.iv_millionaire);
        millionaireButton.setOnClickListener(this);
        scoreText = (TextView) findViewById(R.id.tv_score);

        helpButton = findViewById(R.id.iv_help);
        helpButton.setOnClickListener(this);
        exchangeButton = (ImageView) findViewById(R.id.iv_exchange);
        exchangeButton.setOnClickListener(this);

        // Draws the button, spin and tip text from the default state before any server data
        // arrives.
        updateLoadingState(false);
        updateDaysText();
        loadSignInInfo();
        loadScore();
    }

    private void loadSignInInfo() {
        // Read once and captured by the callbacks below. They still see the pre-call value even
        // after showGuide has stored true.
        final boolean isShowedGuide = PrefsHelper.getBoolean(appContext, "sp_key_is_showed_sign_in_guide", false);
        if (!isShowedGuide) {
            showGuide();
        }
        // Puts the screen in its loading state; both callback paths end by hiding this dialog.
        showExitDialog();
        SignInHelper helper = this.signInHelper;
        SignInCallback callback = new SignInCallback() {
            @Override
            public void onSuccess(final Object result) {
                SignInInfoBean infoBean = (SignInInfoBean) result;
                // All view and awardList work is posted to the UI thread, whichever thread
                // delivers the result.
                hostActivity.runOnUiThread(() -> {
                    // Clearing first means a refresh after login replaces the list instead of
                    // appending seven more.
                    awardList.clear();
                    // Each slot sits in its own try, so a missing award or a null in the getter
                    // chain drops only that slot. If slot 3 is absent, the list holds six items
                    // and the slot 4 award sits at index 2.
                    try {
                        SignInInfoBean.DataBean.AwardsBean._1Bean _$1Bean = infoBean.getData().getAwards().get_$1();
                        RewardItem rewardItem = new RewardItem(_$1Bean.getType(), _$1Bean.getUrl(), _$1Bean.getName(), _$1Bean.getValue());
                        awardList.add(rewardItem);
                    } catch (Exception ignored) {
                    }
                    try {
                        SignInInfoBean.DataBean.AwardsBean._2Bean _$2Bean = infoBean.getData().getAwards().get_$2();
                        RewardItem rewardItem = new RewardItem(_$2Bean.getType(), _$2Bean.getUrl(), _$2Bean.getName(), _$2Bean.getValue());
                        awardList.add(rewardItem);
                    } catch (Exception ignored) {
                    }
                    try {
                        SignInInfoBean.DataBean.AwardsBean._3Bean _$3Bean = infoBean.getData().getAwards().get_$3();
                        RewardItem rewardItem = new RewardItem(_$3Bean.getType(), _$3Bean.getUrl(), _$3Bean.getName(), _$3Bean.getValue());
                        awardList.add(rewardItem);
                    } catch (Exception ignored) {
                    }
                    try {
                        SignInInfoBean.DataBean.AwardsBean._4Bean _$4Bean = infoBean.getData().getAwards().get_$4();
                        RewardItem rewardItem = new RewardItem(_$4Bean.getType(), _$4Bean.getUrl(), _$4Bean.getName(), _$4Bean.getValue());
                        awardList.add(rewardItem);
                    } catch (Exception ignored) {
                    }
                    try {
                        SignInInfoBean.DataBean.AwardsBean._5Bean _$5Bean = infoBean.getData().getAwards().get_$5();
                        RewardItem rewardItem = new RewardItem(_$5Bean.getType(), _$5Bean.getUrl(), _$5Bean.getName(), _$5Bean.getValue());
                        awardList.add(rewardItem);
                    } catch (Exception ignored) {
                    }
                    try {
                        SignInInfoBean.DataBean.AwardsBean._6Bean _$6Bean = infoBean.getData().getAwards().get_$6();
                        RewardItem rewardItem = new RewardItem(_$6Bean.getType(), _$6Bean.getUrl(), _$6Bean.getName(), _$6Bean.getValue());
                        awardList.add(rewardItem);
                    } catch (Exception ignored) {
                    }
                    try {
                        SignInInfoBean.DataBean.AwardsBean._7Bean _$7Bean = infoBean.getData().getAwards().get_$7();
                        RewardItem rewardItem = new RewardItem(_$7Bean.getType(), _$7Bean.getUrl(), _$7Bean.getName(), _$7Bean.getValue());
                        awardList.add(rewardItem);
                    } catch (Exception ignored) {
                    }
                    signInView.setSignInList(awardList);

                    hideExitDialog();
                    signInInfo = infoBean;
                    SignInInfoBean.DataBean data = signInInfo.getData();
                    if (data != null) {
                        // Updated before updateLoadingState so the button image and animations
                        // match the server record.
                        isSigned = data.isSigned();
                        updateLoadingState(false);

                        List<Integer> days = data.getDays();
                        // The count of signed days becomes the progress value. For example, days
                        // [1,2,3] gives setCurrent(3), and null days give 0.
                        signInView.setCurrent(days != null ? days.size() : 0);
                        updateDaysText();
                        // The guide is offered again only to a first-time visitor who has neither
                        // signed today nor collected any days.
                        if (!isSigned && (days == null || days.size() == 0)) {
                            if (!isShowedGuide) {
                                showGuide();
                            }
                        }
                    } else {
                        // With no data block, isSigned keeps its earlier value and the progress is
                        // left unchanged.
                        if (!isShowedGuide) {
                            showGuide();
                        }
                    }
                });
            }

            @Override
            public void onFailure(String error) {
                hostActivity.runOnUiThread(() -> {
                    hideExitDialog();
                    if (!isShowedGuide) {
                        showGuide();
                    }
                    // Any failure leaves the earlier reward list and progress on screen.
                    Toast.makeText(appContext, "Get Sign In Data Error", Toast.LENGTH_SHORT).show();
                });
            }
        };
        JsonBuilder json = new JsonBuilder();
        json.put("app_id", helper.appId);
        json.put("clientId", helper.deviceId);
        // The JSON body carries only the app id and device id; the Cookie header below identifies
        // the account.
        HttpBody body = FormHttpBody.create(ContentType.parse("application/json"), json.toString());
        String url = ServerConfig.getInstance().getCreditHost() + "/v1/creditsignin/get";
        try {
            HttpRequest.Builder builder = new HttpRequest.Builder().url(url);
            if (builder == null) {
                return;
            }
            HttpRequest.Builder postBuilder = builder.header("Content-type", "application/json;charset=UTF-8").header("Cookie", CookieUtils.getCookie(helper.context)).method("POST", body);
            // tagged so that onDestroy can cancel the pending request
            postBuilder.tag = SignInHelper.tagSignInInfo;
            HttpRequest request = postBuilder.build();
            HttpClientHolder.getInstance().client.newCall(request).enqueue(new SignInInfoCallback(helper, callback));
        } catch (Exception e) {
            callback.onFailure(e.getMessage());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Runs only for a logged-in user; otherwise the score shows "0" at once. The request is a form
     * post of the app id and signed params to a host read from ServerConfig.
     */
    final void loadScore() {
        if (LoginChecker.isLoggedIn(this.appContext)) {
            SignInHelper helper = this.signInHelper;
            SignInCallback callback = new SignInCallback() {
                @Override
                public void onSuccess(final Object result) {
                    GetCreditResponseBean responseBean = (GetCreditResponseBean) result;
                    hostActivity.runOnUiThread(() -> {
                        // A response without a data block leaves the shown score unchanged.
                        if (responseBean.getData() != null) {
                            scoreText.setText(responseBean.getData().getScore());
                        }
                    });
                }

                @Override
                public void onFailure(String error) {
                    hostActivity.runOnUiThread(() -> {
                        // A failed fetch shows "0" instead of a stale score.
                        scoreText.setText("0");
                    });
                }
            };
            try {
                FormHttpBody form = new FormHttpBody.Builder().add("app_id", helper.appId).add("p", helper.signedParams).build();
                String url = ServerConfig.getInstance().get("credit.api.push.data", "") + "/v2/user/score";
                HttpRequest.Builder builder = new HttpRequest.Builder().url(url);
                if (builder == null) {
                    return;
                }
                HttpRequest.Builder postBuilder = builder.header("Cookie", CookieUtils.getCookie(helper.context)).method("POST", form);
                postBuilder.tag = SignInHelper.tagCredit;
                HttpRequest request = postBuilder.build();
                HttpClientHolder.getInstance().client.newCall(request).enqueue(new CreditResponseCallback(helper, callback));
            } catch (Exception e) {
            }
        } else {
            scoreText.setText("0");
        }
    }

    /**
     * Besides showing the dialog, this hides the sign-in button through updateLoadingState(true),
     * so it cannot be tapped again while a request runs.
     */
    private void showExitDialog() {
        if (hostActivity == null || hostActivity.isFinishing()) {
            return;
        }
        if (exitDialog == null) {
            exitDialog = new LoadingExitDialog(hostActivity);
            exitDialog.listener = new LoadingExitDialog.Listener() {
                @Override
                public void onExit() {
                    finish();
                }
            };
        }
        exitDialog.show();
        updateLoadingState(true);
    }

    /**
     * Works even if the dialog was never created. It always clears the loading state, which
     * restarts the spin and shake when today is not yet signed.
     */
    final void hideExitDialog() {
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
        }
        updateLoadingState(false);
    }

    /**
     * The flag is stored as soon as the guide shows, so later visits skip it. Closing it goes
     * straight into signIn, while going back only restores the button.
     */
    final void showGuide() {
        if (hostActivity == null || hostActivity.isFinishing()) {
            return;
        }
        if (guideDialog == null) {
            guideDialog = new RotatingDialog(hostActivity);
            guideDialog.listener = new RotatingDialog.RotatingDialogListener() {
                @Override
                public void onCloseClick() {
                    updateLoadingState(false);
                    signIn();
                }

                @Override
                public void onBackClick() {
                    updateLoadingState(false);
                }
            };
        }
        // Hides the sign-in button under the guide so only the guide's own actions can start a
        // sign-in.
        updateLoadingState(true);
        guideDialog.show();
        PrefsHelper.putBoolean(appContext, "sp_key_is_showed_sign_in_guide", true);
    }


    /**
     * With days = 7 the text is "Check in for 7 days to receive cash!". Characters 0 to 13 cover
     * "Check in for " in dark purple, and 13 to 14 cover the single-digit count in orange.
     */
    private void showDaysText(int days) {
        String text = String.format("Check in for %d days to receive cash!", days);
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#220F60")), 0, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF9C00")), 13, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipText.setText(spannableString);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onClick(View v) {
        // The help and exchange buttons open the same credit center; exchange passes type 1.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_millionaire:
                MillionAireActivity.startWithSource(appContext, WebUrls.inviteRoute, "check_in");
                break;
            case R.id.iv_help:
                CreditNavigator.openCreditCenter(appContext);
                break;
            case R.id.iv_exchange:
                CreditNavigator.openCreditCenterWithType(appContext, 1);
                break;
            case R.id.iv_sign_in:
                signIn();
                break;
        }
    }

    /**
     * A logged-out user is sent to the login screen with a slide-in from the right. A signed user
     * gets nothing, and otherwise the sign-in request is posted.
     */
    private void signIn() {
        if (!LoginChecker.isLoggedIn(this.appContext)) {
            BrowserLoginActivity.start(hostActivity, false);
            hostActivity.overridePendingTransition(R.anim.slide_in_right, 0);
            return;
        }
        if (isSigned) {
            return;
        }
        showExitDialog();
        SignInHelper helper = this.signInHelper;
        SignInCallback callback = new SignInCallback() {
            @Override
            public void onSuccess(final Object result) {
                SignInResponseBean signInResponseBean = (SignInResponseBean) result;
                hostActivity.runOnUiThread(() -> {
                    // The score is fetched again so the display reflects the state after signing
                    // in.
                    loadScore();
                    hideExitDialog();
                    // Set before updateLoadingState runs below, so the button switches to the
                    // disabled image and the animations stop.
                    isSigned = true;

                    // move the progress on to the next day
                    if (signInView.currentIndex != signInView.signInItems.size() - 1) {
                        // The progress moves on unless it already sits on the last item. With
                        // seven items, index 5 becomes 6, and at index 6 it stays put.
                        signInView.currentIndex++;
                        signInView.progressAnimator.start();
                    }
                    if (hostActivity != null && !hostActivity.isFinishing()) {
                        if (awardDialog == null) {
                            awardDialog = new AwardDialog(hostActivity);
                        }
                        int currentIndex = signInView.getCurrentIndex();
                        // The bounds check is against awardList because that list can hold fewer
                        // than seven entries. With index -1 or an index past the list, no dialog
                        // is shown.
                        if (currentIndex >= 0 && currentIndex <= awardList.size() - 1) {
                            awardDialog.awardStyle = awardList.get(currentIndex).getKind();
                            // The dialog gets the award kind of the slot just reached along with
                            // the raw server response.
                            awardDialog.response = signInResponseBean;
                            awardDialog.show();
                        }
                    }
                    // Runs after the index moves, so the tip counts the days left from the new
                    // position.
                    updateDaysText();
                    updateLoadingState(false);
                });
            }

            @Override
            public void onFailure(String error) {
                hostActivity.runOnUiThread(() -> {
                    hideExitDialog();
                    Toast.makeText(appContext, "Sign in failed, please try again later.", Toast.LENGTH_SHORT).show();
                });
            }
        };
        JsonBuilder json = new JsonBuilder();
        json.put("app_id", helper.appId);
        json.put("clientId", helper.deviceId);
        HttpBody body = FormHttpBody.create(ContentType.parse("application/json"), json.toString());
        String url = ServerConfig.getInstance().getCreditHost() + "/v1/creditsignin/signin";
        try {
            HttpRequest.Builder builder = new HttpRequest.Builder().url(url);
            if (builder == null) {
                return;
            }
            HttpRequest.Builder postBuilder = builder.header("Content-type", "application/json;charset=UTF-8").header("Cookie", CookieUtils.getCookie(helper.context)).method("POST", body);
            postBuilder.tag = SignInHelper.tagSignIn;
            HttpRequest request = postBuilder.build();
            HttpClientHolder.getInstance().client.newCall(request).enqueue(new SignInResponseCallback(helper, callback));
        } catch (Exception e) {
            callback.onFailure(e.getMessage());
        }
    }

    /**
     * The spin is visible only when the user is neither signed nor loading, and the button is
     * hidden only while loading. The button image depends on isSigned alone.
     */
    private void updateLoadingState(boolean isLoading) {
        spinningImage.setVisibility(!isSigned && !isLoading ? View.VISIBLE : View.INVISIBLE);
        signInButton.setVisibility(!isLoading ? View.VISIBLE : View.INVISIBLE);
        signInButton.setImageResource(isSigned ? R.drawable.check_in_disable : R.drawable.check_in_enable);

        if (!isSigned && !isLoading) {
            if (spinAnimator == null) {
                spinAnimator = ObjectAnimator.ofFloat(spinningImage, "rotation", 0f, 360f);
                // Each full turn takes 20 seconds; 10000 linear restarts keep it turning for about
                // 55 hours unless it is ended.
                spinAnimator.setDuration(20000);
                spinAnimator.setRepeatCount(10000);
                spinAnimator.setRepeatMode(ObjectAnimator.RESTART);
                spinAnimator.setInterpolator(new LinearInterpolator());
            }
            spinAnimator.start();
            // Restarting from here also restarts the shake loop, which continues through the
            // handler until the else branch ends it.
            startShakeAnimation();
        } else {
            if (spinAnimator != null) {
                spinAnimator.end();
            }

            if (shakeAnimator != null) {
                shakeAnimator.end();
            }
            // This removal must come after shakeAnimator.end(), because ending the shake fires
            // onAnimationEnd, which posts message 1 again.
            if (handler != null) {
                handler.removeMessages(1);
            }
        }
    }

    /**
     * A shake is 10 degrees each way over 400 ms, played forward and then reversed. After a 600 ms
     * pause, message 1 starts the next shake.
     */
    private void startShakeAnimation() {
        if (shakeAnimator == null) {
            shakeAnimator = ObjectAnimator.ofFloat(signInButton, "rotation", 0f, 10f, 0f, -10f, 0f);

            shakeAnimator.setDuration(400);
            shakeAnimator.setRepeatCount(1);
            shakeAnimator.setRepeatMode(ObjectAnimator.REVERSE);
            shakeAnimator.setInterpolator(new LinearInterpolator());
            shakeAnimator.addListener(new SimpleAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Posting message 1 here closes the repeat loop: handleMessage calls
                    // startShakeAnimation again.
                    handler.sendEmptyMessageDelayed(1, 600);
                }
            });
        }
        shakeAnimator.start();
    }

    // message 1 repeats the shake of the sign in button
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only message 1 is handled; updateLoadingState and onDestroy remove it to break the
            // loop.
            if (msg.what == 1) {
                startShakeAnimation();
            }
        }
    };

    /**
     * An index of -1 asks for 7 days and index 6 shows congratulations. Any other index asks for 6
     * - index days, so index 2 gives 4 days.
     */
    final void updateDaysText() {
        int currentIndex = signInView.getCurrentIndex();
        if (currentIndex == -1) {
            showDaysText(7);
        } else {
            if (currentIndex == 6) {
                tipText.setText("Congratulations!");
            } else {
                showDaysText(6 - currentIndex);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Clears any pending shake message so the handler no longer fires for this screen.
            handler.removeCallbacksAndMessages(null);
        }
        if (guideDialog != null && guideDialog.isShowing()) {
            guideDialog.dismiss();
        }
        // hideExitDialog ends with updateLoadingState(false), which would restart the spin and
        // shake for an unsigned user.
        hideExitDialog();
        // Ending the spin and shake here keeps the shake loop from starting again once the screen
        // is gone.
        updateLoadingState(true);
        EllalorAccountReceiver.unregister(this, accountReceiver);
        if (signInHelper != null) {
            // Cancels each tagged request still held by the shared client: the record, score and
            // sign-in requests.
            for (Object tag : signInHelper.tags) {
                HttpClientHolder.getInstance().cancel(tag);
            }
        }
    }
}
