/*
 * A narrow native ad card for the home page. It starts hidden and exposes its title, icon, body,
 * call-to-action and container views for other code to fill. A close button, wired only when the
 * ad config allows it, hides the card again.
 */
package com.selvivo.browser.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvivo.browser.R;

import org.galvalor.stark.nativeads.NativeAdContainer;

import unnamed.AdConfigStore;
import unnamed.BdUtils;

public class HomeNarrowAdView extends FrameLayout implements View.OnClickListener {
    public Context context;
    public TextView titleView;
    public ImageView iconView;
    public TextView bodyView;
    public NativeAdContainer adContainer;
    private View closeView;

    public TextView ctaView;
    private FrameLayout mediaContainer;

    public HomeNarrowAdView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public HomeNarrowAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {
        inflate(context, R.layout.browser_home_native_ad_layout, this);
        // Full parent width, height wrapping its content, centred.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));

        titleView = findViewById(R.id.text_title);
        iconView = findViewById(R.id.image_icon);
        bodyView = findViewById(R.id.text_description);
        adContainer = findViewById(R.id.ad_native_container);

        // The close button is wired only when "home.app.ad.close.show" reads 1, which is the
        // default. Otherwise closeView stays null and this class handles no close click.
        boolean isCloseShow = AdConfigStore.getInstance(context).getInt("home.app.ad.close.show", 1) == 1;
        if (isCloseShow) {
            closeView = findViewById(R.id.main_ad_close);
            closeView.setOnClickListener(this);
        }

        ctaView = findViewById(R.id.cta_button);
        mediaContainer = findViewById(R.id.ad_cover_image);

        // Stays hidden until code outside this class makes it visible.
        setVisibility(GONE);
        updateMediaWidth();
    }


    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        // Hides the card, its native container and the close button; the null checks allow for a
        // missing container or close view.
        if (v.getId() == R.id.main_ad_close) {
            setVisibility(GONE);
            if (adContainer != null) {
                adContainer.setVisibility(GONE);
            }
            if (closeView != null) {
                closeView.setVisibility(GONE);
            }
        }
    }

    public final void updateMediaWidth() {
        // Changes the existing layout params in place: the width becomes the screen width minus 24
        // dp, centred. At 1080 px and density 3 that is 1008 px.
        LayoutParams params = (LayoutParams) mediaContainer.getLayoutParams();
        // 横向24 dp
        params.width = BdUtils.getScreenWidth(context) - BdUtils.dpToPx(context, 24);
        params.gravity = Gravity.CENTER_HORIZONTAL;
    }
}
