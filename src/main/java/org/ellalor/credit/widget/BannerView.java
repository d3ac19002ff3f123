/*
 * Pages through images loaded from a list of path strings in a ViewPager, with a row of
 * radio-button dots centered at the bottom. setDatas creates the BannerPagerAdapter, a
 * PageChangeListener and the dots. The adapter builds each page through createPage, and the
 * listener keeps currentTitle and the checked dot in step with the selected page. With more than
 * one page, touching a page sets isTouching, and ResetTouchRunnable clears it two seconds after
 * release.
 */
package org.ellalor.credit.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.selvivo.browser.R;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.AnalyticsHelper;
import unnamed.ImageLoader;
import android.support.v4.view.PagerAdapter;

public class BannerView extends FrameLayout {

    private ViewPager viewPager;

    private RadioGroup radioGroup;

    /**
     * Dot ids are radioIdBase plus the page index, so page 2 gets radioIdBase + 2 and
     * onPageSelected can check it by position alone.
     */
    int radioIdBase = 0x8741;

    /**
     * Holds the last size from an AT_MOST or EXACTLY spec and keeps its earlier value (0 at first)
     * under UNSPECIFIED.
     */
    private int measuredWidth;

    private int measuredHeight;

    private BannerPagerAdapter pagerAdapter;

    private List<View> views;

    /**
     * Path of the selected page: the first entry after setDatas, then updated on each page change.
     */
    private String currentTitle;

    private List<String> datas;

    private int dotSpacing;
    private int dotSize;
    private int indicatorMargin;

    /**
     * True from ACTION_DOWN on a page until resetTask runs after release.
     */
    private AtomicBoolean isTouching = new AtomicBoolean(false);

    private ResetTouchRunnable resetTask;

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The dp sizes are converted once. At density 2 they give 4 px spacing, 10 px dots and a
        // 20 px margin, truncated by the int cast.
        dotSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        dotSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
        indicatorMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        viewPager = new ViewPager(getContext());

