package com.selvivo.browser.widgets;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Find-in-page input focus: the soft keyboard opens when the input gains focus and closes when it
 * loses it.
 */
final class SearchInPageFocusListener implements View.OnFocusChangeListener {
    final SearchInPageView view;

    SearchInPageFocusListener(SearchInPageView view) {
        this.view = view;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            if (view.inputMethodManager != null) {
                view.inputMethodManager.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
            }
        } else {
            view.hideKeyboard();
        }
    }
}
