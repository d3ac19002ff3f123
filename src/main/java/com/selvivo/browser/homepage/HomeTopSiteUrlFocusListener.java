/*
 * When the address input gains focus, moves the caret to the end and makes the clear button's
 * visibility match whether the input holds text. Showing the button calls
 * updateConfirmButton(true) and hiding it calls updateConfirmButton(false). When focus is lost, a
 * visible button is hidden with the same false call. HomeTopSiteUrlWatcher uses the same pairing.
 */
package com.selvivo.browser.homepage;

import android.text.Editable;
import android.text.TextUtils;
import android.view.View;

final class HomeTopSiteUrlFocusListener implements View.OnFocusChangeListener {
    final HomeTopSiteAddActivity this_;

    HomeTopSiteUrlFocusListener(HomeTopSiteAddActivity activity) {
        this.this_ = activity;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            if (this_.urlInput != null) {
                Editable text = this_.urlInput.getText();
                // Null text counts as length 0, so the caret goes to the start.
                int length = text == null ? 0 : text.length();
                this_.urlInput.setSelection(length);
                if (this_.clearButton != null) {
                    boolean empty;
                    if (text == null) {
                        empty = true;
                    } else {
                        empty = TextUtils.isEmpty(text.toString());
                    }
                    if (empty) {
                        // 0 is View.VISIBLE; updateConfirmButton runs only when the button
                        // actually changes.
                        if (this_.clearButton.getVisibility() == 0) {
                            this_.clearButton.setVisibility(View.GONE);
                            this_.updateConfirmButton(false);
                        }
                    } else if (this_.clearButton.getVisibility() != 0) {
                        this_.clearButton.setVisibility(View.VISIBLE);
                        this_.updateConfirmButton(true);
                    }
                }
            }
        } else if (this_.clearButton != null && this_.clearButton.getVisibility() == 0) {
            this_.clearButton.setVisibility(View.GONE);
            this_.updateConfirmButton(false);
        }
    }
}
