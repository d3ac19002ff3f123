/*
 * Puts the builder's view in a system overlay and keeps it shown only while it is set visible and
 * allowed on the current screen. The ScreenWatcher lifecycle callbacks recompute allowedHere. On
 * each resumed activity they use the filter list and filterShow; when the last started activity
 * stops they use desktopShow. Every change goes through update, which attaches the view on the
 * first show and after that only toggles its visibility. Position and touch changes edit the
 * shared LayoutParams, and relayout pushes them only once the view is attached. dismiss detaches
 * the view, unregisters the callbacks and drops the tag from FloatWindowManager's map.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import java.util.HashSet;
import java.util.Set;

/**
 * A float window: the builder's view in a system overlay at (x, y). It is on screen while it is
 * set visible and the screen in front allows it (the builder's filter, or desktopShow while the
 * app is in the background).
 */
public final class FloatWindowImpl implements FloatWindowHandle {
    private final FloatWindowManager.FloatWindowBuilder builder;
    private final WindowManager windowManager;
    private final WindowManager.LayoutParams params;
    /**
     * True once addView has run; the view then stays attached, hidden with GONE, until dismiss
     * removes it.
     */
    private boolean attached;
    private boolean visible;
    /**
     * Whether the screen in front permits showing; it starts as desktopShow and the lifecycle
     * callbacks rewrite it.
     */
    private boolean allowedHere;
    /**
     * Count of distinct started activities; the set keeps a repeated start or an uncounted stop
     * from skewing it.
     */
    private int startedActivities;
    private final Set<Activity> countedActivities = new HashSet<>();
    private Application.ActivityLifecycleCallbacks lifecycle;

    public FloatWindowImpl(FloatWindowManager.FloatWindowBuilder builder) {
        this.builder = builder;
        this.windowManager = (WindowManager) builder.context.getSystemService(Context.WINDOW_SERVICE);
        params = new WindowManager.LayoutParams();
        params.type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        params.format = PixelFormat.RGBA_8888;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.gravity = Gravity.START | Gravity.TOP;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.x = builder.x;
        params.y = builder.y;
        allowedHere = builder.desktopShow;
        // Only moveType 3 installs dragging; other values leave the view's touch handling alone.
        if (builder.moveType == 3) {
            builder.view.setOnTouchListener(new DragListener());
        }
        // Screen tracking needs the Application; without it allowedHere stays at desktopShow and
        // lifecycle stays null.
        if (builder.context.getApplicationContext() instanceof Application) {
            lifecycle = new ScreenWatcher();
            ((Application) builder.context.getApplicationContext()).registerActivityLifecycleCallbacks(lifecycle);
        }
    }

    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;
        update();
    }

    @Override
    public void setShowing(boolean showing) {
        setVisible(showing);
    }

    @Override
    public void setTouchable(boolean touchable) {
        // FLAG_NOT_TOUCHABLE lets touches fall through to what lies below; toggling just this bit
        // keeps FLAG_NOT_FOCUSABLE as it was.
        if (touchable) {
            params.flags &= ~WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        } else {
            params.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        }
        relayout();
    }

    @Override
    public void setTopOffset(float y) {
        params.y = (int) y;
        relayout();
    }

    @Override
    public void dismiss() {
        // removeView runs only when attached, because removing a view the window manager does not
        // hold throws.
        visible = false;
        if (attached) {
            windowManager.removeView(builder.view);
            attached = false;
        }
        if (lifecycle != null) {
            ((Application) builder.context.getApplicationContext()).unregisterActivityLifecycleCallbacks(lifecycle);
            lifecycle = null;
        }
        // The map is null until FloatWindowManager.setWindowMap, so the tag is dropped only when a
        // map exists.
        if (FloatWindowManager.getWindowMap() != null) {
            FloatWindowManager.getWindowMap().remove(builder.tag);
        }
    }

    private void update() {
        // Example: visible true but allowedHere false leaves an attached view in place with GONE;
        // update never removes it.
        boolean show = visible && allowedHere;
        if (show && !attached) {
            windowManager.addView(builder.view, params);
            attached = true;
        }
        if (attached) {
            builder.view.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    private void relayout() {
        if (attached) {
            windowManager.updateViewLayout(builder.view, params);
        }
    }

    /**
     * True when the activity is an instance of any listed class, subclasses included; a null list
     * matches nothing.
     */
    private boolean isFiltered(Activity activity) {
        if (builder.filterActivities != null) {
            for (Class c : builder.filterActivities) {
                if (c.isInstance(activity)) {
                    return true;
                }
            }
        }
        return false;
    }

    final class ScreenWatcher implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityStarted(Activity activity) {
            if (countedActivities.add(activity)) {
                startedActivities++;
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // filterShow true shows the window only on listed screens, false only on unlisted
            // ones. Example: filterShow false with a listed activity gives true == false, so it
            // hides.
            allowedHere = isFiltered(activity) == builder.filterShow;
            update();
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Stops of activities that were never counted, such as ones started before
            // registration, are ignored.
            if (!countedActivities.remove(activity)) {
                return;
            }
            startedActivities--;
            // At zero no app activity is started, so desktopShow alone decides.
            if (startedActivities <= 0) {
                allowedHere = builder.desktopShow;
                update();
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

    /**
     * Drags the window; on release it slides to the nearer side edge. A touch that does not move
     * past the touch slop is left to the view as a click.
     */
    final class DragListener implements View.OnTouchListener {
        /**
         * Raw screen point at ACTION_DOWN and the window position at that moment; moves are
         * applied as offsets from these.
         */
        private float downX, downY;
        private int startX, startY;
        private boolean dragging;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getRawX();
                    downY = event.getRawY();
                    startX = params.x;
                    startY = params.y;
                    dragging = false;
                    // Not consuming DOWN leaves the event to the view, so a tap still reaches its
                    // click listener.
                    return false;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getRawX() - downX;
                    float dy = event.getRawY() - downY;
                    int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                    // Until the finger passes the touch slop on either axis, the gesture may still
                    // be a click. Once dragging starts, small moves count as well.
                    if (!dragging && Math.abs(dx) < slop && Math.abs(dy) < slop) {
                        return false;
                    }
                    dragging = true;
                    // Example: down at raw x 300 with params.x 100, then a move to 340, gives
                    // params.x 140.
                    params.x = startX + (int) dx;
                    params.y = startY + (int) dy;
                    relayout();
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // A release without a drag is left to the view as a click; a drag is consumed
                    // and snaps to an edge.
                    if (!dragging) {
                        return false;
                    }
                    slideToEdge(v);
                    return true;
            }
            return false;
        }

        private void slideToEdge(View v) {
            int screenWidth = ToastUtils.getScreenWidth(builder.context);
            int left = builder.leftMargin;
            int right = screenWidth - v.getWidth() - builder.rightMargin;
            // The window's center picks the side. Example: screen 1080, width 100, x 400 gives
            // center 450 < 540, so it goes to leftMargin. The right target is 1080 - 100 -
            // rightMargin.
            int target = params.x + v.getWidth() / 2 < screenWidth / 2 ? left : right;
            ValueAnimator animator = ValueAnimator.ofInt(params.x, target);
            animator.setDuration(builder.duration);
            if (builder.interpolator != null) {
                animator.setInterpolator(builder.interpolator);
            }
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Each frame writes the animated x into params and relayouts, which does
                    // nothing once the window is detached.
                    params.x = (Integer) animation.getAnimatedValue();
                    relayout();
                }
            });
            animator.start();
        }
    }
}
