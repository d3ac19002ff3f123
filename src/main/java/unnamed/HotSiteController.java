package unnamed;

import android.content.Context;
import android.view.View;

/**
 * The tip of the home page's hot sites: the message to show, the view it points at and the theme
 * it is shown in.
 */
public final class HotSiteController {
    public Context context;
    public View anchor;
    public String message;
    public boolean nightMode;
}
