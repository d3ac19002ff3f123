/*
 * After each edit, filters the activity's suggestions by the typed address. It also shows or hides
 * the clear button, paired with updateConfirmButton, as HomeTopSiteUrlFocusListener does. Only
 * afterTextChanged does any work.
 */
package com.selvivo.browser.homepage;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

final class HomeTopSiteUrlWatcher implements TextWatcher {
    final HomeTopSiteAddActivity this_;

    HomeTopSiteUrlWatcher(HomeTopSiteAddActivity activity) {
        this.this_ = activity;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        String keyword;
        // Empty text clears the filter with null, not with an empty keyword.
        if (s == null || TextUtils.isEmpty(s.toString())) {
            this_.filterSuggestions(null);
            if (this_.clearButton != null && this_.clearButton.getVisibility() == 0) {
                this_.clearButton.setVisibility(View.GONE);
                this_.updateConfirmButton(false);
            }
        } else {
            keyword = s.toString().trim();
            // After trimming, every percent sign is removed: "  50%off " becomes "50off". Text of
            // only spaces reaches here and yields an empty keyword, not null.
            keyword = keyword.replaceAll("%", "");
            this_.filterSuggestions(keyword);
            if (this_.clearButton != null && this_.clearButton.getVisibility() != 0) {
                this_.clearButton.setVisibility(View.VISIBLE);
                this_.updateConfirmButton(true);
            }
        }
        // Runs after every edit, whatever the text.
        this_.title = "";
    }
}
