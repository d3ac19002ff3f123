package unnamed;

/**
 * Result of a sign-in service flow (Facebook, Google, AccountKit): onStart, then onSuccess with
 * the token the service issued or onError.
 */
public abstract class AuthCallback {
    public void onStart() {
    }

    public void onSuccess(String token) {
    }

    public void onError(String message) {
    }
}
