package org.tercel.searchlocker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the search SDK's lock-screen search bar: a hint text and a search button.
 * show() shows the bar, clearText() clears its text, refresh() refreshes a bar already shown; the
 * hint is kept by the search controller.
 */
public class LockerSearchBar extends LinearLayout {
    TextView textView;
    ImageView searchButton;
    public SearchController searchController = new SearchController();

    public LockerSearchBar(Context context) {
        this(context, null);
    }

    public LockerSearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        textView = new TextView(context);
        textView.setSingleLine(true);
        addView(textView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        searchButton = new ImageView(context);
        searchButton.setImageResource(android.R.drawable.ic_menu_search);
        addView(searchButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnSearchBarClickListener(View.OnClickListener listener) {
        textView.setOnClickListener(listener);
        setOnClickListener(listener);
    }

    public void setOnSearchButtonClickListener(View.OnClickListener listener) {
        searchButton.setOnClickListener(listener);
    }

    /** The text in the bar, or "" when there is none. */
    public String getText() {
        CharSequence text = textView.getText();
        return text == null ? "" : text.toString();
    }

    /** Shows the bar. */
    public void show() {
        setVisibility(VISIBLE);
        resumeHint();
    }

    /** Clears the bar's text. */
    public void clearText() {
        textView.setText("");
    }

    /** Refreshes a bar that is already shown. */
    public void refresh() {
        resumeHint();
    }

    /** Shows the controller's current hint. */
    public void resumeHint() {
        textView.setHint(searchController.hint);
        if (searchController.listener != null) {
            searchController.listener.onHintShown(searchController.hint);
        }
    }

    /** Drops the current hint. */
    public void resetHint() {
        searchController.hint = null;
        textView.setHint(null);
    }

    /** Keeps the bar's hint and tells a listener when it is shown. */
    public static class SearchController {
        public String hint;
        public HintListener listener;
    }

    public interface HintListener {
        void onHintShown(String hint);
    }
}
