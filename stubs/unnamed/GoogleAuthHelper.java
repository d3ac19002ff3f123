// Stand-in for the Google sign-in flow (Play services, not part of this build); see AuthContext.
package unnamed;

import android.content.Intent;

public class GoogleAuthHelper {
    /**
     * True while the sign-in screen is up; the stand-in has none.
     */
    public boolean inProgress;
    /**
     * The callback of a flow that has not answered yet; the stand-in answers at once.
     */
    public AuthCallback pendingCallback;

    public GoogleAuthHelper(AuthContext context) {
    }

    public void start(AuthCallback callback) {
        AuthContext.run(2, callback);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
