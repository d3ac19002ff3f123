package unnamed;

import com.selvivo.millionaire.bean.GetCreditResponseBean;

import java.io.IOException;

/** The credit balance reply (v2/user/score), read into a GetCreditResponseBean. */
public final class ScoreRequestCallback implements HttpCallback {

    final SignInHelper helper;
    final ResultCallback2 callback;

    public ScoreRequestCallback(SignInHelper helper, ResultCallback2 callback) {
        this.helper = helper;
        this.callback = callback;
    }

    @Override
    public final void onFailure(IOException iOException) {
        callback.onFailure(iOException.getMessage());
    }

    /**
     * The body is read once, and a read error leaves the buffer empty. Only a successful status
     * with error_code 0 reaches onSuccess. A null parse, a non-zero code or a bad status gives its
     * own failure message.
     */
    @Override
    public final void onResponse(HttpCall call, HttpResponse2 response) {
        StringBuilder stringBuilder = new StringBuilder();
        try {
            stringBuilder.append(response.body.string());
        } catch (IOException iOException) {
            iOException.printStackTrace();
        }
        if (response.isSuccessful()) {
            GetCreditResponseBean creditBean = new GetCreditResponseBean();
            try {
                creditBean = new GsonParser().fromJson(stringBuilder.toString(), GetCreditResponseBean.class);
            } catch (Exception e) {
                callback.onFailure(e.getMessage());
            }
            if (creditBean == null) {
                callback.onFailure("response data transform error");
                return;
            } else if (creditBean.getError_code() == 0) {
                callback.onSuccess(creditBean);
                return;
            } else {
                callback.onFailure("request response data error");
                return;
            }
        }
        callback.onFailure("response not successful");
    }
}
