/*
 * Measures the soft keyboard's height in pixels and stores it through ProfileEditUtils, using two
 * independent routes. A global-layout listener registered in the constructor compares the display
 * height with the window's visible frame, and removes itself after its first reading above the
 * threshold. onSizeChanged instead infers the height from how much this view shrank between two
 * real layouts. Both routes write the same stored value, and onSizeChanged also keeps the
 * keyboardShown flag in step with the last size change.
 */
package org.ellalor.account.ui.component.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import unnamed.ProfileEditUtils;
import unnamed.ViewFinder;

public class KeyboardLayout extends FrameLayout {

    /**
     * Set to true when a size change shrank the view and false when it grew or kept its height; it
     * is left alone on the first layout.
     */
    private boolean keyboardShown = false;
    private OnSizeChangedListener sizeListener;

    public KeyboardLayout(Context context) {
        this(context, null);
    }

    public KeyboardLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeyboardLayout(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Layout passes happen often, so the listener filters them by size and only stops
        // listening once it has recorded a plausible keyboard height.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public final void onGlobalLayout() {
                Rect localRect = new Rect();
                getWindowVisibleDisplayFrame(localRect);
                int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
                // The hidden part of the screen is taken as the keyboard, e.g. heightPixels 1920
                // with a visible frame from 72 to 1100 gives 1920 - 1028 = 892.
                int heightDifference = screenHeight - (localRect.bottom - localRect.top);
                // Differences of 100 pixels or less count as no keyboard, so the listener stays
                // registered and checks again on the next layout.
                if (heightDifference > 100) {
                    int statusBarHeight = ViewFinder.getStatusBarHeight(context);
                    // A positive frame top means the status bar lies outside the visible frame;
                    // its height is subtracted so it is not counted as keyboard, e.g. 892 - 72 =
                    // 820 with a 72-pixel bar.
                    if (localRect.top > 0) {
                        heightDifference -=statusBarHeight;
                    }
                    // Writes when no positive height is stored yet or when the stored one differs
                    // from this reading.
                    if (ProfileEditUtils.getKeyboardHeight(context) > 0) {
                        if(ProfileEditUtils.getKeyboardHeight(context) != heightDifference) {
                            ProfileEditUtils.saveKeyboardHeight(context, heightDifference);
                        }
                    } else {
                        ProfileEditUtils.saveKeyboardHeight(context, heightDifference);
                    }
                    // After this, later layouts no longer update the stored height through this
                    // listener.
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero old width or height marks the first layout, which is not a keyboard change and is
        // skipped.
        if (0 != oldw && 0 != oldh) {
            if (h < oldh) {
                // The shrink is taken as the keyboard height, e.g. going from 1800 to 1000 gives
                // 800.
                int keyboardHeight = oldh - h;
                this.keyboardShown = true;
                // This route only fills in a missing height and never replaces a positive stored
                // value.
                if (ProfileEditUtils.getKeyboardHeight(getContext()) <= 0) {
                    int viewHeight = ProfileEditUtils.getKeyboardHeight(this.getContext());
                    if (viewHeight != keyboardHeight) {
                        ProfileEditUtils.saveKeyboardHeight(this.getContext(), keyboardHeight);
                    }
                }
            } else {
                this.keyboardShown = false;
            }
            if (sizeListener != null) {
                Math.abs(h - oldh);
            }
        }
    }

    public void setOnSizeChangedListener(OnSizeChangedListener listener) {
        this.sizeListener = listener;
    }

    public interface OnSizeChangedListener {
    }
}
