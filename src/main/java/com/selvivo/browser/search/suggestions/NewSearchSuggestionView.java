/*
 * Shows search suggestions as rows in a vertical layout. setSuggestions removes the old rows and
 * builds one row per item with a non-empty title. Each row sends taps on its text or on its
 * trailing arrow to the listener as a click or a select. Text colours come from the nightMode
 * field at the moment a row is built, so a theme change reaches existing rows only when
 * setSuggestions rebuilds them.
 */
package com.selvivo.browser.search.suggestions;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import unnamed.DisplayUtils;
import unnamed.SuggestionResponse;

/**
 * The suggestion service's completions under the address bar, one row each: tapping the text
 * opens the suggestion, tapping the arrow at its end picks it.
 */
public class NewSearchSuggestionView extends LinearLayout {

    /**
     * Both callbacks get the row's title. Which one runs depends only on whether the text or the
     * arrow was tapped.
     */
    public interface OnSuggestionItemClickListener {
        void onSuggestionClick(String title);

        void onSuggestionSelect(String title);
    }

    /**
     * May be null or replaced at any time. Rows read this field when they are tapped, so rows
     * built earlier still reach the newest listener.
     */
    private OnSuggestionItemClickListener listener;
    private boolean nightMode;

    public NewSearchSuggestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnSuggestionItemClickListener(OnSuggestionItemClickListener listener) {
        this.listener = listener;
    }

    public void setSuggestions(List<SuggestionResponse.Item> items) {
        // Old rows are removed first, so a null list leaves the view empty instead of showing
        // stale suggestions.
        removeAllViews();
        if (items == null) {
            return;
        }
        for (SuggestionResponse.Item item : items) {
            // Null and empty titles are skipped, so there can be fewer rows than items.
            if (!TextUtils.isEmpty(item.title)) {
                addView(createRow(item.title));
            }
        }
    }

    private View createRow(final String title) {
        Context context = getContext();
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(DisplayUtils.dpToPx(context, 16.0F), 0, DisplayUtils.dpToPx(context, 8.0F), 0);
        // Full width with a fixed 48 dp height. The 16 dp left and 8 dp right padding fall inside
        // that size.
        row.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, 48.0F)));
        TextView text = new TextView(context);
        text.setText(title);
        text.setSingleLine(true);
        text.setEllipsize(TextUtils.TruncateAt.END);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        text.setTextColor(nightMode ? 0xff919ea9 : 0xff222222);
        text.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSuggestionClick(title);
                }
            }
        });
        // Width 0 with weight 1 lets the text fill whatever space the 40 dp arrow leaves, and the
        // ellipsis cuts long titles at the end.
        row.addView(text, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
        text.setGravity(Gravity.CENTER_VERTICAL);
        TextView pick = new TextView(context);
        pick.setText("\u2196");
        pick.setGravity(Gravity.CENTER);
        pick.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        pick.setTextColor(nightMode ? 0xff656972 : 0xff9e9e9e);
        pick.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSuggestionSelect(title);
                }
            }
        });
        row.addView(pick, new LayoutParams(DisplayUtils.dpToPx(context, 40.0F), ViewGroup.LayoutParams.MATCH_PARENT));
        return row;
    }

    /**
     * Night colours for rows made from now on.
     */
    public void refreshTheme(boolean nightMode) {
        this.nightMode = nightMode;
        // Only the background repaints here. Existing rows keep the text and arrow colours they
        // were built with.
        setBackgroundColor(nightMode ? 0xff12171a : 0xffffffff);
    }
}
