// Stand-in for the sign-in services' client context (Facebook login, Google sign-in and
// AccountKit are outside SDKs that are not part of this build). No service is reachable, so a
// flow fails unless a test has signed in for that account type with signInForTest.
package unnamed;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AuthContext {
    private static final Map<Integer, String> TOKENS = new HashMap<>();
    public final Activity activity;

    public AuthContext(Activity activity) {
        this.activity = activity;
    }

    /**
     * Makes the next flows of accountType (2 Google, 3 Facebook, 5 email, 6 phone) succeed with
     * token; null signs out again.
     */
    public static synchronized void signInForTest(int accountType, String token) {
        if (token == null) {
            TOKENS.remove(accountType);
        } else {
            TOKENS.put(accountType, token);
        }
    }

    /**
     * Runs one flow: onStart, then onSuccess(token) or onError("not signed in").
     */
    static void run(int accountType, AuthCallback callback) {
        String token;
        synchronized (AuthContext.class) {
            token = TOKENS.get(accountType);
        }
        callback.onStart();
        if (token == null) {
            callback.onError("not signed in");
        } else {
            callback.onSuccess(token);
        }
    }
}
