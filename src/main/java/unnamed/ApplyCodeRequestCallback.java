/*
 * Handles the HTTP reply to a verify-code request and reports it to an ItemListener. A parsed
 * VerifyCodeBean with result 1 and code 0 goes to onItemAdded. Every other outcome goes to
 * onItemRemoved.
 */
package unnamed;

import com.selvivo.millionaire.bean.VerifyCodeBean;

import java.io.IOException;

public final class ApplyCodeRequestCallback implements HttpCallback {

    final MillionaireApiClient client;
    final ItemListener listener;

    public ApplyCodeRequestCallback(MillionaireApiClient client, ItemListener listener) {
        this.client = client;
        this.listener = listener;
    }

    @Override
    public void onFailure(IOException e) {
        // A transport failure has no bean, so the listener gets null.
        listener.onItemRemoved(null);
    }

    @Override
    public void onResponse(HttpCall call, HttpCallResponse response) {
        String json = "";
        try {
            // If the body cannot be read, json stays empty and the parse below still runs on the
            // empty string.
            json = response.body.string();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (response.isSuccessful()) {
            VerifyCodeBean data = new VerifyCodeBean();
            try {
                data = new GsonParser().fromJson(json, VerifyCodeBean.class);
            } catch (Exception e) {
                listener.onItemRemoved(null);
                return;
            }

            if (data != null) {
                if (data.getResult() == 1 && data.getCode() == 0) {
                    listener.onItemAdded(data);
                } else {
                    // A reply that parsed but has other result or code values is still passed on,
                    // so the listener can inspect it.
                    listener.onItemRemoved(data);
                }
            } else {
                listener.onItemRemoved(null);
            }
        } else {
            listener.onItemRemoved(null);
        }
    }
}
