package cn.bingoogolapple.bgabanner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import unnamed.BannerSize;

/**
 * Stand-in for the BGA banner library's banner: a pager of local images. The enter view is shown
 * on the last page only and the skip view on the others; guideClickListener tells guideDelegate.
 */
public class BGABanner extends FrameLayout {
    /** Enter/skip listener. */
    public GuideDelegate guideDelegate;
    /** Enter view, shown on the last page. */
    public View enterView;
    /** Skip view, hidden on the last page. */
    public View skipView;
    public final View.OnClickListener guideClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (guideDelegate != null) {
                guideDelegate.onClickEnterOrSkip();
            }
        }
    };
    final ViewPager pager;

    public BGABanner(Context context) {
        this(context, null);
    }

    public BGABanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        pager.setId(View.generateViewId());
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateButtons(position);
            }
        });
    }

    /** Shows the drawables resIds as pages, decoded within size. */
    public void setData(final BannerSize size, final ImageView.ScaleType scaleType, final int... resIds) {
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return resIds.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(getContext());
                image.setScaleType(scaleType);
                image.setImageBitmap(decode(resIds[position], size));
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        updateButtons(pager.getCurrentItem());
    }

    Bitmap decode(int resId, BannerSize size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), resId, options);
        int sample = 1;
        while (size != null && (options.outWidth / (sample * 2) >= size.maxWidth || options.outHeight / (sample * 2) >= size.maxHeight)) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeResource(getResources(), resId, options);
    }

    void updateButtons(int position) {
        PagerAdapter adapter = pager.getAdapter();
        boolean last = adapter != null && position == adapter.getCount() - 1;
        if (enterView != null) {
            enterView.setVisibility(last ? VISIBLE : GONE);
        }
        if (skipView != null) {
            skipView.setVisibility(last ? GONE : VISIBLE);
        }
    }

    /** Enter/skip listener. */
    public interface GuideDelegate {
        void onClickEnterOrSkip();
    }
}