        // The pager is the first child, so the indicator group added later sits above it.
        addView(viewPager, generateDefaultLayoutParams());
    }

    public interface OnBannerItemClickListener {

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The super call measures the children first. The height from the spec is then written
        // back into the layout params, and setLayoutParams requests another layout pass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        if (widthMode == MeasureSpec.AT_MOST || widthMode == MeasureSpec.EXACTLY) {
            measuredWidth = widthSize;
        }
        if (heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.EXACTLY) {
            measuredHeight = heightSize;
        }

        ViewGroup.LayoutParams params;
        // Without existing params, new ones take both recorded sizes; existing params keep their
        // width and only get the height.
        if (getLayoutParams() == null) {
            params = new ViewGroup.LayoutParams(measuredWidth, measuredHeight);
        } else {
            params = getLayoutParams();
            params.height = measuredHeight;
        }
        setLayoutParams(params);
    }

    /**
     * The first call stores the list, even an empty one. Later calls rebuild only when the size
     * differs, so a same-size list with other paths leaves the old pages and the old stored list.
     */
    public void setDatas(List<String> datas) {
        if (datas == null) {
            return;
        }
        if (this.datas == null) {
            this.datas = datas;
            if (datas != null && !datas.isEmpty()) {
                setVisibility(VISIBLE);
                // Clearing first leaves exactly one PageChangeListener on the pager across
                // rebuilds.
                viewPager.clearOnPageChangeListeners();
                if (currentTitle == null) {
                    currentTitle = this.datas.get(0);
                }

                pagerAdapter = new BannerPagerAdapter();
                viewPager.setAdapter(pagerAdapter);
                viewPager.addOnPageChangeListener(new PageChangeListener());
                buildIndicators();
                return;
            }
            // If the first list is empty, any old page views are cleared and the banner is hidden
            // while keeping its space.
            if (views != null) {
                views.clear();
            }
            setVisibility(INVISIBLE);
            return;
        }

        if (this.datas.size() != datas.size()) {
            this.datas = datas;
            setVisibility(datas.isEmpty() ? INVISIBLE : VISIBLE);
            viewPager.clearOnPageChangeListeners();
            if (currentTitle == null) {
                currentTitle = this.datas.get(0);
            }

            pagerAdapter = new BannerPagerAdapter();
            viewPager.setAdapter(pagerAdapter);
            viewPager.addOnPageChangeListener(new PageChangeListener());
            buildIndicators();
        }
    }

    /**
     * The group is created and attached on the first call and reused afterwards. Each call
     * rebuilds its dots from datas with the first one checked.
     */
    private void buildIndicators() {
        if (radioGroup == null) {
            radioGroup = new RadioGroup(getContext());
            radioGroup.setGravity(Gravity.CENTER);
            radioGroup.setBackgroundDrawable(null);
            radioGroup.setOrientation(RadioGroup.HORIZONTAL);
            LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;

            layoutParams.bottomMargin = dotSize;
            addView(radioGroup, layoutParams);
        }

        // A single page or none shows no dots.
        if (datas.size() <= 1) {
            radioGroup.setVisibility(INVISIBLE);
            return;
        }
        radioGroup.setVisibility(VISIBLE);
        radioGroup.removeAllViews();

        for (int i = 0; i < datas.size(); i++) {
            RadioButton radioButton = new RadioButton(getContext());
            radioButton.setButtonDrawable(0);
            radioButton.setBackgroundResource(R.drawable.credit_checked_indicator);
            radioButton.setId(radioIdBase + i);
            // Each dot takes dotSize plus dotSpacing on both sides, so with 10 px dots and 4 px
            // spacing three dots span 3 × 18 = 54 px.
            RadioGroup.LayoutParams rdParams = new RadioGroup.LayoutParams(dotSize, dotSize);
            rdParams.leftMargin = dotSpacing;
            rdParams.rightMargin = dotSpacing;
            if (i == 0) {
                radioButton.setChecked(true);
            }
            radioGroup.addView(radioButton, rdParams);
        }

    }

    /**
     * Each page starts with a placeholder image and background color. When the image loader is
     * present, the path is loaded over the placeholder, and any exception leaves the placeholder
     * in place.
     */
    private View createPage(int position, String path) {
        ImageView imageView = new ImageView(getContext());
        imageView.setBackgroundResource(R.color.credit_page_color);
        imageView.setImageResource(R.drawable.cd_detail_place);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (AnalyticsHelper.getImageLoader() != null) {
            try {
                Drawable deafultImage = getContext().getResources().getDrawable(R.drawable.cd_detail_place);
                AnalyticsHelper.getImageLoader();
                ImageLoader.load(getContext(), imageView, path, deafultImage);
            } catch (Exception e) {
            }
        }
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // 多page的情况下, 记录触摸状态
        if (this.datas != null && this.datas.size() > 1) {
            // Returning false leaves the touch unconsumed, so the pager still receives it for
            // swiping.
            imageView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // A new press cancels a pending reset, so the flag cannot be cleared
                            // in the middle of a touch.
                            if (resetTask != null) {
                                removeCallbacks(resetTask);
                            }
                            isTouching.set(true);
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // 根据移动距离选择性取消轮播, 当前没有
                            break;
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                            // A single runnable is reused, and each release posts it with a 2000
                            // ms delay.
                            if (isTouching.get()) {
                                if (resetTask == null) {
                                    resetTask = new ResetTouchRunnable();
                                }
                                postDelayed(resetTask, 2000);
                            }
                            break;
                        default:
                            break;
                    }
                    return false;
                }
            });
        }
        return imageView;
    }

    final class ResetTouchRunnable implements Runnable {
        @Override
        public void run() {
            isTouching.set(false);
        }
    }

    final class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // The index matches the dot ids set in buildIndicators, so checking radioIdBase +
            // position keeps the dot aligned with the page.
            currentTitle = datas.get(position);

            if (radioGroup != null) {
                radioGroup.check(radioIdBase + position);
            }
        }
    }

    final class BannerPagerAdapter extends PagerAdapter {
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = createPage(position, datas.get(position));
            container.addView(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (object != null) {
                container.removeView((View) object);
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            // With no list yet the pager shows no pages.
            if (datas == null) {
                return 0;
            }
            return datas.size();
        }
    }

    /**
     * Stored by the setter; the interface declares no methods.
     */
    private OnBannerItemClickListener itemClickListener;

    public void setOnBannerItemClickListener(OnBannerItemClickListener listener) {
        itemClickListener = listener;
    }
}
