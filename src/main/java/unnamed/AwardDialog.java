/*
 * Shows a dimmed dialog that plays a list of sign-in awards one after another as rising text
 * lines, over a slowly spinning light image. show() picks the top icon from awardStyle, starts the
 * spin and hands the award list from the public response field to showAward. showAward adds one
 * TextView, fades it in, then moves it up while fading it out, and at the move's midpoint it calls
 * itself for the next award. dismiss() bumps the session counter so callbacks from an earlier
 * showing stop chaining, ends the spin and removes the added award views. Callers set response,
 * and optionally awardStyle, before calling show().
 */
package unnamed;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvivo.millionaire.bean.SignInResponseBean;

import java.util.ArrayList;
import java.util.List;

public final class AwardDialog extends Dialog {

    private ImageView spinIcon;
    private ImageView topIcon;
    private RelativeLayout awardContainer;
    /**
     * Every award TextView added during the current showing, kept so dismiss() can remove them
     * from awardContainer.
     */
    private List<TextView> awardViews = new ArrayList<>();
    /**
     * Position of the award being shown. The move animator's update listener advances it, and
     * show() resets it to 0.
     */
    private int awardIndex = 0;
    /**
     * Showing counter. Each dismiss() increments it, and the animator callbacks capture its value
     * when created and act only while it still matches.
     */
    private int session = 0;
    public SignInResponseBean response;
    public int awardStyle;
    private AwardDialogListener listener;
    private ObjectAnimator spinAnimator;
    private Activity activity;

