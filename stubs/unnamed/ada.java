package unnamed;

// Stand-in for the image library's simple target (obfuscated Glide SimpleTarget).

import android.graphics.drawable.Drawable;

public abstract class ada {
    public void a(Exception e, Drawable errorDrawable) {
    }

    public abstract void a(Object resource, aco animation);
}
