package com.selvivo.browser.download_v2.widgets;

import android.view.View;

/** Scrolls the breadcrumb to its last entry once it has been laid out. */
public final class FilePathIndicatorScroller implements Runnable {
    private final FilePathIndicator indicator;

    public FilePathIndicatorScroller(FilePathIndicator indicator) {
        this.indicator = indicator;
    }

    @Override
    public void run() {
        indicator.fullScroll(View.FOCUS_RIGHT);
    }
}
