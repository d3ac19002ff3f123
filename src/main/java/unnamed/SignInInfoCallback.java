/*
 * Turns the HTTP reply of the sign-in info request into a SignInInfoBean for a SignInCallback.
 * Success needs an HTTP success status, a parse with no exception, a non-null bean and an integer
 * error_code of 0. Each other case calls onFailure with its own message.
 */
package unnamed;

import com.selvivo.millionaire.bean.SignInInfoBean;

import java.io.IOException;

public final class SignInInfoCallback implements HttpCallback {

    final SignInHelper helper;
    final SignInCallback callback;

    public SignInInfoCallback(SignInHelper helper, SignInCallback callback) {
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
        try {
            // The body is read before the status is checked. On a read error the buffer stays
            // empty and that empty text is parsed.
            stringBuilder.append(response.body.string());
        } catch (IOException iOException) {
            iOException.printStackTrace();
        }
        if (response.isSuccessful()) {
            SignInInfoBean signInInfoBean = new SignInInfoBean();
            try {
                signInInfoBean = new GsonParser().fromJson(stringBuilder.toString(), SignInInfoBean.class);
            } catch (Exception e) {
                callback.onFailure(e.getMessage());
                return;
            }
            if (signInInfoBean == null) {
                callback.onFailure("response data transform error");
                return;
            } else if (signInInfoBean.getError_code() == 0) {
                callback.onSuccess(signInInfoBean);
                return;
            } else {
                callback.onFailure("request response data error");
                return;
            }
        }
        callback.onFailure("response not successful");
    }
}
