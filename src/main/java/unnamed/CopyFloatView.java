/*
 * A top-of-screen overlay added straight to the WindowManager that shows a copied text with open,
 * cancel and no-more-remind actions. showText bumps the day's show count in CopyFloatManager, adds
 * the view, slides the card down and schedules auto-hide through the handler. hide, any click, the
 * back key, a touch reaching the container, or a rightward swipe slide the card out and remove the
 * view from the window once the animation ends. The showing flag keeps showText from adding the
 * view twice. Tapping the card or open button passes the text to the CopyFloatCallback, marks
 * today as clicked and cancels a notification.
 */
package unnamed;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 浮窗.
 */
public final class CopyFloatView extends FrameLayout implements View.OnClickListener {
    /**
     * Receives the text when the card or open button is tapped; when null, a tap still records the
     * click and hides the float.
     */
    public CopyFloatCallback callback;
    /**
     * Delay of the auto-hide message queued by every showText call that reaches the display
     * branch.
     */
    private static long displayDurationMs = 3000;
    /**
     * The view each animation end removes from the window; showText sets it to this view.
     */
    View currentView;
    private View contentView;
    protected Context context;
    private TextView textView;
    private ObjectAnimator swipeOutRightAnimator;
    private ObjectAnimator swipeOutLeftAnimator;
    private ObjectAnimator hideAnimator;
    private TextView openButton;
    private TextView cancelButton;
    private TextView noRemindButton;
    /**
     * Set just before addView; hide clears it when its animation ends, while a swipe clears it as
     * soon as the slide starts.
     */
    boolean showing = false;
    private String text;
    WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    /**
     * Message 4369 is the auto-hide request; dispatch drops any other queued copies before hiding,
     * so one burst of requests leads to one hide.
     */
    private Handler handler = new Handler() {
        @Override
        public final void dispatchMessage(Message message) {
            if (message.what == 4369) {
                if (handler != null) {
                    handler.removeMessages(4369);
                }
                hide();
            }
        }
    };
    /**
     * Raw screen coordinates of the gesture start and the latest move, compared in
     * onInterceptTouchEvent to detect a swipe.
     */
    private float downX = 0.0f;
    private float lastX = 0.0f;
    private float downY = 0.0f;
    private float lastY = 0.0f;

