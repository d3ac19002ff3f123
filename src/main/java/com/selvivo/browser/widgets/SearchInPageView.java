/*
 * Find-in-page bar built from XML that, once inflated, wires its child views to a Callback. It
 * forwards next, previous and close taps, reports every text edit as onQueryChanged, and treats
 * Enter as a keyboard dismissal plus a logged search. Until setCallback supplies a listener, taps
 * and edits are ignored and Enter passes through to the EditText. The owner reports match counts
 * back through setMatchResult, and getSearchKey reads the current query.
 */
package com.selvivo.browser.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mopub.mobileads.banner.R;

import unnamed.StatsReporter;
import unnamed.TintedDrawable;

public class SearchInPageView extends LinearLayout implements View.OnClickListener {

    Callback listener;

    private Context appContext;

    public InputMethodManager inputMethodManager;

    private Drawable nextIconDrawable;
    private Drawable closeIconDrawable;

    public EditText searchInput;
    public TextView matchResultView;
    private LinearLayout barLayout;
    private ImageView nextButton, closeButton, prevButton;

    /**
     * Only an XML-inflation constructor is provided; child lookups wait for onFinishInflate
     * because the children are not yet attached when this runs.
     */
    public SearchInPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        appContext = context.getApplicationContext();
        inputMethodManager = (InputMethodManager) appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        Resources res = getResources();

        // Each icon is wrapped in a TintedDrawable built from the icon and the day and night
        // find_in_page color resources; the previous button takes a background drawable instead
        // and gets no tinted image.
        nextIconDrawable = new TintedDrawable(res.getDrawable(R.drawable
                .find_next_arrow_icon), res.getColor(R.color.find_in_page_img_color), res
                .getColor(R.color.night_find_in_page_img_color));

        closeIconDrawable = new TintedDrawable(res.getDrawable(R.drawable.find_page_close), res
                .getColor(R.color.find_in_page_img_color), res.getColor(R.color
                .night_find_in_page_img_color));

        nextButton = (ImageView) findViewById(R.id.next);
        nextButton.setImageDrawable(nextIconDrawable);
        closeButton = (ImageView) findViewById(R.id.close);
        closeButton.setImageDrawable(closeIconDrawable);
        prevButton = (ImageView) findViewById(R.id.previous);
        prevButton.setBackgroundResource(R.drawable.find_prev_arrow_bg);
        searchInput = (EditText) findViewById(R.id.search_input);
        matchResultView = (TextView) findViewById(R.id.match_result);
        barLayout = (LinearLayout) findViewById(R.id.ll_search_in_page_layout);

        nextButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        prevButton.setOnClickListener(this);
        // Clicks on the input and on the bar itself reach onClick's default branch and do nothing.
        // Registering a listener makes those views clickable, so taps there are consumed instead
        // of falling through to views behind the bar.
        searchInput.setOnClickListener(this);
        barLayout.setOnClickListener(this);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit, including clearing the field, triggers onQueryChanged; the else
                // branch runs only when the Editable is null, and then it hides the match count.
                if (editable != null) {
                    if (listener != null) {
                        listener.onQueryChanged();
                    }
                } else {
                    matchResultView.setVisibility(GONE);
                }
            }
        });
        searchInput.setOnFocusChangeListener(new SearchInPageFocusListener(this));
        searchInput.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Both the down and up events of one Enter press are consumed, but only the up
                // event hides the keyboard and logs a search.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    // Without a listener, the Enter key is not consumed and goes on to the
                    // EditText's default handling.
                    if (null != listener) {
                        if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                            hideKeyboard();
                            // The logged query is the text at key-up time, read through
                            // getSearchKey.
                            StatsReporter.logSearch(getSearchKey(), "keyboard", "find_in_page", "");
                        }
                        return true;
                    }
                }
                return false;
            }
        });
    }

    public void setCallback(Callback listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.next:
                if (null != listener) {
                    listener.onNextClick();
                }
                break;
            case R.id.close:
                if (null != listener) {
                    listener.onCloseClick();
                }
                break;
            case R.id.previous:
                if (null != listener) {
                    listener.onPrevClick();
                }
                break;
            default:
                break;
        }
    }

    public final void hideKeyboard() {
        try {
            // The keyboard is hidden only when the input method is active and the input exists;
            // any exception is caught and printed, so a failure here never reaches the key
            // handler.
            if (inputMethodManager != null
                    && inputMethodManager.isActive()
                    && searchInput != null) {
                inputMethodManager.hideSoftInputFromWindow(
                        searchInput.getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setMatchResult(String result) {
        if (matchResultView != null) {
            matchResultView.setText(result);
            // The count becomes visible on every call; nothing in this view hides it again except
            // the null-Editable case above.
            matchResultView.setVisibility(VISIBLE);
        }
    }

    public String getSearchKey() {
        // Returns null before onFinishInflate has found the input; otherwise returns the current
        // text, which may be empty.
        return searchInput != null ? searchInput.getText().toString() : null;
    }

    public interface Callback {

        void onNextClick();

        void onPrevClick();

        void onCloseClick();

        void onQueryChanged();
    }
}
