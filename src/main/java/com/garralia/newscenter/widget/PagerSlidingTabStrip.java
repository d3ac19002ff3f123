/*
 * Builds a row of equal-width text tabs inside a horizontal scroller and keeps it in step with a
 * ViewPager. setViewPager detaches the strip's own listener from any earlier pager, attaches it to
 * the new one, rebuilds the tabs from the adapter and selects the current page. That listener
 * stores the scroll position and offset for onDraw, marks and centres the selected tab through
 * select, and then forwards each event to the delegate. onDraw paints an optional one-pixel
 * underline and an indicator placed between the current and next tab. The colour setters update
 * existing tabs or the next draw.
 */
package com.garralia.newscenter.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One tab per page of a ViewPager, from the adapter's page titles, with an indicator under the
 * selected tab that follows the pager's scrolling. Tapping a tab selects its page. Pages of the
 * pager are reported to the listener set with setOnPageChangeListener.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    /**
     * The strip's only child; the child at index i is the tab for page i, which select and onDraw
     * rely on.
     */
    private final LinearLayout tabs;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Converted from dp to pixels once: 2 dp at density 3 gives 6 px.
     */
    private final int indicatorHeight;
    private final int tabPadding;
    private ViewPager pager;
    /**
     * Optional; gets every pager event only after the strip has handled it.
     */
    private ViewPager.OnPageChangeListener delegate;
    private ColorStateList textColor = ColorStateList.valueOf(0xff666666);
    private int indicatorColor = 0xff7e7ee3;
    private int underlineColor = 0x1a000000;
    private boolean drawUnderline = true;
    /**
     * Page at the left edge of the current scroll; with scrollOffset, the fraction of the way to
     * the next page, it places the indicator.
     */
    private int scrollPosition;
    private float scrollOffset;

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Stored before invalidate so the redraw uses the new position.
            scrollPosition = position;
            scrollOffset = positionOffset;
            invalidate();
            if (delegate != null) {
                delegate.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Runs before the delegate so the delegate already sees the new tab selected.
            select(position);
            if (delegate != null) {
                delegate.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (delegate != null) {
                delegate.onPageScrollStateChanged(state);
            }
        }
    };

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stretches the tab row to at least the strip's width, so the weighted tabs fill it when
        // they fit.
        setFillViewport(true);
        // Without this the scroll view may skip onDraw, and with it the indicator.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        tabPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        tabs = new LinearLayout(context);
        addView(tabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager viewPager) {
        // Otherwise the old pager would keep moving this strip.
        if (pager != null) {
            pager.removeOnPageChangeListener(pageListener);
        }
        pager = viewPager;
        // viewPager must not be null; this call dereferences it.
        pager.addOnPageChangeListener(pageListener);
        tabs.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        // A missing adapter gives zero tabs; select and onDraw then find no child and draw only
        // the underline.
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            tab.setTextColor(textColor);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tab is marked through the pager's onPageSelected callback, not directly
                    // here.
                    pager.setCurrentItem(position);
                }
            });
            // Zero width with weight 1 splits the row evenly between tabs.
            tabs.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // Starts the indicator at the new pager's page with no offset, not where the old pager
        // left it.
        scrollPosition = pager.getCurrentItem();
        scrollOffset = 0;
        select(scrollPosition);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        delegate = listener;
    }

    /**
     * Sets the selected state, which picks the selected colour from a ColorStateList, then scrolls
     * to centre the tab: left 600, width 200, strip 1000 scrolls to 600 - 400 = 200; for the first
     * tab, 0 - 400 is clamped to 0.
     */
    private void select(int position) {
        for (int i = 0; i < tabs.getChildCount(); i++) {
            tabs.getChildAt(i).setSelected(i == position);
        }
        // Null for an index with no tab.
        View tab = tabs.getChildAt(position);
        if (tab != null) {
            smoothScrollTo(Math.max(0, tab.getLeft() - (getWidth() - tab.getWidth()) / 2), 0);
        }
        invalidate();
    }

    public void setTextColor(int color) {
        setTextColor(ColorStateList.valueOf(color));
    }

    public void setTextColor(ColorStateList colors) {
        // Kept so tabs built later by setViewPager get the same colours.
        textColor = colors;
        for (int i = 0; i < tabs.getChildCount(); i++) {
            ((TextView) tabs.getChildAt(i)).setTextColor(colors);
        }
    }

    public void setIndicatorColor(int color) {
        indicatorColor = color;
        invalidate();
    }

    public void setUnderlineColor(int color) {
        underlineColor = color;
        invalidate();
    }

    /** The thin line under the whole strip shows only in the default theme. */
    public void setDefaultThemeStyle(boolean defaultTheme) {
        drawUnderline = defaultTheme;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        if (drawUnderline) {
            paint.setColor(underlineColor);
            // Drawn in the tab row's coordinates, so it spans the full row, including parts
            // scrolled out of view.
            canvas.drawRect(0, height - 1, tabs.getWidth(), height, paint);
        }
        View current = tabs.getChildAt(scrollPosition);
        // No tab at scrollPosition means no indicator.
        if (current == null) {
            return;
        }
        float left = current.getLeft();
        float right = current.getRight();
        View next = tabs.getChildAt(scrollPosition + 1);
        // Slides both edges toward the next tab: current 0–200, next 200–500, offset 0.5 gives
        // 100–350.
        if (next != null && scrollOffset > 0) {
            left += (next.getLeft() - left) * scrollOffset;
            right += (next.getRight() - right) * scrollOffset;
        }
        paint.setColor(indicatorColor);
        canvas.drawRect(left, height - indicatorHeight, right, height, paint);
    }
}
