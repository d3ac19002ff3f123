/*
 * Handles the server reply for a batch of credit list updates and marks the whole batch succeeded
 * or failed through CreditListUpdater. Both handleResult and parseResponse return null, so the
 * outcome is seen only through those mark calls.
 */
package unnamed;

import android.content.Context;

import java.util.List;

import org.json.JSONObject;

public final class CreditResponseHandler extends BaseCreditParser {
    List<CreditListUpdater> items;
    Context context;

    public CreditResponseHandler(Context context, List<CreditListUpdater> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public final HttpRequest handleResult(HttpRequest result) {
        return null;
    }

    @Override
    public final String parseResponse(String response) {
        if (response != null && !response.isEmpty()) {
            try {
                JSONObject json = new JSONObject(response);
                // Both 0 and a missing error_code, which defaults to -4112, count as success. A
                // non-empty body with any other code, or one that is not valid JSON, falls through
                // to markFailed.
                int errno = json.optInt("error_code", -4112);
                if (errno == 0 || errno == -4112) {
                    CreditListUpdater.markSucceeded(this.context, this.items);
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        CreditListUpdater.markFailed(this.context, this.items);
        return null;
    }

    @Override
    public final Object handleObject(Object object) {
        // Arguments that are not an HttpRequest throw ClassCastException.
        return this.handleResult((HttpRequest) object);
    }
}
