/*
 * Shows the activity's recommend view only while the soft keyboard is up and the address input has
 * focus, and hides it in every other case. It re-checks on each global layout pass using the
 * activity's rootLayout, urlInput and recommendView. A null recommendView is skipped.
 */
package com.selvivo.browser.homepage;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

final class HomeTopSiteKeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final HomeTopSiteAddActivity this_;

    HomeTopSiteKeyboardLayoutListener(HomeTopSiteAddActivity activity) {
        this.this_ = activity;
    }

    @Override
    public final void onGlobalLayout() {
        Rect visibleFrame = new Rect();
        this_.rootLayout.getWindowVisibleDisplayFrame(visibleFrame);
        int screenHeight = this_.rootLayout.getRootView().getHeight();
        // Example: root 1920 and visible frame 72–1100 give 892, above the 100 threshold. With the
        // frame reaching 1920, the gap is 72.
        int heightDiff = screenHeight - (visibleFrame.bottom - visibleFrame.top);
        // A large gap between root and visible frame means the soft keyboard is shown
        if (heightDiff > 100) {
            // Keyboard up for another field: hide the suggestions.
            if (!this_.urlInput.hasFocus()) {
                if (this_.recommendView != null && this_.recommendView.getVisibility() == View.VISIBLE) {
                    this_.recommendView.setVisibility(View.GONE);
                }
                return;
            }
            // Each change is made only when the visibility actually differs.
            if (this_.recommendView != null && this_.recommendView.getVisibility() == View.GONE) {
                this_.recommendView.setVisibility(View.VISIBLE);
            }
        } else if (this_.recommendView != null && this_.recommendView.getVisibility() == View.VISIBLE) {
            this_.recommendView.setVisibility(View.GONE);
        }
    }
}
