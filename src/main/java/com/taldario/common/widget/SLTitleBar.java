/*
 * Builds a title bar from the sl_title_bar layout with a back control, a title and an optional
 * right menu icon. The back icon is chosen by layout direction. When sl_bar_back_visible is true,
 * the back control finishes the host Activity by default. Setters change the title, background,
 * back click handler and right menu afterwards.
 */
package com.taldario.common.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvivo.browser.R;
import unnamed.DimensionUtils;

/**
 * App title bar.
 */
public class SLTitleBar extends RelativeLayout {
    private LinearLayout titleBarRoot;
    private View backArrow;
    private TextView titleView;
    private View rightMenuView;
    private ImageView rightMenuIcon;
    private ImageView backIcon;
    private OnTitleBarBackListener titleBarBackListener;

    public SLTitleBar(Context context) {
        this(context, null);
    }

    public SLTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SLTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, R.layout.sl_title_bar, this);
        titleBarRoot = (LinearLayout) findViewById(R.id.ll_root);
        backArrow = findViewById(R.id.title_bar_back_arrow);
        titleView = (TextView) findViewById(R.id.title_bar_title);
        rightMenuView = findViewById(R.id.title_bar_right_menu);
        rightMenuIcon = (ImageView) findViewById(R.id.iv_right_menu);
        backIcon = (ImageView) findViewById(R.id.back_icon);
        // In right-to-left layouts the right-pointing icon is used, so the back arrow points
        // toward the start edge.
        if (DimensionUtils.isRtl()) {
            backIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_right));
        } else {
            backIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_back));
        }

        TypedArray titleBarStyle = context.obtainStyledAttributes(attrs, R.styleable.SLTitleBar);
        // The finally block recycles the attribute array even if reading or applying an attribute
        // throws.
        try {
            setTitle(titleBarStyle.getString(R.styleable.SLTitleBar_sl_bar_title));

            boolean isShowBackView = titleBarStyle.getBoolean(R.styleable
                    .SLTitleBar_sl_bar_back_visible, false);
            if (isShowBackView) {
                backArrow.setVisibility(VISIBLE);
                setOnBackClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This finishes only when the view's own context is an Activity. A
                        // wrapping context is not unwrapped, so in that case the click does
                        // nothing.
                        if (getContext() instanceof Activity) {
                            ((Activity) getContext()).finish();
                        }
                    }
                });
            } else {
                backArrow.setVisibility(GONE);
            }
        } finally {
            titleBarStyle.recycle();
        }
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }


    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    public void setBgColor(int color) {
        if (titleBarRoot != null) {
            titleBarRoot.setBackgroundColor(color);
        }
    }

    /**
     * Replaces any listener on the back control, including the default finish handler. It does not
     * change the control's visibility.
     */
    public void setOnBackClickListener(OnClickListener listener) {
        backArrow.setOnClickListener(listener);
    }

    public void setOnTitleBarBackListener(OnTitleBarBackListener listener) {
        this.titleBarBackListener = listener;
    }

    /**
     * Setting an image also makes the right menu container visible. No method in this class hides
     * it again.
     */
    public void setRightMenuBtnImageResource(int resId) {
        if (rightMenuIcon != null) {
            rightMenuIcon.setImageResource(resId);
        }
        if (rightMenuView != null) {
            rightMenuView.setVisibility(VISIBLE);
        }
    }

    public void setRightMenuBtnClickListener(OnClickListener listener) {
        if (rightMenuIcon != null) {
            // The listener goes on the icon, not on the container, so only taps on the icon itself
            // are delivered.
            rightMenuIcon.setOnClickListener(listener);
        }
    }


    public interface OnTitleBarBackListener {
    }
}
