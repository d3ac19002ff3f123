/*
 * Title bar built entirely in code: a vertical LinearLayout holding a spacer as tall as the status
 * bar and a RelativeLayout bar beneath it. The constructor reads the title, optional right and
 * middle views and background from the CreditTitlebar attributes, and fills missing colours and
 * the back icon from resource ids in the CreditConfig instance. The back image and the title both
 * forward taps to the listener given to setOnBackImgClickListener. The middle view is placed
 * between the title, or the back image when there is no title, and the right view.
 */
package org.ellalor.credit.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import unnamed.CreditConfig;
import unnamed.R;
import unnamed.ViewFinder;

public class Titlebar extends LinearLayout {

    Drawable background;

    CreditConfig themeConfig;

    Resources resources;

    String title;

    private View.OnClickListener backClickListener;

    private TextView titleView;

    private ImageView backImageView;

    private View rightView;

    private View middleView;

    /**
     * totalHeight is barHeight plus the status bar height, for example 48 + 24 = 72 pixels, and is
     * used as the minimum height.
     */
    int totalHeight;
    int barHeight = 0;
    int screenWidth;

    public Titlebar(Context context) {
        this(context, null);
    }

    public Titlebar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Titlebar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CreditTitlebar);

        if (a.hasValue(R.styleable.CreditTitlebar_credit_title)) {

            // The title attribute may hold a literal string or a string resource; a resource id of
            // 0 leaves title null, so no title view is created.
            if (a.peekValue(R.styleable.CreditTitlebar_credit_title).type == TypedValue.TYPE_STRING) {

                this.title = a.getString(R.styleable.CreditTitlebar_credit_title);
            } else {

                int resId = a.getResourceId(R.styleable.CreditTitlebar_credit_title, 0);

                if (resId > 0) {
                    this.title = getResources().getString(resId);
                }
            }
        }

        // -1 is the default when the attribute is missing; the view is inflated with no parent, so
        // it usually has no layout params until it is added below.
        int rightViewResId = a.getResourceId(R.styleable.CreditTitlebar_credit_right_view, -1);
        if (rightViewResId != -1) {

            rightView = inflate(context, rightViewResId, null);
        }

        int middleViewResId = a.getResourceId(R.styleable.CreditTitlebar_credit_middle_view, -1);
        if(middleViewResId != -1) {

            middleView = inflate(context, middleViewResId, null);
        }

        // The same background drawable is later set on both the bar and the status bar spacer so
        // they look continuous.
        background = a.getDrawable(R.styleable.CreditTitlebar_credit_titlebar_background);
        a.recycle();

        resources = getResources();
        CreditConfig.Holder holder = null;
        // INSTANCE is reached through a null variable of the holder type; Java resolves a static
        // field by the declared type, so this does not throw.
        themeConfig = holder.INSTANCE;

        barHeight = resources.getDimensionPixelOffset(R.dimen.credit_titlebarHeight);
        totalHeight = barHeight + ViewFinder.getStatusBarHeight(getContext());
        screenWidth = resources.getDisplayMetrics().widthPixels;

        setOrientation(LinearLayout.VERTICAL);
        setMinimumHeight(totalHeight);

        View statusBarView = new View(getContext());
        LayoutParams barLp = new LayoutParams(-1, ViewFinder.getStatusBarHeight(getContext()));
        addView(statusBarView, barLp);

        RelativeLayout relativeLayout = new RelativeLayout(getContext());
        relativeLayout.setMinimumHeight(resources.getDimensionPixelOffset(R.dimen.credit_titlebarHeight));

        if (background != null) {

            relativeLayout.setBackgroundDrawable(background);
            statusBarView.setBackgroundDrawable(background);
        } else {

            // Without a background attribute, the bar and spacer use resource ids from
            // themeConfig, each falling back to credit_text_black when the id is not positive.
            int themeColorResId = themeConfig.getResourceId(16);

            relativeLayout.setBackgroundResource(themeColorResId <= 0 ? R.color.credit_text_black : themeColorResId);
            statusBarView
                    .setBackgroundResource(themeConfig.getResourceId(9) > 0 ? themeConfig
                            .getResourceId(9) : R.color.credit_text_black);
        }

        addView(relativeLayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        int backImgResId = themeConfig.getResourceId(17);
        if (backImgResId <= 0) {

            backImgResId = R.drawable.credit_back;
        }

        // 10 dp converted to pixels; at density 2 that is 20 pixels, so the back image gets 40
        // pixels of left padding and 20 on the other sides.
        int paddingHorizontal = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                getResources().getDisplayMetrics());

        // The back image's id is the anchor that the title and middle view are positioned against.
        if (backImgResId > 0) {

            backImageView = new ImageView(getContext());
            backImageView.setId(R.id.credit_titlebar_back_img);
            RelativeLayout.LayoutParams backImgLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            backImgLp.addRule(RelativeLayout.CENTER_VERTICAL);
            backImageView.setPadding(2 * paddingHorizontal, paddingHorizontal, paddingHorizontal, paddingHorizontal);
            backImageView.setImageResource(backImgResId);
            relativeLayout.addView(backImageView, backImgLp);

            backImageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    if (null != backClickListener) {

                        backClickListener.onClick(view);
                    }
                }
            });
        }

        // The title view is created only for a non-empty title from the attributes; setTitle
        // relies on it existing.
        if (!TextUtils.isEmpty(title)) {

            int titleColorResId = themeConfig.getResourceId(18);
            titleView = new TextView(getContext());
            titleView.setId(R.id.credit_titlebar_middle_tv);
            RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            titleLp.addRule(RelativeLayout.CENTER_VERTICAL);
            // RIGHT_OF keeps older platforms working; on API 17 and above END_OF is also added so
            // right-to-left layouts mirror correctly.
            titleLp.addRule(RelativeLayout.RIGHT_OF, R.id.credit_titlebar_back_img);

            if (Build.VERSION.SDK_INT >= 17) {
                titleLp.addRule(RelativeLayout.END_OF, R.id.credit_titlebar_back_img);
            }

            titleView.setText(title == null ? "" : title);
            titleView.setTextColor(titleColorResId > 0 ? resources.getColor(titleColorResId) : Color.WHITE);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    resources.getDimensionPixelSize(R.dimen.credit_title_text_size));
            relativeLayout.addView(titleView, titleLp);

            // A tap on the title does the same as the back image, calling backClickListener when
            // one is set.
            titleView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    if (null != backClickListener) {

                        backClickListener.onClick(view);
                    }
                }
            });
        }

        if (null != rightView) {

            rightView.setId(R.id.credit_titlebar_right);
            // Params from an inflated view are kept if present; otherwise wrap_content params are
            // created, then the view is pinned to the parent's right or end and centred
            // vertically.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rightView.getLayoutParams();
            if (null == lp) {

                lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
            }

            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            if(Build.VERSION.SDK_INT >= 17) {

                lp.addRule(RelativeLayout.ALIGN_PARENT_END);
            }
            lp.addRule(RelativeLayout.CENTER_VERTICAL);

            relativeLayout.addView(rightView, lp);
        }

        if(null != middleView) {

            // The middle view is full width and exactly barHeight tall, then narrowed by anchoring
            // it after the title or back image and, when present, before the right view.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, barHeight);
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            if(titleView != null) {

                lp.addRule(RelativeLayout.RIGHT_OF, R.id.credit_titlebar_middle_tv);
                if(Build.VERSION.SDK_INT >= 17) {

                    lp.addRule(RelativeLayout.END_OF, R.id.credit_titlebar_middle_tv);
                }
            } else {

                lp.addRule(RelativeLayout.RIGHT_OF, R.id.credit_titlebar_back_img);
                if(Build.VERSION.SDK_INT >= 17) {

                    lp.addRule(RelativeLayout.END_OF, R.id.credit_titlebar_back_img);
                }
            }

            if(rightView != null) {

                lp.addRule(RelativeLayout.LEFT_OF, R.id.credit_titlebar_right);

                if(Build.VERSION.SDK_INT >= 17) {

                    lp.addRule(RelativeLayout.START_OF, R.id.credit_titlebar_right);
                }
            }

            relativeLayout.addView(middleView, lp);
        }
    }

    public View getRightView() {

        return rightView;
    }

    public void setOnBackImgClickListener(View.OnClickListener backClickListener) {

        this.backClickListener = backClickListener;
    }

    /**
     * Ignores resource ids that are not positive; otherwise resolves the string and passes it to
     * setTitle(String).
     */
    public void setTitle(int resId) {

        if (resId <= 0) {

            return;
        }

        this.title = resources.getString(resId);
        setTitle(title);
    }

    /**
     * A null title is ignored and leaves the current text in place.
     */
    public void setTitle(String title) {

        if (title == null) {

            return;
        }

        this.title = title;
        titleView.setText(title);
    }

}
