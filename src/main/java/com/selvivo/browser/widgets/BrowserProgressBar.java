package com.selvivo.browser.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * The page-load bar: a horizontal 0-100 bar in a frame. It shows a small start value as soon as a
 * load starts, follows the page's progress and hides itself once the page is complete.
 */
public class BrowserProgressBar extends FrameLayout {
    static final int START_PROGRESS = 10;
    public final Context context;
    public final ProgressBar progressView;

    public BrowserProgressBar(Context context) {
        this(context, null);
    }

    public BrowserProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        progressView = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressView.setMax(100);
        addView(progressView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setProgressBarVisible(boolean visible) {
        setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** A new load: the bar restarts from a small value when {@code fromStart}, else keeps its value. */
    public void startProgress(boolean fromStart) {
        if (fromStart || progressView.getProgress() < START_PROGRESS) {
            progressView.setProgress(START_PROGRESS);
        }
    }

    /** A load starts (the bar shows from its start value) or is over (the bar hides). */
    public void setLoading(boolean loading) {
        if (loading) {
            setProgressBarVisible(true);
            startProgress(true);
        } else {
            setProgressBarVisible(false);
        }
    }

    /** Never goes back during a load; 100 or more completes it and hides the bar. */
    public void updateProgress(int progress) {
        if (progress >= 100) {
            progressView.setProgress(100);
            setProgressBarVisible(false);
        } else if (progress > progressView.getProgress()) {
            progressView.setProgress(progress);
        }
    }

    public void setProgress(int progress) {
        updateProgress(progress);
    }

    public void release() {
        progressView.setProgress(0);
        setProgressBarVisible(false);
    }
}
