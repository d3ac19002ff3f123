/*
 * Decodes an HTTP reply into a NationCodeBean and passes it to a ValueListener. Transport errors,
 * a bad status, parse exceptions and null results are turned into onFailure messages.
 */
package unnamed;

import com.selvivo.millionaire.bean.NationCodeBean;

import java.io.IOException;

public final class NationCodeCallback implements HttpCallback {
    final MillionaireApiClient client;
    final ValueListener callback;

    public NationCodeCallback(MillionaireApiClient client, ValueListener callback) {
        this.client = client;
        this.callback = callback;
    }

    @Override
    public void onFailure(IOException http_exception) {
        this.callback.onFailure(http_exception.getMessage());
    }

    @Override
    public void onResponse(HttpCall call, HttpCallResponse response) {
        String responseBody = "";
        try {
            // An unreadable body leaves responseBody empty, and the parse below still runs on it.
            responseBody = response.body.string();
        } catch (IOException exception) {
            exception.printStackTrace();
        }
        if (response.isSuccessful()) {
            NationCodeBean resultObj = new NationCodeBean();
            try {
                resultObj = new GsonParser().fromJson(responseBody, NationCodeBean.class);
            } catch (Exception exception) {
                this.callback.onFailure(exception.getMessage());
                return;
            }
            // Unlike the home-page request, no result or code check is made here: any non-null
            // bean is delivered.
            if (resultObj == null) {
                this.callback.onFailure("response data transform error");
            } else {
                this.callback.onResult(resultObj);
            }
        } else {
            this.callback.onFailure("response not successful");
        }
    }
}
