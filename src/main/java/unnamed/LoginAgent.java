/*
 * Factory.create checks the account type and builds an agent. login(listener) starts that type's
 * sign-in helper with a callback, and the token it returns is posted to user/login through send.
 * The phone-code flow needs login(Bundle) before verifyCode, because the number and nation code
 * kept by the first call go into the second. Every server reply passes through send or fail, and
 * success and failure are reported only while released is false. The host activity must pass its
 * activity and permission results on, so the helper that was started can finish.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * One way of signing in, made by Factory.create: 2 Google, 3 Facebook, 5 email and 6 phone go
 * through their sign-in service for a token and then log in to the account server with it; 8 is
 * the phone-code login, where login(Bundle{user_name,nation_code}) has the server send an SMS
 * code and verifyCode(code) logs in with it. A successful login stores the profile and
 * broadcasts LOGIN (ResultHandler).
 */
public class LoginAgent {
    /**
     * fail reports this text instead of the server's message when the code is -4114 or the message
     * is empty.
     */
    static final String NETWORK_ERROR = "Network error, please try again.";

    final Activity activity;
    final int accountType;
    /**
     * One session serves every request of this agent and keeps the application context when there
     * is one.
     */
    final LoginSession session;
    /**
     * Each helper is created only when login(listener) starts its flow and stays null otherwise,
     * so result forwarding skips helpers that never ran.
     */
    private FacebookAuthHelper facebook;
    private GoogleAuthHelper google;
    private PhoneAuthHelper accountKit;
    /**
     * Written by login(Bundle) and read by verifyCode; a later login(Bundle) call replaces both
     * values.
     */
    private String userName;
    private String nationCode;
    /**
     * Set by release and never cleared, so an agent cannot report again once released.
     */
    private boolean released;

    LoginAgent(Activity activity, int accountType) {
        this.activity = activity;
        this.accountType = accountType;
        this.session = new LoginSession(activity);
    }

    /**
     * Accepts only types 2, 3, 5, 6 and 8; for example create(activity, 4) throws with the message
     * "login type 4 unavailable".
     */
    public static class Factory {
        public static LoginAgent create(Activity activity, int accountType) throws LoginUnavailableException {
            switch (accountType) {
                case 2:
                case 3:
                case 5:
                case 6:
                case 8:
                    return new LoginAgent(activity, accountType);
                default:
                    throw new LoginUnavailableException(accountType);
            }
        }
    }

    public static class LoginAgentFactory extends Factory {
    }

    /**
     * Signs in through the sign-in service of this agent's type.
     */
    public void login(final LoginListener listener) {
        AuthCallback callback = new AuthCallback() {
            @Override
            public void onStart() {
                listener.onPrepare(accountType);
            }

            @Override
            public void onSuccess(String token) {
                // Google's token is sent as auth_code and the others' as access_token; for example
                // type 3 posts account_type=3 and access_token=<token>.
                RequestForm.Builder form = new RequestForm.Builder()
                        .add("account_type", String.valueOf(accountType))
                        .add(accountType == 2 ? "auth_code" : "access_token", token)
                        .add("timestamp", String.valueOf(System.currentTimeMillis()));
                // Passing true makes the session add LoginInterceptor's login mark to this
                // request.
                send("user/login", form.build(), true, listener);
            }

            @Override
            public void onError(String message) {
                // A sign-in service failure reaches the listener as code -100 with the service's
                // own message.
                if (!released) {
                    listener.onLoginFailed(-100, message);
                }
            }
        };
        if (accountType == 3) {
            facebook = new FacebookAuthHelper(activity);
            facebook.start(callback);
        } else if (accountType == 2) {
            google = new GoogleAuthHelper(new AuthContext(activity));
            google.start(callback);
        } else if (accountType == 5 || accountType == 6) {
            accountKit = new PhoneAuthHelper(new AuthContext(activity), accountType);
            accountKit.start(callback);
        } else {
            // Type 8 has no sign-in service and lands here, so it fails with -4115; it signs in
            // through login(Bundle) and verifyCode instead.
            listener.onLoginFailed(-4115, "Please enter your phone number first.");
        }
    }

    /**
     * Phone-code login, step one: asks the account server to send a code to user_name (the phone
     * number) under nation_code.
     */
    public void login(Bundle data, final LoginListener listener) {
        userName = data.getString("user_name");
        nationCode = data.getString("nation_code");
        RequestForm.Builder form = new RequestForm.Builder()
                .add("user_name", userName)
                .add("nation_code", nationCode)
                .add("timestamp", String.valueOf(System.currentTimeMillis()));
        // Sent with login false, so this request carries no login mark; the reply only triggers
        // the callbacks and is not kept.
        session.post("user/sendcode", form.build(), new BaseParser<Object>(session.context) {
        }, new NetRequestCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                if (!released) {
                    // Code sent is reported first, then state 1.
                    listener.onCodeSent(accountType);
                    listener.onStateChanged(1);
                }
            }

            @Override
            public void onError(int code, String message) {
                fail(listener, code, message);
            }
        }, false);
    }

    /**
     * Phone-code login, step two: logs in with the code sent to the number given to login(Bundle).
     */
    public void verifyCode(String code, LoginListener listener) {
        // Rejects the call with -4115 unless login(Bundle) has already stored a user name.
        if (TextUtils.isEmpty(userName)) {
            listener.onLoginFailed(-4115, "Please send the verify code first.");
            return;
        }
        // State 2 is reported before the request starts and is not gated by released.
        listener.onStateChanged(2);
        RequestForm.Builder form = new RequestForm.Builder()
                .add("account_type", String.valueOf(accountType))
                .add("user_name", userName)
                .add("nation_code", nationCode)
                .add("code", code)
                .add("timestamp", String.valueOf(System.currentTimeMillis()));
        // Uses the same login request path as the token flows, so a valid code ends in the same
        // success handling.
        send("user/login", form.build(), true, listener);
    }

    void send(String path, FormHttpBody form, boolean login, final LoginListener listener) {
        // ResultHandler, given the context and this agent's type, parses the login reply before
        // onSuccess runs.
        session.post(path, form, new ResultHandler(session.context, accountType), new NetRequestCallback<Object>() {
            @Override
            public void onStart() {
                listener.onLoginStart(accountType);
            }

            @Override
            public void onSuccess(Object result) {
                if (!released) {
                    listener.onLoginSuccess();
                }
            }

            @Override
            public void onError(int code, String message) {
                fail(listener, code, message);
            }
        }, login);
    }

    /**
     * Examples: (-4114, "timeout") and (401, "") both report NETWORK_ERROR, while (401, "bad
     * code") reports "bad code".
     */
    void fail(LoginListener listener, int code, String message) {
        if (!released) {
            listener.onLoginFailed(code, code == -4114 || TextUtils.isEmpty(message) ? NETWORK_ERROR : message);
        }
    }

    /**
     * Every helper that has been created gets the result; PhoneAuthHelper gets no result code.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (facebook != null) {
            facebook.onActivityResult(requestCode, resultCode, data);
        }
        if (google != null) {
            google.onActivityResult(requestCode, resultCode, data);
        }
        if (accountKit != null) {
            accountKit.onActivityResult(requestCode, data);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Only PhoneAuthHelper needs permission results, and it receives just the request code and
     * grant results.
     */
    public void handlePermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (accountKit != null) {
            accountKit.onPermissionsResult(requestCode, grantResults);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        handlePermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Called when the login screen shows again or goes away; a pending sign-in is kept.
     */
    public void refresh() {
    }

    /**
     * No more results are reported once the screen is gone.
     */
    public void release() {
        released = true;
    }
}
