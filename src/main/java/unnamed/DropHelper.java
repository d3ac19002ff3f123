package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import java.util.Random;

/**
 * State of the falling-coin effect: the view the coins are added to, the coin images, the random
 * sources for position and size, the last coin's layout and the fall time of each coin.
 */
public final class DropHelper {
    public Context context;
    public ViewGroup parent;
    public Drawable[] drawables;
    public Random random = new Random();
    public Random sizeRandom = new Random();
    public ViewGroup.LayoutParams layoutParams;
    public long duration = 2000L;

    public DropHelper(Context context, ViewGroup parent, Drawable[] drawables) {
        this.context = context;
        this.parent = parent;
        this.drawables = drawables;
    }
}
