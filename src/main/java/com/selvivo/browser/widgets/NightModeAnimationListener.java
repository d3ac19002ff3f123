/*
 * Finishes a night-mode transition when its view Animation ends by hiding the four overlay views
 * of the NightModeLayout and then the layout itself. When switching on, it may then reveal a
 * brightness-adjust panel on the BrowserHomeController. The panel appears only while a stored
 * preference flag is false, and the flag is written when the panel is first inflated from its lazy
 * stub.
 */
package com.selvivo.browser.widgets;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.Animation;

import unnamed.BrightnessCallbackImpl;
import unnamed.BrowserHomeController;
import unnamed.PrefsHelper;

public final class NightModeAnimationListener
        implements Animation.AnimationListener {
    final NightModeLayout layout;
    /**
     * True when the transition turns night mode on; only then can the brightness panel be shown.
     */
    final boolean show;
    public NightModeAnimationListener(NightModeLayout layout, boolean show) {
        this.layout = layout;
        this.show = show;
    }

    public final void onAnimationStart(Animation animation) {
    }

    public final void onAnimationEnd(Animation animation) {
        if (layout.nightMaskView != null) {
            layout.nightMaskView.setVisibility(View.GONE);
        }
        if (layout.nightFadeView != null) {
            layout.nightFadeView.setVisibility(View.GONE);
        }
        if (layout.nightBrightView != null) {
            layout.nightBrightView.setVisibility(View.GONE);
        }
        if (layout.nightShadeView != null) {
            layout.nightShadeView.setVisibility(View.GONE);
        }
        layout.setVisibility(View.GONE);
        // With no home controller attached, the transition ends here and no panel is considered.
        if (layout.apusMainUi != null) {
            BrowserHomeController homeController = layout.apusMainUi;
            boolean show = this.show;
            boolean hasShown = PrefsHelper.getBoolean(homeController.context, "sp_key_has_show_adjuest_nightmode_brightness_view", false);
            // The brightness hint is only offered the first time night mode is turned on
            if (show && !hasShown) {
                if (homeController.brightnessLayout == null) {
                    // The stub is inflated and the callback attached only once; later calls reuse
                    // the existing panel.
                    homeController.brightnessLayout = (AdjustNightModeBrightnessLayout) homeController.lazyStub.inflate();
                    homeController.brightnessLayout.setCallback(new BrightnessCallbackImpl(homeController));
                    PrefsHelper.putBoolean
                    (homeController.context, "sp_key_has_show_adjuest_nightmode_brightness_view", true);
                }
                homeController.brightnessLayout.setVisibility(View.VISIBLE);
                homeController.brightnessLayout.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                // Fades the panel in from fully transparent to opaque over 400 ms.
                ObjectAnimator animator = ObjectAnimator.ofFloat(homeController.brightnessLayout, View.ALPHA, 0.0f, 1.0f);
                animator.setDuration(400);
                animator.start();
                // Any pending message 8 is removed before a new one is posted 8000 ms later, so
                // repeated transitions keep a single delayed message instead of stacking several.
                homeController.uiHandler.removeMessages(8);
                homeController.uiHandler.sendEmptyMessageDelayed(8, 8000);
            }
        }
    }

    public final void onAnimationRepeat(Animation animation) {
    }
}
