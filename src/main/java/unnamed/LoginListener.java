package unnamed;

/**
 * What a LoginAgent reports, on the main thread. Every hook does nothing unless overridden; a
 * failure goes to onLoginFailed, which by default passes it on to onLoginError and onError.
 */
public abstract class LoginListener {
    /**
     * A sign-in service is about to ask the user (before onLoginStart).
     */
    public void onPrepare(int accountType) {
    }

    /**
     * The request to the account server starts.
     */
    public void onLoginStart(int accountType) {
        onStart();
    }

    public void onStart() {
    }

    /**
     * The account server sent an SMS code (phone-code login).
     */
    public void onCodeSent(int accountType) {
    }

    /**
     * The phone-code flow moved on: 1 code sent, 2 code being checked.
     */
    public void onStateChanged(int state) {
    }

    public void onLoginProgress(int state) {
    }

    public void onLoginSuccess() {
    }

    public void onLoginCancel() {
    }

    /**
     * code -4114 is a network failure, -100 a sign-in service that did not authorize; other codes
     * are the account server's.
     */
    public void onLoginFailed(int code, String message) {
        onLoginError(code);
        onError(code, message);
    }

    public void onLoginError(int code) {
    }

    public void onError(int code, String message) {
    }
}
