/*
 * Shows a daily check-in dialog that either draws a seven-day award calendar from a SignInInfo
 * extra or shows the result of a sign-in from a SignInResultModel extra. readIntentExtras stores
 * those extras, and renderCheckInList reads them to pick which layout to fill. A tap on the check
 * button either starts a task for an envelope award or calls doSignIn, whose success callback
 * swaps the calendar for a result layout through showSignInResult. If the user is not logged in,
 * the login screen is started and pendingSignIn lets onResume run the sign-in after returning.
 * Credits won are kept in earnedCredit, and finish hands them back to the caller as the activity
 * result.
 */
package org.ellalor.credit.ui;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.selvivo.browser.R;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.ellalor.account.core.ui.BaseLoginActivity;
import org.ellalor.credit.core.CreditDynamicReceiver;
import org.ellalor.credit.entity.AwardInfo;
import org.ellalor.credit.entity.CreditTaskModel;
import org.ellalor.credit.entity.SignInResultModel;

import unnamed.AnalyticsHelper;
import unnamed.CreditConfig;
import unnamed.CreditController;
import unnamed.CreditPageTracker;
import unnamed.GiftListAdapter;
import unnamed.ImageLoader;
import unnamed.LoginChecker;
import unnamed.NetRequestCallback;
import unnamed.SignInInfo;

public class DailyCheckActivity extends BaseCreditActivity implements View.OnClickListener {

    // 签到日历
    private View checkLayout;

    /**
     * Shown while the sign-in request runs in place of the button text, and hidden again in
     * onFinish.
     */
    private ProgressBar loadingBar;

    // 已签到天数
    private TextView signedDaysText;

    // "天"
    private TextView signedDaysLabel;

    // 一周金币布局
    private LinearLayout awardListLayout;

    // 签到按钮
    private Button checkButton;

    // 金币成功布局
    private View checkResultLayout;

    // 金币成功布局中的图像标识
    private ImageView successImage;

    // 金币成功布局中的的描述文本
    private TextView descText;

    // 金币背景
    private View coinBg;

    // 礼包卡券布局
    private View checkResultLayout2;

    // 礼包卡券 ListView
    private ListView giftList;

    // 金币背景 2
    private View coinBg2;

    // 增加的总金币数
    private int earnedCredit = 0;

    /**
     * Weekly calendar data. onResume only handles a pending sign-in when this is non-null.
     */
    private SignInInfo checkInList;

    /**
     * When present, renderCheckInList shows this result at once and the calendar is never filled.
     */
    private SignInResultModel signInResult;

    // 登录后进行签到标记变量
    private boolean pendingSignIn;

    // 今日待签到的奖励
    AwardInfo nextAward;

    /**
     * 金币背景旋转动画
     */
    private ObjectAnimator rotateAnimator;

