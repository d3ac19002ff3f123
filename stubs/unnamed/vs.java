package unnamed;

// Stand-in for the image library's entry point (obfuscated Glide: vs.b(context).a(url).a(target)),
// which is not in the build. Every load fails at once, so card images stay unfetched.

import android.content.Context;
import android.graphics.drawable.Drawable;

public final class vs {
    public static vs b(Context context) {
        return new vs();
    }

    public Request a(String url) {
        return new Request();
    }

    public static final class Request {
        public void a(ada target) {
            target.a(new Exception("no image library"), (Drawable) null);
        }
    }
}
