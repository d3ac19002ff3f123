/*
 * Turns the HTTP reply of the credit request into a GetCreditResponseBean for a SignInCallback.
 * Success needs an HTTP success status, a parse with no exception, a non-null bean and an
 * error_code equal to the string "0". Each other outcome calls onFailure with its own message, and
 * transport errors pass the IOException message through.
 */
package unnamed;

import android.text.TextUtils;

import com.selvivo.millionaire.bean.GetCreditResponseBean;

import java.io.IOException;

public final class CreditResponseCallback implements HttpCallback {

    final SignInHelper helper;
    final SignInCallback callback;

    public CreditResponseCallback(SignInHelper helper, SignInCallback callback) {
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
            // The body is read before the status is checked. If reading fails, the buffer stays
            // empty and the empty text goes to the parser.
            stringBuilder.append(response.body.string());
        } catch (IOException iOException) {
            iOException.printStackTrace();
        }
        if (response.isSuccessful()) {
            GetCreditResponseBean getCreditResponseBean = new GetCreditResponseBean();
            try {
                getCreditResponseBean = new GsonParser().fromJson(stringBuilder.toString(), GetCreditResponseBean.class);
            } catch (Exception e) {
                callback.onFailure(e.getMessage());
                return;
            }
            if (getCreditResponseBean == null) {
                callback.onFailure("requestCredit response data transform error");
                return;
            } else if (TextUtils.equals(getCreditResponseBean.getError_code(), "0")) {
                callback.onSuccess(getCreditResponseBean);
                return;
            } else {
                callback.onFailure("requestCredit request response data error");
                return;
            }
        }
        callback.onFailure("requestCredit response not successful");
    }
}
