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
 * Stand-in for the search SDK's full lock-screen search layout: an input field (a_3) and a search
 * icon (b). Search on the keyboard or the icon calls the search listener; back calls the
 * back-key listener.
 */
public class LockerSearchLayout extends LinearLayout {
    public EditText a_3;
    public View b;
    /** Set while the layout is animating. */
    public boolean c;
    /** Set once the user has typed. */
    public boolean d_3;
    a backListener;
    b searchListener;

    public LockerSearchLayout(Context context) {
        this(context, null);
    }

    public LockerSearchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        a_3 = new EditText(context);
        a_3.setSingleLine(true);
        a_3.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        a_3.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                search();
                return true;
            }
        });
        addView(a_3, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        ImageView icon = new ImageView(context);
        icon.setImageResource(android.R.drawable.ic_menu_search);
        icon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        b = icon;
        addView(icon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    void search() {
        d_3 = true;
        if (searchListener != null) {
            searchListener.a();
        }
    }

    public void setOnBackKeyDownListener(a listener) {
        backListener = listener;
    }

    public void setOnSearchListener(b listener) {
        searchListener = listener;
    }

    public InputMethodManager getInputMethodManager() {
        return (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /** Called once the layout is shown: focuses the input. */
    public void c() {
        a_3.requestFocus();
    }

    /** Hides the layout and the keyboard and clears the input. */
    public void d() {
        getInputMethodManager().hideSoftInputFromWindow(a_3.getWindowToken(), 0);
        a_3.setText("");
        setVisibility(GONE);
    }

    /** Key dispatch from the lock screen; a released back key goes to the back-key listener. */
    public boolean a(int keyCode, int action) {
        if (keyCode == KeyEvent.KEYCODE_BACK && getVisibility() == VISIBLE) {
            if (action == KeyEvent.ACTION_UP && backListener != null) {
                backListener.g();
            }
            return true;
        }
        return false;
    }

    /** Back-key listener. */
    public interface a {
        void g();
    }

    /** Search listener: a() to search, b() when the layout wants the small bar back. */
    public interface b {
        void a();

        void b();
    }
}
