package com.taldario.battery.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A panel that sits at the bottom with only its top strip showing and slides up to show all of
 * itself. State 0 is collapsed, 1 expanded, 2 moving.
 */
public class SlideUpShowLayout extends FrameLayout {

    private int state = 0;
    private final int peekHeight;

    public SlideUpShowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        peekHeight = (int) (48 * context.getResources().getDisplayMetrics().density);
    }

    public int getState() {
        return state;
    }

    /** How far the panel is pushed down while collapsed: all but the top strip. */
    public int getCollapsedHeight() {
        return Math.max(0, getHeight() - peekHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (state == 0) {
            setTranslationY(getCollapsedHeight());
        }
    }

    public void expand() {
        slide(0, 1);
    }

    public void collapse() {
        if (state == 1) {
            onCollapsing();
        }
        slide(getCollapsedHeight(), 0);
    }

    private void slide(float toY, final int endState) {
        if (state == endState) {
            return;
        }
        state = 2;
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, TRANSLATION_Y, toY).setDuration(250);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                state = endState;
                if (endState == 1) {
                    onExpanded();
                } else {
                    onCollapsed();
                }
            }
        });
        animator.start();
    }

    protected void onCollapsing() {
    }

    protected void onExpanded() {
    }

    protected void onCollapsed() {
    }
}
