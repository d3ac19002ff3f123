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

    /**
     * Consent requests (EventReporter.requestAuthorization): onGranted gets the answer and
     * returns true when it handled it; otherwise onAgree follows. onCancel when the user says no.
     */
    protected boolean onGranted(AccountInfo accountInfo) {
        return false;
    }

    protected void onAgree() {
    }

    protected void onCancel() {
    }
}