    @Override
    protected final void readIntentExtras(Intent intent) {
        super.readIntentExtras(intent);
        if (null != intent) {
            signInResult = intent.getParcelableExtra("check_in_result");
            checkInList = (SignInInfo) intent.getSerializableExtra("check_in_list");
        }

        // With neither extra there is nothing to render, so the activity closes; finish still sets
        // a result with zero credits.
        if (null == signInResult && null == checkInList) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_daily_check);
        // 统计埋点
        if (((AnalyticsHelper.Holder) null).instance.getLogger() != null) {
            // Sent as the entry source of the page-view event and may be null if the caller set no
            // "from" extra.
            String from = getIntent().getStringExtra("from");
            Bundle bundle = new Bundle();
            bundle.putString("name_s", "CD_check_in_list_page");
            bundle.putString("from_source_s", from);
            ((AnalyticsHelper.Holder) null).instance.getLogger().logEvent(67240565, bundle);
        }
    }

    @Override
    protected final void bindViews() {
        super.bindViews();
        checkLayout = findViewById(R.id.rl_check);
        loadingBar = (ProgressBar) findViewById(R.id.pb_loading);
        signedDaysText = (TextView) findViewById(R.id.tv_signed_days);
        signedDaysLabel = (TextView) findViewById(R.id.tv_signed_days_label);
        awardListLayout = (LinearLayout) findViewById(R.id.ll_award_list);

        ImageView clickView = (ImageView) findViewById(R.id.iv_close);
        // SRC_ATOP keeps the icon's shape but paints its opaque pixels in the given color.
        clickView.setColorFilter(ContextCompat.getColor(this, R.color.dc_close_btn_yellow), PorterDuff.Mode.SRC_ATOP);
        clickView.setOnClickListener(this);

        checkButton = (Button) findViewById(R.id.btn_check);
        checkButton.setOnClickListener(this);

        checkResultLayout = findViewById(R.id.ll_check_result);
        successImage = (ImageView) findViewById(R.id.iv_success_image);
        descText = (TextView) findViewById(R.id.tv_des);
        coinBg = findViewById(R.id.iv_dc_dialog_success_coin_bg);

        findViewById(R.id.btn_close_success).setOnClickListener(this);

        checkResultLayout2 = findViewById(R.id.ll_check_result2);
        coinBg2 = findViewById(R.id.iv_dc_dialog_success_coin_bg2);
        giftList = (ListView) findViewById(R.id.lv_gift);

        findViewById(R.id.btn_close_success2).setOnClickListener(this);
    }

    /**
     * 实际的一周签到UI渲染
     */
    @Override
    protected final void renderCheckInList() {
        super.renderCheckInList();
        // A ready result wins over the calendar, even if a check-in list was also passed.
        if (null != signInResult) {
            showSignInResult(signInResult);
        } else if (null != checkInList && checkInList.isWeekly()) {
            SignInInfo list = checkInList;
            if (null != list && list.isWeekly()) {
                int signedDays = 0;
                if (null != list.days) {
                    signedDays = list.days.size();
                    // Plural label only above one day, so an empty but non-null list shows "0"
                    // with the singular label, like the null branch.
                    signedDaysLabel.setText(signedDays > 1 ? R.string.credit_dc_dialog_days_label : R.string.credit_dc_dialog_day_label);
                    signedDaysText.setText(String.valueOf(list.days.size()));
                } else {
                    signedDaysText.setText("0");
                    signedDaysLabel.setText(R.string.credit_dc_dialog_day_label);
                }
                compute:
                {
                    List<AwardInfo> awardInfos = new ArrayList<AwardInfo>();
                    // Covers days 1 to 7, looked up by the keys "1" to "7". A day with no entry
                    // falls back to defaultAward.
                    for (int day = 1; day < 8; day++) {
                        AwardInfo info = list.awardsByDay.get(String.valueOf(day));
                        if (info == null) {
                            info = list.defaultAward;
                        }
                        // The award is added even when null, so awardInfos always has seven
                        // entries and index i stays the award for day i + 1.
                        awardInfos.add(info);

                        if (info == null) {
                            continue;
                        }

                        View itemView = null;
                        // Credit awards use the coin item with a value text. Every other award
                        // uses the gift item, which has no value.
                        if (info.isCreditReward()) {
                            itemView = View.inflate(this, R.layout.dc_item_coin, null);
                            TextView tvCreditValue = (TextView) itemView.findViewById(R.id.tv_credit_value);
                            ImageView ivCreditIcon = (ImageView) itemView.findViewById(R.id.iv_credit_icon);
                            TextView tvDayLabel = (TextView) itemView.findViewById(R.id.tv_day_label);
                            View ivSignedMark = itemView.findViewById(R.id.iv_signed_mark);
                            View llContent = itemView.findViewById(R.id.ll_content);

                            tvCreditValue.setText(String.valueOf(info.value));
                            tvDayLabel.setText(getResources().getString(R.string.credit_dc_dialog_item_day_label) + day);
                            loadIcon(ivCreditIcon, info.iconUrl);

                            // 已签到动态刷新
                            if (day <= signedDays) {
                                ivSignedMark.setVisibility(View.VISIBLE);
                                tvCreditValue.setTextColor(ContextCompat.getColor(this, R.color.dc_credit_item_value_color_50));
                                tvDayLabel.setTextColor(ContextCompat.getColor(this, R.color.dc_credit_item_value_color_20));
                                llContent.setBackgroundResource(R.drawable.shape_dc_dialog_item_bg_light);
                            }

                            // The item is not attached yet, so it is measured by hand and its
                            // measured width becomes a fixed width in the row.
                            measureView(itemView);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemView.getMeasuredWidth(), LinearLayout.LayoutParams.WRAP_CONTENT);
                            awardListLayout.addView(itemView, params);

                        } else {
                            itemView = View.inflate(this, R.layout.dc_item_gift, null);

                            ImageView ivCreditIcon = (ImageView) itemView.findViewById(R.id.iv_credit_icon);
                            TextView tvDayLabel = (TextView) itemView.findViewById(R.id.tv_day_label);
                            View ivSignedMark = itemView.findViewById(R.id.iv_signed_mark);
                            View llContent = itemView.findViewById(R.id.ll_content);

                            tvDayLabel.setText(getResources().getString(R.string.credit_dc_dialog_item_day_label) + day);
                            loadIcon(ivCreditIcon, info.iconUrl);

                            // 已签到动态刷新
                            if (day <= signedDays) {
                                ivSignedMark.setVisibility(View.VISIBLE);
                                tvDayLabel.setTextColor(ContextCompat.getColor(this, R.color.dc_credit_item_value_color_20));
                                llContent.setBackgroundResource(R.drawable.shape_dc_dialog_item_bg_light);
                            }

                            measureView(itemView);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemView.getMeasuredWidth(), LinearLayout.LayoutParams.WRAP_CONTENT);
                            awardListLayout.addView(itemView, params);
                        }
                    }

                    // signedDays is also the index of the next day. For example, 2 signed days
                    // pick index 2, the day-3 award. With 7 or more, nextAward stays null and a
                    // tap goes to doSignIn.
                    if (signedDays < awardInfos.size()) {
                        nextAward = awardInfos.get(signedDays);
                    }
                }

                // 如果已是签到状态，则更新按钮状态
                if (list.signed == 1) {
                    checkButton.setClickable(false);
                    checkButton.setBackgroundResource(R.drawable.shape_dc_dialog_sign_in_bg_gray);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The rotation repeats forever, so it must be cancelled here or it keeps running on the
        // destroyed view.
        if (null != rotateAnimator) {
            rotateAnimator.cancel();
            rotateAnimator = null;
        }

        // Releases the tracker entry under this page key.
        CreditPageTracker.release("creditsignin/signin");
    }

    @Override
    public void finish() {
        Intent intent = new Intent();
        intent.putExtra("credit_value", earnedCredit);
        // RESULT_OK only when credits were earned. credit_value is always put, and is 0 otherwise.
        setResult(earnedCredit > 0 ? Activity.RESULT_OK : Activity.RESULT_CANCELED, intent);
        super.finish();
    }

    @Override
    public void onClick(View v) {
        // The calendar close icon and both result-layout close buttons all just finish, which
        // returns earnedCredit.
        if (v.getId() == R.id.btn_close_success || v.getId() == R.id.btn_close_success2 || v.getId() == R.id.iv_close) {
            finish();
        } else if (v.getId() == R.id.btn_check) {
            if (LoginChecker.isLoggedIn(this)) {
                // Disabled before the request to block repeat taps. Only onFailure, other than
                // code 2, enables it again.
                checkButton.setClickable(false);
                // The upcoming envelope award is claimed through the task flow instead of the
                // sign-in request.
                if (nextAward != null && nextAward.isEnvelope()) {
                    CreditDynamicReceiver.startTask(this, CreditTaskModel.fromCheckInModel(nextAward));
                } else {
                    doSignIn();
                }
            } else {
                // Remembered so that onResume signs in once the user comes back logged in.
                pendingSignIn = true;
                BaseLoginActivity.start(this);
            }

            if (((AnalyticsHelper.Holder) null).instance.getLogger() != null) {
                Bundle bundle = new Bundle();
                bundle.putString("name_s", "CD_click_daily_check_in");
                // Login state is read again after the handling above, so it gives the state at the
                // time of logging.
                bundle.putString("from_source_s", LoginChecker.isLoggedIn(this) ? "login" : "unlogin");
                ((AnalyticsHelper.Holder) null).instance.getLogger().logEvent(67262581, bundle);
            }
        }
    }

    private void showSignInResult(SignInResultModel signInResult) {
        // Without awards nothing changes, and the calendar stays visible.
        if (null == signInResult || null == signInResult.awards || signInResult.awards.size() <= 0) {
            return;
        }

        AwardInfo awardInfo = signInResult.awards.get(0);
        // Only a single credit or remove-ads award uses the coin layout. Several awards, or one
        // gift, use the list layout.
        if (1 == signInResult.awards.size() && (awardInfo.isCreditReward() || awardInfo.isRemoveAdReward())) {
            checkLayout.setVisibility(View.GONE);
            checkResultLayout.setVisibility(View.VISIBLE);

            if (awardInfo.isCreditReward()) {
                // Set, not added, so earnedCredit holds only this sign-in's credits.
                earnedCredit = awardInfo.value;
                // Locale.US keeps the number in ASCII digits. For example, value 10 fills the
                // format's placeholder with "10".
                descText.setText(String.format(Locale.US, getResources().getString(R.string.credit_get_some_scores), awardInfo.value));
                CreditDynamicReceiver.notifyCreditAdded((Context) this, (long) awardInfo.value);
            } else {
                // Remove-ads awards swap in their own image. Credit awards keep the layout's
                // default image.
                successImage.setImageResource(R.drawable.dc_dialog_success_rm_ads);
                descText.setText(awardInfo.description);
            }

            startRotation(coinBg);
        } else {
            checkLayout.setVisibility(View.GONE);
            checkResultLayout2.setVisibility(View.VISIBLE);

            // Caps the list at 4 rows of 40dp each. For example, 6 awards give 4 × 40dp = 160dp,
            // and the rest scroll into view.
            int size = signInResult.awards.size() <= 4 ? signInResult.awards.size() : 4;
            int height = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, Resources.getSystem()
                    .getDisplayMetrics()) * size);
            ViewGroup.LayoutParams giftParams = giftList.getLayoutParams();
            giftParams.height = height;

            if (null != signInResult.awards && signInResult.awards.size() > 0) {
                int credit = 0;
                // Sums only credit awards. For example, 20 credits, a gift and 30 credits give 50.
                for (int i = 0; i < signInResult.awards.size(); i++) {
                    AwardInfo award = signInResult.awards.get(i);
                    if (award.isCreditReward()) {
                        credit += award.value;
                    }
                }
                // With no credit award, earnedCredit keeps its value and no credit notification is
                // sent.
                if (credit > 0) {
                    earnedCredit = credit;
                    CreditDynamicReceiver.notifyCreditAdded((Context) this, (long) credit);
                }
            }

            GiftListAdapter giftListAdapter = new GiftListAdapter(this);
            giftList.setAdapter(giftListAdapter);
            ArrayList<AwardInfo> awards = signInResult.awards;
            if (null != awards) {
                // Items are cleared before the awards are added, so the adapter shows exactly this
                // result's list.
                giftListAdapter.items.clear();
                giftListAdapter.items.addAll(awards);
                giftListAdapter.notifyDataSetChanged();
            }

            startRotation(coinBg2);
        }

    }

    /**
     * 签到弹窗背景围绕圆心旋转动画
     */
    private void startRotation(View view) {
        // One full turn every 10 seconds at a constant rate, repeated with no end.
        final float start_value = 0.0F;
        final float end_value = 360.0F;
        final long duration_per_circle = 10000L;

        // The field holds the latest animator, and onDestroy cancels that one.
        rotateAnimator = ObjectAnimator.ofFloat(view, "rotation", new float[]{start_value, end_value});
        rotateAnimator.setInterpolator(new LinearInterpolator());// 线性插值
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);// 重复次数
        rotateAnimator.setDuration(duration_per_circle);// 单圈时长
        rotateAnimator.start();// 启动动画播放的入口
    }

    /**
     * 实际的签到调用
     */
    private void doSignIn() {
        // The callbacks update the button and loading bar around the request and show the result
        // on success.
        CreditController.getInstance(getApplicationContext()).signIn(new NetRequestCallback() {

            @Override
            public final void onStart() {
                // Clears the label so that the loading bar shows in its place.
                checkButton.setText("");
                loadingBar.setVisibility(View.VISIBLE);
            }

            @Override
            public final void onSuccess(Object result) {
                SignInResultModel signInResultModel = (SignInResultModel) result;
                // Keeps the button disabled and grey after success, so the user cannot sign in
                // twice.
                checkButton.setClickable(false);
                checkButton.setBackgroundResource(R.drawable.shape_dc_dialog_sign_in_bg_gray);
                showSignInResult(signInResultModel);
            }

            @Override
            public final void onFinish() {
                loadingBar.setVisibility(View.GONE);
            }

            @Override
            public final void onFailure(int code, String failMsg) {
                // Code 2 closes the dialog and shows the already-signed toast. The button stays
                // disabled.
                if (code == 2) {
                    // 今天已经签到过了
                    finish();
                    Toast.makeText(DailyCheckActivity.this, R.string.credit_dc_toast_has_signed, Toast.LENGTH_SHORT).show();
                    return;
                }

                // Restores the button and its label so the user can try again.
                checkButton.setClickable(true);
                checkButton.setText(R.string.credit_dc_dialog_sign_in_label);

                // 取消回调不提示失败
                if (!"Canceled".equalsIgnoreCase(failMsg)) {
                    Toast.makeText(DailyCheckActivity.this, R.string.credit_dc_connect_fail, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Measures a view that is not attached to a parent. Missing params default to MATCH_PARENT
     * width (-1) and WRAP_CONTENT height (-2). The width spec comes from a parent spec of size 0
     * in mode 0 (UNSPECIFIED). A positive fixed height is measured EXACTLY, and any other height
     * is UNSPECIFIED.
     */
    public static void measureView(View view) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(-1, -2);
        }
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, layoutParams.width);
        int lpHeight = layoutParams.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight, View.MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
        }
        view.measure(childWidthSpec, childHeightSpec);
    }

    @Override
    public final String getPageName() {
        return DailyCheckActivity.class.getSimpleName();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Only the calendar mode can have a pending sign-in.
        if (checkInList != null) {
            if (LoginChecker.isLoggedIn(this)) {
                // The flag is cleared first, so later resumes do not start the sign-in again.
                if (pendingSignIn) {
                    pendingSignIn = false;
                    checkButton.setClickable(false);
                    if (nextAward != null && nextAward.isEnvelope()) {
                        CreditDynamicReceiver.startTask(this, CreditTaskModel.fromCheckInModel(nextAward));
                    } else {
                        doSignIn();
                    }
                }
            } else {
                // Returning without logging in drops the request, so a later login does not sign
                // in by itself.
                pendingSignIn = false;
            }
        }
    }

    private void loadIcon(ImageView iconView, String iconUrl) {
        // Loads only when a config instance exists and the URL is non-empty. Any exception from
        // loading is ignored and leaves the icon's default image.
        if (CreditConfig.getInstance() != null) {
            try {
                if (!TextUtils.isEmpty(iconUrl)) {
                    CreditConfig.getInstance();
                    ImageLoader.loadImage(this, iconView, iconUrl, null);
                }
            } catch (Exception e) {
            }
        }
    }
}
