/*
 * Binds click listeners that report an ad click and then its click-through, and remembers each
 * bound view so unbind can clear them all. destroy also drops the root view, after which bind does
 * nothing.
 */
package unnamed;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** Routes clicks on an ad's bound views to the ad: its click report, then its click-through. */
public final class ViewClickHandler {
    private View rootView;
    private final List<View> boundViews = new ArrayList<>();

    public ViewClickHandler(View rootView) {
        this.rootView = rootView;
    }

    public void bind(View view, final BaseNativeAd ad) {
        // A null root view, as after destroy, turns binding into a no-op.
        if (view == null || rootView == null) {
            return;
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click report runs before the click-through.
                ad.onClick(v);
                ad.onClickThrough(v);
            }
        });
        boundViews.add(view);
    }

    public void register(View view, BaseNativeAd ad) {
        bind(view, ad);
    }

    public void unbind() {
        for (View view : boundViews) {
            view.setOnClickListener(null);
        }
        boundViews.clear();
    }

    public void destroy() {
        unbind();
        rootView = null;
    }
}
