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
 * Stand-in for the BGA banner library's banner (members renamed as the project uses them): a
 * pager of local images. Views b_3 (enter) and a_3 (skip) are shown on the last page only; the
 * click listener d tells listener c_3.
 */
public class BGABanner extends FrameLayout {
    /** Enter/skip listener. */
    public d c_3;
    /** Enter view, shown on the last page. */
    public View b_3;
    /** Skip view, hidden on the last page. */
    public View a_3;
    public final View.OnClickListener d = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (c_3 != null) {
                c_3.a();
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
    public void a(final BannerSize size, final ImageView.ScaleType scaleType, final int... resIds) {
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
        if (b_3 != null) {
            b_3.setVisibility(last ? VISIBLE : GONE);
        }
        if (a_3 != null) {
            a_3.setVisibility(last ? GONE : VISIBLE);
        }
    }

    /** Enter/skip listener. */
    public interface d {
        void a();
    }
}
