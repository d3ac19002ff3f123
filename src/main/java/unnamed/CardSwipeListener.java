/*
 * Lets the user swipe RecyclerView cards sideways to dismiss them. onInterceptTouchEvent records
 * the down point and asks SwipeCallback which directions the card under the finger allows. Once a
 * move passes the touch slop and is mostly horizontal, the listener claims the gesture and
 * onTouchEvent takes over. During the drag the android.R.id.custom child moves and two corner
 * labels fade in. On release, distance and fling speed decide between reporting a dismiss through
 * onSwipeDismiss and animating back. Gesture state sits in fields that reset clears, and
 * setEnabled(false) stops all handling.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CardSwipeListener implements RecyclerView.OnItemTouchListener {
    public enum SwipeDirection {
        LEFT,
        RIGHT,
        BOTH,
        NONE
    }

    private final RecyclerView recyclerView;//滑动的View
    /**
     * For a dismiss without a fling, the drag must be longer than this fraction of the
     * RecyclerView width; at 1080 px wide that is 237.6 px.
     */
    private float swipeThreshold = 0.22f;//触发滑动的阈值
    private int touchSlop; //触发的最小差值
    private int minFlingVelocity; //获取允许执行一个fling手势动作的最小速度值
    private int maxFlingVelocity; //获取允许执行一个fling手势动作的最大速度值
    private long animationDuration; //滑动需要的时间

    private SwipeCallback callback;//回调

    private float downX; //按下的两点x坐标，
    private float downY; //按下的两点y坐标，
    TextView leftCorner;//左侧角标
    TextView rightCorner;
    //按下时down的View。
    private View swipedView;
    //用于滑动时产生的平移动画的View
    private View customView;
    private VelocityTracker velocityTracker;
    //触摸到的控件滑动的过程中总的位移
    private float offsetX;
    //初始位移
    private int swipeStartOffset;
    //是否正在滑动
    private boolean swiping;
    //滑动的方向
    private SwipeDirection swipeDirection = SwipeDirection.NONE;
    //RecyclerView的宽度
    private int viewWidth = 1;
    //滑向了不允许的方向
    private boolean reachedEdge;
    //是否禁止滑动
    private boolean blocked = false;
    //滑动完成，算作滑动处理的数量
    private int pendingCount = 0;
    /**
     * Dismissed items waiting to be reported; the list is cleared right after each report.
     */
    private List<SwipeItem> pendingItems = new ArrayList<>();

    public CardSwipeListener(RecyclerView recyclerView, SwipeCallback callback) {
        ViewConfiguration vc = ViewConfiguration.get(recyclerView.getContext());
        touchSlop = vc.getScaledTouchSlop();
        // The system minimum fling speed is multiplied by 50, so only fast flings count; e.g. a
        // minimum of 50 px/s would become 2500 px/s.
        minFlingVelocity = (int) (vc.getScaledMinimumFlingVelocity() * 50);
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        animationDuration = recyclerView.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);
        this.recyclerView = recyclerView;
        this.callback = callback;
    }

    /**
     * Also used inside handleActionUp to ignore all touches while a card animates back.
     */
    public final void setEnabled(boolean enabled) {
        this.blocked = !enabled;
    }

    /**
     * 处理触摸事件
     */
    @Override
    public final void onTouchEvent(RecyclerView rv, MotionEvent motionEvent) {
        //根据touch的事件类型来处理
        motionEvent.offsetLocation(offsetX, 0);
        // Coordinates have been shifted by the current drag before this switch. DOWN is ignored
        // here because onInterceptTouchEvent already handled it.
        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return;
            case MotionEvent.ACTION_MOVE:
                // 处理滑动的过程
                handleMove(motionEvent);
                break;
            // handleActionUp never dismisses a cancelled gesture and ends with reset. The restore
            // block below runs only when handleActionUp returned early with a tracker still held,
            // because the listener was blocked or no card was under the finger.
            case MotionEvent.ACTION_CANCEL: {
                handleActionUp(motionEvent);
                if (velocityTracker != null) {
                    if (swipedView != null) {
                        swipedView.animate()
                                .translationX(0)
                                .alpha(1)
                                .setDuration(animationDuration)
                                .setListener(null);
                    }
                    // Cancel
                    if (velocityTracker != null) {
                        velocityTracker.recycle();
                    }

                    velocityTracker = null;
                    offsetX = 0;
                    downX = 0;
                    downY = 0;
                    swiping = false;
                    swipedView = null;
                    customView = null;
                }
            }
            break;

            case MotionEvent.ACTION_UP:
                // 处理ACTION_UP的情况
                handleActionUp(motionEvent);
                break;
        }
    }

    /**
     * 拦截事件
     */
    @Override
    public final boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent motionEvent) {
        //判断是否拦截事件
        if (blocked) {
            return false;
        }
        motionEvent.offsetLocation(offsetX, 0);
        // If the RecyclerView is not laid out yet its width may be below 2, so this check runs
        // again on each event until a real width arrives.
        if (viewWidth < 2) {
            viewWidth = rv.getWidth();
        }
        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                // onActionDown always returns false, so DOWN is never intercepted and the child
                // card still receives it.
                return onActionDown(motionEvent);
            }
            case MotionEvent.ACTION_UP: {
                // An UP that reaches interception means no swipe was claimed, so the only work is
                // clearing the gesture state.
                reset();
                return false;
            }
            case MotionEvent.ACTION_MOVE: {
                // Once handleMove returns true, RecyclerView sends the rest of the gesture to
                // onTouchEvent.
                return handleMove(motionEvent);
            }
        }
        return false;
    }

    @Override
    public final void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    /**
     * 手指按下后初始化参数的方法
     */
    private boolean onActionDown(MotionEvent motionEvent) {
        if (blocked) {
            return false;
        }
        //按下时的x,y坐标
        downX = motionEvent.getRawX();
        downY = motionEvent.getRawY();
        // The card is found with view-local coordinates, while downX and downY keep raw screen
        // coordinates for the deltas.
        swipedView = recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
        if (swipedView == null) {
            return false;
        }
        customView = swipedView.findViewById(android.R.id.custom);
        // If a card has no corner labels, findViewById gives null and every corner fade is
        // skipped.
        try {
            leftCorner = (TextView) swipedView.findViewById(R.id.battery_left_corner);
            rightCorner = (TextView) swipedView.findViewById(R.id.battery_right_corner);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        //获取滑动卡片的直接位置
        final int swipePosition = recyclerView.getChildPosition(swipedView);
        // The callback decides per adapter position. NONE resets the gesture, so no tracker is
        // created and later moves are ignored.
        swipeDirection = callback.getSwipeDirection(swipePosition);
        if (swipeDirection == SwipeDirection.NONE) {
            reset();
            return false;
        }

        //获取手势速度追踪对象
        velocityTracker = VelocityTracker.obtain();
        // The tracker exists only for a swipeable card; handleMove and handleActionUp do nothing
        // while it is null.
        velocityTracker.addMovement(motionEvent);

        //告诉父View不要拦截Touch事件
        final ViewGroup parentView = (ViewGroup) recyclerView.getParent();
        // Keeps an enclosing scrolling parent from taking over the horizontal drag.
        if (parentView != null) {
            parentView.requestDisallowInterceptTouchEvent(true);
        }
        return false;
    }

    /**
     * Turns a released or cancelled drag into a dismiss or a snap-back; unless it returns early,
     * it ends with reset.
     */
    private void handleActionUp(MotionEvent ev) {
        if (blocked || velocityTracker == null || swipedView == null) {//不允许滑动的条件
            return;
        }
        swipedView.setPressed(false);
        // Raw coordinates are used because the event's local x has been shifted by offsetX.
        float deltaX = ev.getRawX() - downX;
        velocityTracker.addMovement(ev);
        velocityTracker.computeCurrentVelocity(1000);
        float velocityX = velocityTracker.getXVelocity();
        float absVelocityX = Math.abs(velocityX);
        float absVelocityY = Math.abs(velocityTracker.getYVelocity());
        boolean dismiss = false; //滑动完成标志
        boolean dismissRight = false;//向右滑出
        boolean cancelled = ev.getActionMasked() == MotionEvent.ACTION_CANCEL;

        // A dismiss comes from distance past the threshold, or from a fling that is in the allowed
        // speed range, mostly horizontal, and going the same way as the drag. A cancelled gesture
        // never dismisses.
        if (Math.abs(deltaX) > viewWidth * swipeThreshold && swiping && !cancelled) {
            // Example: on a 1080 px wide list, a 300 px drag to the right exceeds 237.6 px, so the
            // card is dismissed to the right at any speed.
            dismiss = true;
            dismissRight = deltaX > 0;
        } else if (minFlingVelocity <= absVelocityX && absVelocityX <= maxFlingVelocity && absVelocityY < absVelocityX
                && absVelocityY < absVelocityX && swiping && !cancelled) {
            // A fling dismisses only when its sign matches the drag's sign; a leftward fling after
            // a rightward drag leaves dismiss false, and the card springs back.
            dismiss = (velocityX < 0) == (deltaX < 0);
            dismissRight = velocityTracker.getXVelocity() > 0;
        }
        if (dismiss) {
            // dismiss
            final View downView = swipedView; // swipedView gets null'd before animation ends
            final View downGridView = customView;
            final int downPosition = recyclerView.getChildPosition(downView);
            final SwipeDirection cardSwipeDirection = dismissRight ? SwipeDirection.RIGHT : SwipeDirection.LEFT;
            // The counter is raised and then lowered, so position is 0 and each dismiss is
            // reported at once with the items gathered so far, here just this one.
            ++pendingCount;
            int position = --pendingCount;
            SwipeItem swipeItem = new SwipeItem(downPosition, downView, cardSwipeDirection);
            pendingItems.add(swipeItem);
            if (position == 0) {
                // compareTo orders items by descending adapter position. The callback gets a copy,
                // so clearing pendingItems afterwards leaves its list intact.
                Collections.sort(pendingItems);
                List<SwipeItem> itemList = new ArrayList<>(pendingItems);
                callback.onSwipeDismiss(itemList);
                pendingItems.clear();
            }
            // Runs after reset has cleared the fields, so it uses the captured views to restore
            // translation and alpha and to fade the corner labels after 100 ms.
            downView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (downGridView != null) {
                        downGridView.setTranslationX(0);
                    }
                    downView.setTranslationX(0);
                    downView.setAlpha(1);
                    if (leftCorner != null && rightCorner != null) {
                        leftCorner.animate().alpha(0);
                        rightCorner.animate().alpha(0);
                    }
                }
            }, 100);

        } else if (swiping) {
            if (customView != null) {
                // Touch handling stays blocked until the snap-back animation ends, so a new drag
                // cannot start mid-animation. Without a custom view nothing animates and nothing
                // is blocked.
                this.setEnabled(false);
                customView.animate()
                        .translationX(0)
                        .alpha(1)
                        .setDuration(animationDuration)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                CardSwipeListener.this.setEnabled(true);
                            }
                        });
            }
            if (leftCorner != null && rightCorner != null) {
                leftCorner.animate().alpha(0).setDuration(animationDuration);
                rightCorner.animate().alpha(0).setDuration(animationDuration);
            }

        }
        reset();
    }

    /**
     * Returns true only while a swipe is in progress; as the interception result, true hands the
     * gesture to onTouchEvent.
     */
    private boolean handleMove(MotionEvent ev) {
        if (swipedView == null || velocityTracker == null || blocked) {
            return false;
        }
        velocityTracker.addMovement(ev);
        float deltaX = ev.getRawX() - downX;
        float deltaY = ev.getRawY() - downY;
        //判断是否是在滑动卡片上
        if (!swiping) {
            //如果没有开始划动，判断是否在可滑动的卡片上
            swipedView = recyclerView.findChildViewUnder(ev.getX(), ev.getY());
            boolean isInSwiperView = false;
            if (swipedView != null && callback != null) {
                customView = swipedView.findViewById(android.R.id.custom);
                try {
                    leftCorner = (TextView) swipedView.findViewById(R.id.battery_left_corner);
                    rightCorner = (TextView) swipedView.findViewById(R.id.battery_right_corner);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                final int swipePosition = recyclerView.getChildPosition(swipedView);
                isInSwiperView = callback.getSwipeDirection(swipePosition) != SwipeDirection.NONE;
            }
            if (!isInSwiperView) {
                reset();
                return false;
            }
        }
        // A swipe starts when the horizontal move beats the slop and the vertical move is under
        // half of it; e.g. with a 24 px slop, dx 40 and dy 15 start it (15 < 20), while dy 25 does
        // not.
        if (Math.abs(deltaX) > touchSlop && Math.abs(deltaY) < Math.abs(deltaX) / 2) {
            swiping = true;
            recyclerView.requestDisallowInterceptTouchEvent(true);
            swipeStartOffset = deltaX > 0 ? touchSlop : -touchSlop;
            // Cancel the child view's touch
            swipedView.setPressed(false);
            // A synthetic CANCEL at the same pointer index makes the card drop its pressed state
            // and any pending click.
            MotionEvent cancelEvent = MotionEvent.obtain(ev);
            cancelEvent.setAction(MotionEvent.ACTION_CANCEL |
                    (ev.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
            swipedView.onTouchEvent(cancelEvent);
        }

        // A move against the allowed direction is clamped to 0, and once a swipe has started it
        // ends the gesture after this frame is applied.
        if (deltaX < 0 && swipeDirection == SwipeDirection.RIGHT || deltaX > 0
                && swipeDirection == SwipeDirection.LEFT) {
            deltaX = 0;
            // Only set once a swipe is under way; before that a move in the wrong direction just
            // keeps the card from moving.
            reachedEdge = swiping;
        }

        if (swiping) {
            // Later events are shifted by this amount in both touch callbacks.
            offsetX = deltaX;
            if (customView != null) {
                customView.setTranslationX(deltaX);
            }
            if (leftCorner != null && rightCorner != null) {
                //根据滑动滑块的位置逐渐将文字显示在第一张卡片上
                float alpha = Math.abs(deltaX) * 6 / viewWidth;
                if (deltaX > 0f) {
                    leftCorner.setAlpha(alpha);
                    rightCorner.setAlpha(0f);
                } else {
                    leftCorner.setAlpha(0f);
                    rightCorner.setAlpha(alpha);
                }
            }
            // The clamped frame is applied first, then the gesture ends; true is still returned
            // for this event.
            if (reachedEdge) {
                reachedEdge = false;
                reset();
            }
            return true;
        }

        return false;
    }

    /**
     * Clears per-gesture state only; blocked, viewWidth, pendingItems and the corner label
     * references keep their values.
     */
    private void reset() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
        offsetX = 0;
        downX = 0;
        downY = 0;
        swiping = false;
        swipedView = null;
        customView = null;
        swipeDirection = SwipeDirection.NONE;
    }

    /**
     * Order is by descending position: items at positions 2 and 5 sort as 5, 2.
     */
    public final class SwipeItem implements Comparable<SwipeItem> {

        public int position;
        public View view;
        public SwipeDirection direction;

        public SwipeItem(int position, View view, SwipeDirection direction) {
            this.position = position;
            this.view = view;
            this.direction = direction;
        }

        @Override
        public int compareTo(SwipeItem other) {
            return other.position - this.position;
        }
    }

    /**
     * getSwipeDirection is asked on DOWN and on moves before a swipe starts; onSwipeDismiss
     * receives the sorted list of dismissed items.
     */
    public interface SwipeCallback {
        //卡片可滑动情况判定
        SwipeDirection getSwipeDirection(int position);
        //卡片已经滑动消失
        void onSwipeDismiss(List<SwipeItem> cardDirectionList);
    }
}
