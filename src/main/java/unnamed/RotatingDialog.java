/*
 * Shows a dimmed dialog with a close button, an icon that shakes in bursts and a light image
 * spinning behind it. show() starts both animations. Each shake burst ends by posting message 1 to
 * the handler 600 ms later, which starts the next burst, so the shaking repeats until dismiss()
 * ends the animators and clears the pending messages. Close and back presses are reported through
 * the optional RotatingDialogListener.
 */
package unnamed;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public final class RotatingDialog extends Dialog implements View.OnClickListener {

    private ImageView shakeIcon;
    private ImageView spinIcon;
    public RotatingDialogListener listener;
    private RelativeLayout closeButton;
    private Activity activity;

    // 用来实现持续的抖动效果
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message message) {
            super.handleMessage(message);
            // Message 1 is posted only from the shake animator's end listener and starts the next
            // burst.
            if (message.what == 1) {
                startShakeAnimation();
            }
        }
    };
    private ObjectAnimator spinAnimator;
    private ObjectAnimator shakeAnimator;

    public RotatingDialog(Activity activity) {
        super(activity, 2131624438);
        this.activity = activity;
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
            window.setGravity(48);
        }
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.layout_rotating_dialog);
        closeButton = findViewById(R.id.dialog_close_button);
        closeButton.setOnClickListener(this);
        shakeIcon = findViewById(R.id.icon);
        spinIcon = findViewById(R.id.light);
    }

    @Override
    public final void onClick(View view) {
        // The listener hears the close click before the dialog is dismissed.
        if (view.getId() == R.id.dialog_close_button) {
            if (listener != null) {
                listener.onCloseClick();
            }
            dismiss();
        }
    }

    @Override
    public final void onBackPressed() {
        // Default back handling runs first, then the listener is told.
        super.onBackPressed();
        if (listener != null) {
            listener.onBackClick();
        }
    }

    @Override
    public final void show() {
        super.show();
        startShakeAnimation();
        // Created once and reused: one full turn per 20 s at constant speed, restarted up to 10000
        // times.
        if (spinAnimator == null) {
            spinAnimator = ObjectAnimator.ofFloat(spinIcon, "rotation", new float[]{0.0f, 360.0f});
            spinAnimator.setDuration(20000);
            spinAnimator.setRepeatCount(10000);
            spinAnimator.setRepeatMode(ValueAnimator.RESTART);
            spinAnimator.setInterpolator(new LinearInterpolator());
        }
        spinAnimator.start();
    }

    @Override
    public final void dismiss() {
        super.dismiss();
        // Ending the shake animator fires its end listener, which posts message 1 again. The
        // removals after it drop that message, so the shaking does not restart after dismiss.
        if (shakeAnimator != null) {
            shakeAnimator.end();
        }
        if (handler != null) {
            handler.removeMessages(1);
        }
        if (spinAnimator != null) {
            spinAnimator.end();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void startShakeAnimation() {
        if (shakeAnimator == null) {
            // One burst tilts 10 degrees each way over 400 ms, then plays once more in reverse,
            // about 800 ms in all, followed by a 600 ms pause.
            shakeAnimator = ObjectAnimator.ofFloat(shakeIcon, "rotation",
                    new float[]{0.0f, 10.0f, 0.0f, -10.0f, 0.0f});
            shakeAnimator.setDuration(400);
            shakeAnimator.setRepeatCount(1);
            shakeAnimator.setRepeatMode(ValueAnimator.REVERSE);
            shakeAnimator.setInterpolator(new LinearInterpolator());
            // The end listener is attached only once, when the animator is first built, so bursts
            // do not stack extra listeners.
            shakeAnimator.addListener(new SimpleAnimatorListener() {
                @Override
                public final void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);
                    handler.sendEmptyMessageDelayed(1, 600);
                }
            });
        }
        shakeAnimator.start();
    }

    public interface RotatingDialogListener {

        void onCloseClick();

        void onBackClick();
    }
}