    public AwardDialog(Activity activity) {
        super(activity, 2131624438);
        this.activity = activity;
        // The window is set up once here: system-bar flags by API level, a 0.8 dim behind the
        // dialog, and no cancel on an outside touch.
        Window window = getWindow();
        if (window != null) {
            if (Build.VERSION.SDK_INT >= 21) {
                window.getDecorView().setSystemUiVisibility(1280);
                window.addFlags(Integer.MIN_VALUE);
                window.setStatusBarColor(0);
            } else if (Build.VERSION.SDK_INT >= 19) {
                window.addFlags(67108864);
            }
            window.setDimAmount(0.8f);
            window.setGravity(17);
        }
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.layout_award_dialog);
        awardContainer = findViewById(R.id.award_view_container);
        spinIcon = findViewById(R.id.light);
        topIcon = findViewById(R.id.icon);
    }

    @Override
    public final void show() {
        super.show();
        switch (this.awardStyle) {
            case 1:
                this.topIcon.setImageResource(R.drawable.million_lucky_draw_golden_icon);
                break;
            case 2:
                this.topIcon.setImageResource(R.drawable.million_lucky_draw_diamond_icon);
                break;
            default:
                this.topIcon.setImageResource(R.drawable.million_lucky_draw_icon);
                break;
        }
        // Created lazily on the first show and reused: one full turn per 20000 ms at constant
        // speed, restarted up to 10000 times.
        if (spinAnimator == null) {
            spinAnimator = ObjectAnimator.ofFloat(spinIcon, "rotation", new float[]{0.0f, 360.0f});
            spinAnimator.setDuration(20000);
            spinAnimator.setRepeatCount(10000);
            spinAnimator.setRepeatMode(ValueAnimator.RESTART);
            spinAnimator.setInterpolator(new LinearInterpolator());
        }
        spinAnimator.start();
        // A missing response or data, or an empty award list, closes the dialog at once; the spin
        // has already started and dismiss() ends it.
        if (response == null) {
            dismiss();
            return;
        }
        if (response.getData() == null) {
            dismiss();
            return;
        }
        List<SignInResponseBean.DataBean.AwardsBean> awards = response.getData().getAwards();
        if (awards == null || awards.size() == 0) {
            dismiss();
            return;
        }
        // Restart from the first award on every show, because awardIndex keeps its value from the
        // last showing.
        awardIndex = 0;
        showAward(awards);
    }

    // 展示领取的福分记录
    private void showAward(List<SignInResponseBean.DataBean.AwardsBean> awards) {
        // Ends the chain once the index has passed the last award; the end listener below then
        // closes the dialog.
        if (awardIndex >= awards.size()) {
            return;
        }

        SignInResponseBean.DataBean.AwardsBean award = awards.get(awardIndex);
        String awardName = award.getName();
        String value = String.valueOf(award.getValue());
        // The name is expected to begin with the value text plus one separator character, and the
        // rest becomes the tip. E.g. name "50 credits" with value 50 gives tip "credits" and prize
        // "credits +50".
        String tip = awardName.substring(value.length() + 1);

        final TextView view = new TextView(activity);
        String prize = tip + " +" + value;

        SpannableString spannableString = new SpannableString(prize);
        //普通颜色
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#FFFFFF"));
        // White covers the tip only. The yellow and bold spans start at tip.length()+1, skipping
        // the space, and run to the end: in the example that is indices 8 to 11, "+50".
        spannableString.setSpan(colorSpan, 0, tip.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //重点位置也就是数字颜色
        ForegroundColorSpan valueColorSpan = new ForegroundColorSpan(Color.parseColor("#FFDE00"));
        spannableString.setSpan(valueColorSpan, tip.length() + 1, prize.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //加粗
        StyleSpan styleSpan = new StyleSpan(android.graphics.Typeface.BOLD);
        spannableString.setSpan(styleSpan, tip.length() + 1, prize.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(spannableString);
        view.setTextSize(20);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(13);
        view.setPadding(0, 0, 0, DisplayUtils.dp2px(this.activity, 140.0f));
        view.setLayoutParams(params);
        view.setAlpha(0.0f);
        awardContainer.addView(view);
        // Moves the view 100 dp up over 2000 ms at constant speed. It starts 300 ms after the
        // fade-in ends.
        final ObjectAnimator moveAnimator = ObjectAnimator.ofFloat(view, "translationY",
                new float[]{0.0f, 0.0f - DisplayUtils.dp2px(this.activity, 100.0f)});
        moveAnimator.setDuration(2000);
        moveAnimator.setInterpolator(new LinearInterpolator());

        // One-shot flag so the next award starts only once per view, even though the fraction
        // stays above 0.5 on many frames.
        final FlagHolder holder = new FlagHolder();
        final int current = session;
        moveAnimator.addListener(new SimpleAnimatorListener() {
            @Override
            public final void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                // Dismisses only after awardIndex has passed the last award, and only within the
                // same showing. With 3 awards the index reaches 3 at the third view's midpoint, so
                // that view's end closes the dialog.
                if (current == session && awardIndex > awards.size() - 1) {
                    dismiss();
                }
            }
        });
        moveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                float progress = valueAnimator.getAnimatedFraction();
                // Alpha falls from 1 to 0 as the view rises, so the view is fully faded at the
                // top.
                view.setAlpha(1.0f - progress);
                // Past the midpoint the next award starts, so successive lines overlap. The
                // session check stops a dismissed showing from chaining further.
                if (((double) progress) > 0.5d && holder.enabled && current == session) {
                    awardIndex++;
                    showAward(awards);
                    holder.enabled = false;
                }
            }
        });
        // 200 ms fade-in. The move animator is started only from its end listener.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", new float[]{0.0f, 1.0f});
        animator.setDuration(200);
        animator.addListener(new SimpleAnimatorListener() {
            @Override
            public final void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                moveAnimator.setStartDelay(300);
                moveAnimator.start();
            }
        });
        animator.start();
        awardViews.add(view);
    }

    @Override
    public final void dismiss() {
        super.dismiss();
        // Incrementing session invalidates every listener captured during the previous showing, so
        // a later show() starts a fresh chain.
        session++;
        if (spinAnimator != null) {
            spinAnimator.end();
        }
        for (TextView view : awardViews) {
            awardContainer.removeView(view);
        }
        awardViews.clear();
    }

    @Override
    public final void onBackPressed() {
        // Default back handling runs only while listener is null; otherwise the press is ignored.
        if (this.listener == null) {
            super.onBackPressed();
        }
    }

    /**
     * Declares no methods; it only gives the listener field a type.
     */
    public interface AwardDialogListener {}
}
