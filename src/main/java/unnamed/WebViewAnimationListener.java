/*
 * Around an animation, captures the current page's content height in screen pixels and initialises
 * the bottom ad animators at the start. At the end it resets the bottom ad margin to 0, re-enables
 * bottom ad animation and, while the overlay is visible, scrolls to that height.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.webkit.WebView;

final class WebViewAnimationListener extends AnimatorListenerAdapter {

    /**
     * Stays zero unless a current WebView is found at the start, and a zero value at the end means
     * no scroll happens.
     */
    float scaledContentHeight = 0.0f;

    final BrowserHomeController controller;

    WebViewAnimationListener(BrowserHomeController controller) {
        this.controller = controller;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        if (this.controller.tabManager != null) {
            WebView webView = this.controller.tabManager.getCurrentWebView();
            if (webView != null) {
                // Content height is in CSS pixels, so multiplying by the scale gives screen
                // pixels; for example 2000 × 1.5 = 3000.
                this.scaledContentHeight = ((float) webView.getContentHeight()) * webView.getScale();
            }
        }
        BrowserHomeController.initBottomAdAnimators(this.controller);
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        BrowserHomeController.setBottomAdBottomMargin(this.controller, 0);
        this.controller.bottomAdAnimationDisabled = false;
        if (this.controller.isOverlayVisible && this.scaledContentHeight != 0.0f && this.controller.tabManager != null && this.controller.tabManager.getCurrentWebView() != null) {
            // Scrolls to the y captured at the start rather than a recomputed height, so content
            // changes during the animation do not move the target.
            this.controller.tabManager.getCurrentWebView().scrollTo(0, (int) this.scaledContentHeight);
        }
    }
}
