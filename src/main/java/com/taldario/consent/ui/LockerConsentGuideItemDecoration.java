/*
 * Gives every item in the consent guide's list a 10 dp gap below it, converted with the popup
 * window's appContext.
 */
package com.taldario.consent.ui;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import unnamed.DimensionUtils;

public final class LockerConsentGuideItemDecoration extends RecyclerView.ItemDecoration {
    final LockerConsentGuidePopupWindow window;

    public LockerConsentGuideItemDecoration(LockerConsentGuidePopupWindow popupWindow) {
        this.window = popupWindow;
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // set replaces the zero offsets super leaves, so only the bottom side gets space.
        outRect.set(0, 0, 0, DimensionUtils.dpToPx(this.window.appContext, 10.0F));
    }
}
