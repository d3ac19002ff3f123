// Stand-in for the Facebook login flow (Facebook SDK, not part of this build); see AuthContext.
package unnamed;

import android.app.Activity;
import android.content.Intent;

public class FacebookAuthHelper {
    public FacebookAuthHelper(Activity activity) {
    }

    public void start(AuthCallback callback) {
        AuthContext.run(3, callback);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
