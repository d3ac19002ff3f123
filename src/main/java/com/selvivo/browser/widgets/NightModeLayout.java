/*
 * Full-screen frame that inflates night_mode_layout and exposes its four overlay views as public
 * fields, so the night-mode listeners can animate and hide them.
 */
package com.selvivo.browser.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.selvivo.browser.R;

import unnamed.BrowserHomeController;

public class NightModeLayout extends FrameLayout {
    public View nightMaskView,nightFadeView,nightBrightView,nightShadeView;
    public Context context;
    /**
     * Stays null until setApusMainUi is called; each listener checks it and skips applying the
     * mode while it is null.
     */
    BrowserHomeController apusMainUi;

    public NightModeLayout(Context context) {
        super(context);
        init(context);
    }

    public NightModeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NightModeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // findViewById returns null for a missing id, so the two setLayerType calls below require
        // both of those ids to exist in this layout.
        inflate(context, R.layout.night_mode_layout, this);
        nightMaskView = findViewById(R.id.night_mask_view);
        nightFadeView = findViewById(R.id.night_mask_view2);
        nightBrightView = findViewById(R.id.night_bright_mask);
        nightShadeView = findViewById(R.id.night_real_light);
        // Hardware layers let alpha animations on these two views run without redrawing their
        // contents on every frame.
        nightMaskView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        nightFadeView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    public void setApusMainUi(BrowserHomeController apusMainUi) {
        this.apusMainUi = apusMainUi;
    }

    public interface Callback {
        void onAnimationShow();
    }
}
