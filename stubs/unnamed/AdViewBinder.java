// Stand-in for the native ad front end's view binder (part of the ad SDK that is not rebuilt): which views
// of an ad layout show which asset. The stand-in only uses the root view, to route clicks.
package unnamed;

import android.view.View;

public final class AdViewBinder {
    public final View rootView;

    AdViewBinder(Builder builder) {
        rootView = builder.rootView;
    }

    public static final class Builder {
        final View rootView;
        // Callers name the same asset views differently; the stand-in binds none of them.
        public int titleId, titleViewId, textId, bodyId, bodyTextId, summaryId, summaryViewId, callToActionId,
                installViewId, headerId, iconId, iconImageId, iconViewId, mainImageId, mediaViewId, containerId,
                adChoiceId, adChoiceViewId, adChoiceContainerId, adLabelId;

        public Builder(View rootView) {
            this.rootView = rootView;
        }

        public AdViewBinder build() {
            return new AdViewBinder(this);
        }
    }
}
