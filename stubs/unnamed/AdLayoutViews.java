// Stand-in for the native ad front end's view holder (part of the ad SDK that is not rebuilt): the
// views of one bound ad layout, found from an AdViewBinder's ids, that the network adapters hand to
// their SDKs.
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class AdLayoutViews {
    public View rootView;
    public View titleView;
    public View bodyView;
    public View callToActionView;
    public View iconView;
    public ViewGroup mediaContainer;
    public ViewGroup adChoicesContainer;
    public List<View> clickableViews;
}
