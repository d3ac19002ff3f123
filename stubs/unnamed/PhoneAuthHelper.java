// Stand-in for the AccountKit phone (6) and email (5) flows (AccountKit SDK, not part of this
// build); see AuthContext.
package unnamed;

import android.content.Intent;

public class PhoneAuthHelper {
    private final int accountType;

    public PhoneAuthHelper(AuthContext context, int accountType) {
        this.accountType = accountType;
    }

    public void start(AuthCallback callback) {
        AuthContext.run(accountType, callback);
    }

    public void onActivityResult(int requestCode, Intent data) {
    }

    public void onPermissionsResult(int requestCode, int[] grantResults) {
    }
}
