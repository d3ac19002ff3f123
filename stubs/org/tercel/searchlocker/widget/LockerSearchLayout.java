package org.tercel.searchlocker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the search SDK's full lock-screen search layout: an input field and a search
 * icon. Search on the keyboard or the icon calls the search listener; back calls the
 * back-key listener.
 */
public class LockerSearchLayout extends LinearLayout {
    public EditText searchInput;
    public View searchIcon;
    /** Set while the layout is animating. */
    public boolean animating;
    /** Set once a search is made. */
    public boolean searched;
    OnBackKeyDownListener backListener;
    OnSearchListener searchListener;

    public LockerSearchLayout(Context context) {
        this(context, null);
    }

    public LockerSearchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        searchInput = new EditText(context);
        searchInput.setSingleLine(true);
        searchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                search();
                return true;
            }
        });
        addView(searchInput, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        ImageView icon = new ImageView(context);
        icon.setImageResource(android.R.drawable.ic_menu_search);
        icon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        searchIcon = icon;
        addView(icon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    void search() {
        searched = true;
        if (searchListener != null) {
            searchListener.onSearch();
        }
    }

    public void setOnBackKeyDownListener(OnBackKeyDownListener listener) {
        backListener = listener;
    }

    public void setOnSearchListener(OnSearchListener listener) {
        searchListener = listener;
    }

    public InputMethodManager getInputMethodManager() {
        return (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /** Called once the layout is shown: focuses the input. */
    public void focusInput() {
        searchInput.requestFocus();
    }

    /** Hides the layout and the keyboard and clears the input. */
    public void dismiss() {
        getInputMethodManager().hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        searchInput.setText("");
        setVisibility(GONE);
    }

    /** Key dispatch from the lock screen; a released back key goes to the back-key listener. */
    public boolean dispatchKey(int keyCode, int action) {
        if (keyCode == KeyEvent.KEYCODE_BACK && getVisibility() == VISIBLE) {
            if (action == KeyEvent.ACTION_UP && backListener != null) {
                backListener.onBackKeyDown();
            }
            return true;
        }
        return false;
    }

    /** Back-key listener. */
    public interface OnBackKeyDownListener {
        void onBackKeyDown();
    }

    /**
     * Search listener: onSearch() to search, onShowSearchBar() when the layout wants the small bar
     * back.
     */
    public interface OnSearchListener {
        void onSearch();

        void onShowSearchBar();
    }
}