    public CopyFloatView(Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.float_window_container, this);
        this.textView = (TextView) findViewById(R.id.selected_text);
        this.contentView = findViewById(R.id.float_window_content);
        this.contentView.setOnClickListener(this);
        this.openButton = (TextView) findViewById(R.id.open_url);
        this.openButton.setOnClickListener(this);
        this.noRemindButton = (TextView) findViewById(R.id.no_remind);
        this.noRemindButton.setOnClickListener(this);
        this.cancelButton = (TextView) findViewById(R.id.cancel);
        this.cancelButton.setOnClickListener(this);
        this.windowManager = (WindowManager) ServiceLocator.getSystemService(context, "window");
        // The layout params are built once here and reused for every addView.
        this.layoutParams = new WindowManager.LayoutParams();
        this.layoutParams.width = -1;
        this.layoutParams.height = -2;
        this.layoutParams.type = 2003;
        this.layoutParams.gravity = 48;
        this.layoutParams.format = -2;
        this.layoutParams.flags = 262176;
        // Lets the view take focus in touch mode so the key listener below can receive key events.
        setFocusableInTouchMode(true);
        setOnKeyListener(new OnKeyListener() {
            @Override
            public final boolean onKey(View v, int keyCode, KeyEvent event) {
                // Hides on key code 4 and returns false either way, so the key event is not
                // consumed.
                if (event.getKeyCode() == 4) {
                    hide();
                    return false;
                }
                return false;
            }
        });
        setOnTouchListener(new OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent event) {
                // A touch reaching the container itself, one not taken by a clickable child, hides
                // the float and is consumed.
                hide();
                return true;
            }
        });
    }

    public final void showText(String text) {
        // The stat is logged on every call, even for text that is then rejected.
        StatsReporter.logNameEvent("link_copy_toast");
        // Text needs at least two characters; the counter is bumped before the showing check, so
        // calls while already visible still count toward the daily limit of 3 in shouldShowFloat.
        if (!TextUtils.isEmpty(text) && text.length() > 1) {
            int showTimes = CopyFloatManager.getInstance(this.context).getShowTimes();
            CopyFloatManager.getInstance(this.context).setShowTimes(showTimes + 1);
            if (!this.showing) {
                try {
                    // If UrlUtils.parse throws, the text is not set and the view is not added,
                    // because the catch skips the rest of the block.
                    UrlUtils.parse(text);
                    this.text = text;
                    this.textView.setText(text);
                    this.currentView = this;
                    this.showing = true;
                    this.windowManager.addView(this, layoutParams);
                    this.contentView.setTranslationX(0.0f);
                    // The card starts 270dp above its resting place and slides down over 250 ms
                    // after a 150 ms delay.
                    this.contentView.setTranslationY((float) (0 - ToastUtils.dpToPx(this.context, 270.0f)));
                    this.contentView.animate().setStartDelay(150);
                    this.contentView.animate().setInterpolator(new DecelerateInterpolator());
                    this.contentView.animate().setDuration(250);
                    this.contentView.animate().translationY(0.0f);
                    this.contentView.animate().start();
                    // On success two auto-hide messages are queued, one at 8000 ms and one at
                    // displayDurationMs; with 3000 the shorter fires first, and dispatch removes
                    // the 8000 ms one before hiding.
                    if (handler != null) {
                        handler.sendEmptyMessageDelayed(4369, 8000);
                    }
                } catch (Exception ex) {
                }
                // This message is also sent when parsing failed; hide then does nothing because
                // showing is still false.
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(4369, displayDurationMs);
                }
            }
        }
    }

    public final void hide() {
        // Calls while not showing do nothing; showing stays true until the animation ends, so a
        // second call during the slide restarts the same animator.
        if (showing) {
            if (handler != null) {
                handler.removeMessages(4369);
            }
            // Built once and reused: it moves the card from its rest position to 270dp above,
            // mirroring the entry slide.
            if (hideAnimator == null) {
                this.hideAnimator = ObjectAnimator.ofFloat(this.contentView, "translationY", new float[]{0.0f, (float) (0 - ToastUtils.dpToPx(this.context, 270.0f))});
                this.hideAnimator.setDuration(250);
                this.hideAnimator.setInterpolator(new DecelerateInterpolator());
                this.hideAnimator.setStartDelay(150);
                this.hideAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public final void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public final void onAnimationRepeat(Animator animation) {
                    }

                    @Override
                    public final void onAnimationEnd(Animator animation) {
                        try {
                            // The flag is cleared and the view removed only at animation end; any
                            // removal error is swallowed.
                            showing = false;
                            if (windowManager != null) {
                                windowManager.removeView(currentView);
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public final void onAnimationCancel(Animator animation) {
                    }
                });
            }
            this.hideAnimator.start();
        }
    }

    public final void setIFloatWindowCallback(CopyFloatCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onClick(View view) {
        if (view != null) {
            switch (view.getId()) {
                // Card and open button share a path: the callback gets the shown text, today is
                // marked clicked, which makes shouldShowFloat return true for the rest of the day,
                // and the notification with id 1044481 is cancelled.
                case R.id.open_url:
                case R.id.float_window_content:
                    if (this.callback != null) {
                        this.callback.onTextSelected(this.textView.getText().toString());
                    }
                    CopyFloatManager.getInstance(this.context).setClickedToday(true);
                    NotificationManager notificationManager = (NotificationManager) ServiceLocator.getSystemService(this.context, "notification");
                    try {
                        notificationManager.cancel(1044481);
                    } catch (Exception ignoredException) {
                    }
                    StatsReporter.logFromSource("open", "link_copy_toast");
                    break;
                case R.id.cancel:
                    StatsReporter.logFromSource("cancel", "link_copy_toast");
                    break;
                // If the previous no-more-remind tap was within 2 local days, the user switch is
                // turned off and marked as user-set; either way the flag and this tap's time are
                // saved. E.g. a first tap reads the stored 0, giving a large day gap, so only the
                // daily flag is set; a second tap the next day gives 1 and turns the feature off.
                case R.id.no_remind:
                    CopyFloatManager instance = CopyFloatManager.getInstance(this.context);
                    long lastRemindTime = PrefsReader.getLong(instance.context, "sp_copy_float", "sp_user_click_donot_remind_time", 0L);
                    if (CopyFloatManager.getDayDiff(lastRemindTime) <= 2) {
                        UrlValidator.setCopyFloatEnabled(instance.context, false);
                        instance.markUserSetFloat();
                    }
                    instance.setDoNotRemind(true);
                    long currentTimeMillis = System.currentTimeMillis();
                    PrefsReader.putLong(instance.context, "sp_copy_float", "sp_user_click_donot_remind_time", currentTimeMillis);
                    StatsReporter.logFromSource("no_more_remind", "link_copy_toast");
                    break;
            }
            // Every click with a non-null view ends by hiding, ids not listed in the switch
            // included.
            hide();
        }
    }

    @Override
    protected final void onDetachedFromWindow() {
        // Dropping pending auto-hide messages keeps hide from running for a view that has already
        // left the window.
        super.onDetachedFromWindow();
        if (this.handler != null) {
            this.handler.removeMessages(4369);
        }
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        // Only down and move are tracked here; other actions return false, so children keep
        // handling taps.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                this.downX = event.getRawX();
                this.lastX = this.downX;
                this.downY = event.getRawY();
                this.lastY = this.downY;
                break;
            case MotionEvent.ACTION_MOVE:
                this.lastX = event.getRawX();
                this.lastY = event.getRawY();
                float touchSlop = ViewConfiguration.getTouchSlop();
                // Needs movement past the touch slop, more than 80dp horizontally, and a
                // rightward move; for example, with density 2, 170px right and 0px down passes.
                if ((Math.abs(this.lastX - this.downX) >= touchSlop || Math.abs(this.lastY - this.downY) >= touchSlop) && Math.abs(this.lastX - this.downX) > ((float) ToastUtils.dpToPx(this.context, 80.0f)) && this.lastX > this.downX) {
                    // On a qualifying swipe the auto-hide is cancelled and the card later slides
                    // out; returning true takes the rest of the gesture from the children.
                    if (this.handler != null) {
                        this.handler.removeMessages(4369);
                    }
                    if (this.swipeOutLeftAnimator == null) {
                        this.swipeOutLeftAnimator = ObjectAnimator.ofFloat(this.contentView, "translationX", new float[]{0.0f, 0.0f - ((float) this.contentView.getWidth())});
                        this.swipeOutLeftAnimator.setDuration(250);
                        this.swipeOutLeftAnimator.setStartDelay(150);
                        this.swipeOutLeftAnimator.setInterpolator(new DecelerateInterpolator());
                        this.swipeOutLeftAnimator.addListener(new Animator.AnimatorListener() {
                            @Override
                            public final void onAnimationStart(Animator animation) {
                            }

                            @Override
                            public final void onAnimationRepeat(Animator animation) {
                            }

                            @Override
                            public final void onAnimationEnd(Animator animation) {
                                try {
                                    showing = false;
                                    if (windowManager != null) {
                                        windowManager.removeView(currentView);
                                    }
                                } catch (Exception e) {
                                }
                            }

                            @Override
                            public final void onAnimationCancel(Animator animation) {
                            }
                        });
                    }
                    // Built once from the card's width at the first qualifying swipe; it moves the
                    // card right by that width and removes the view when the slide ends.
                    if (this.swipeOutRightAnimator == null) {
                        this.swipeOutRightAnimator = ObjectAnimator.ofFloat(this.contentView, "translationX", new float[]{0.0f, (float) this.contentView.getWidth()});
                        this.swipeOutRightAnimator.setDuration(250);
                        this.swipeOutRightAnimator.setStartDelay(150);
                        this.swipeOutRightAnimator.setInterpolator(new DecelerateInterpolator());
                        this.swipeOutRightAnimator.addListener(new Animator.AnimatorListener() {
                            @Override
                            public final void onAnimationStart(Animator animation) {
                            }

                            @Override
                            public final void onAnimationRepeat(Animator animation) {
                            }

                            @Override
                            public final void onAnimationEnd(Animator animation) {
                                try {
                                    showing = false;
                                    if (windowManager != null) {
                                        windowManager.removeView(currentView);
                                    }
                                } catch (Exception ignored) {
                                }
                            }

                            @Override
                            public final void onAnimationCancel(Animator animation) {
                            }
                        });
                    }
                    // showing is cleared before the slide begins, unlike hide, which clears it
                    // only at animation end.
                    this.showing = false;
                    this.swipeOutRightAnimator.start();
                    return true;
                }
                return false;
        }
        return false;
    }
}
