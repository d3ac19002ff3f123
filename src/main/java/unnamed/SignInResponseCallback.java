/*
 * Turns the HTTP reply of the sign-in action into a SignInResponseBean for a SignInCallback. It
 * uses the same checks as the info callback: an HTTP success status, a parse with no exception, a
 * non-null bean and an integer error_code of 0. Transport errors forward the IOException message,
 * and each other failure has its own text.
 */
package unnamed;

import com.selvivo.millionaire.bean.SignInResponseBean;

import java.io.IOException;

public final class SignInResponseCallback implements HttpCallback {

    final SignInHelper helper;
    final SignInCallback callback;

    public SignInResponseCallback(SignInHelper helper, SignInCallback callback) {
        this.helper = helper;
        this.callback = callback;
    }

    @Override
    public final void onFailure(IOException iOException) {
        callback.onFailure(iOException.getMessage());
    }

    @Override
    public final void onResponse(HttpCall call, HttpCallResponse response) {
        StringBuilder stringBuilder = new StringBuilder();
        // The body is read before the status is checked. A read error leaves the text empty for
        // the parser.
        try {
            stringBuilder.append(response.body.string());
        } catch (IOException iOException) {
            iOException.printStackTrace();
        }
        if (response.isSuccessful()) {
            SignInResponseBean signInResponseBean = new SignInResponseBean();
            try {
                signInResponseBean = new GsonParser().fromJson(stringBuilder.toString(), SignInResponseBean.class);
            } catch (Exception e) {
                callback.onFailure(e.getMessage());
                return;
            }
            if (signInResponseBean == null) {
                callback.onFailure("response data transform error");
                return;
            } else if (signInResponseBean.getError_code() == 0) {
                callback.onSuccess(signInResponseBean);
                return;
            } else {
                callback.onFailure("request response data error");
                return;
            }
        }
        callback.onFailure("response not successful");
    }
}
