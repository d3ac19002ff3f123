/*
 * Keeps one content view and up to three lazily built state views as children, and shows at most
 * one of them at a time. Each show method builds its view on first use and then hides all the
 * others through show. The bind hooks run once, right after a frame is added, so subclasses can
 * style it.
 */
package org.ellalor.credit.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import unnamed.R;

/**
 * A frame that shows one of its states: the content, a loading view, an error view (tap to
 * retry) or an empty view. The state views are made when first shown and handed to
 * bindLoadingView/bindErrorView; headerHeight keeps them below a header of that height.
 */
public class MultiStateLayout extends FrameLayout {
    protected View contentView;
    protected View loadingView;
    protected View errorView;
    protected View emptyView;
    protected int headerHeight;
    protected View.OnClickListener loadingClickListener;
    protected View.OnClickListener errorClickListener;
    private Drawable emptyDrawable;

    public MultiStateLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setContentView(View view) {
        // Replacing the content removes the old view first, so only one content child exists; -1
        // is MATCH_PARENT for both width and height.
        if (contentView != null) {
            removeView(contentView);
        }
        contentView = view;
        addView(view, new LayoutParams(-1, -1));
    }

    public void setEmptyDrawable(Drawable drawable) {
        emptyDrawable = drawable;
    }

    protected void bindLoadingView(ViewGroup loadingView) {
    }

    protected void bindErrorView(ViewGroup errorView) {
    }

    public void showContent() {
        // If no content view was ever set, this hides every state view and shows nothing.
        show(contentView);
    }

    public void showLoading() {
        if (loadingView == null) {
            FrameLayout frame = new FrameLayout(getContext());
            frame.addView(new ProgressBar(getContext()), new LayoutParams(-2, -2, Gravity.CENTER));
            loadingView = add(frame);
            // The hook gets the frame after it has been added, so a subclass can add views or
            // listeners to it; it runs only once per layout.
            bindLoadingView(frame);
        }
        show(loadingView);
    }

    public void hideLoading() {
        // Acts only while loading is visible, so a call made after showError or showEmpty leaves
        // that state in place.
        if (loadingView != null && loadingView.getVisibility() == VISIBLE) {
            showContent();
        }
    }

    public void showError() {
        if (errorView == null) {
            FrameLayout frame = new FrameLayout(getContext());
            frame.addView(text(getContext().getString(R.string.credit_load_failed)), new LayoutParams(-2, -2, Gravity.CENTER));
            errorView = add(frame);
            bindErrorView(frame);
        }
        show(errorView);
    }

    public void showEmpty() {
        if (emptyView == null) {
            TextView text = text("");
            // The drawable is read only when the empty view is first built, so setEmptyDrawable
            // after the first showEmpty has no effect.
            text.setCompoundDrawablesWithIntrinsicBounds(null, emptyDrawable, null, null);
            FrameLayout frame = new FrameLayout(getContext());
            frame.addView(text, new LayoutParams(-2, -2, Gravity.CENTER));
            emptyView = add(frame);
        }
        show(emptyView);
    }

    private TextView text(String value) {
        TextView text = new TextView(getContext());
        text.setText(value);
        text.setGravity(Gravity.CENTER);
        return text;
    }

    private View add(View view) {
        LayoutParams params = new LayoutParams(-1, -1);
        // headerHeight is read when each state view is created, so it must be set before that view
        // is first shown; a value of 48 leaves the top 48 pixels free for the header.
        params.topMargin = headerHeight;
        addView(view, params);
        return view;
    }

    private void show(View shown) {
        // Null entries are skipped, so views never built are left alone.
        for (View view : new View[]{contentView, loadingView, errorView, emptyView}) {
            if (view != null) {
                view.setVisibility(view == shown ? VISIBLE : GONE);
            }
        }
    }
}
