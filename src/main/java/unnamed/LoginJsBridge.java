/*
 * Handles a login request from the JS bridge: a "from_source" of "million_aire" opens
 * BrowserLoginActivity with true, while a null bundle, an empty source or any other source falls
 * back to the inherited login(context).
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.selvivo.browser.account.BrowserLoginActivity;

import org.ellalor.activity.DefJSCallGameImp;

public final class LoginJsBridge extends DefJSCallGameImp {

    @Override
    public final void login(Context context, Bundle params) {
        if (params != null) {
            String fromSource = params.getString("from_source");
            if (TextUtils.isEmpty(fromSource)) {
                this.login(context);
            } else {
                switch (fromSource) {
                    case "million_aire":
                        BrowserLoginActivity.start(context, true);
                        break;
                    default:
                        this.login(context);
                        break;
                }
            }
        } else {
            this.login(context);
        }
    }

}
