package com.fantasy.guide.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.CheckedTextView;

/**
 * Stand-in for the privacy guide's option row: a checkable text that checks itself when tapped
 * and reports each change of its checked state.
 */
public class OptionView extends CheckedTextView {
    OnCheckStateChangeListener listener;

    public OptionView(Context context) {
        this(context, null);
    }

    public OptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCheckMarkDrawable(android.R.drawable.btn_radio);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setChecked(true);
            }
        });
    }

    @Override
    public void setChecked(boolean checked) {
        boolean changed = checked != isChecked();
        super.setChecked(checked);
        if (changed && listener != null) {
            listener.onCheckStateChanged(this, checked);
        }
    }

    public void setOnCheckStateChangeListener(OnCheckStateChangeListener listener) {
        this.listener = listener;
    }

    public interface OnCheckStateChangeListener {
        void onCheckStateChanged(Checkable checkable, boolean isChecked);
    }
}
