package unnamed;

import android.content.Context;

import org.ellalor.account.core.ui.BaseLoginActivity;

/**
 * The account as the web pages' bridge sees it: whether someone is signed in, and a way to open
 * login.
 */
public class EllalorAccountProxy {
    private final Context context;

    public EllalorAccountProxy(Context context) {
        this.context = context;
    }

    public boolean isLoggedIn() {
        return LoginChecker.isLoggedIn(context);
    }

    public void login(Context from) {
        BaseLoginActivity.start(from != null ? from : context);
    }
}
