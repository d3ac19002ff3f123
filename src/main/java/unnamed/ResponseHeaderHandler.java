/*
 * Reads three headers from an HttpCallResponse and mirrors them into local stores: a credit score,
 * a cash-enable flag and a user-allowed string. Each header is handled only when its value is
 * non-empty. Any exception skips the remaining headers without a trace. process and onError both
 * return null, so the handler acts only through these side effects.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import org.ellalor.credit.core.CreditDynamicReceiver;

public final class ResponseHeaderHandler implements NetStrategy {

    Context context;

    public ResponseHeaderHandler(Context context) {
        this.context = context;
    }

    private HttpCallResponse syncResponseHeaders(HttpCallResponse response) {
        if (response == null) {
            return null;
        }
        try {
            ResponseHeaders headers = response.headers;
            if (headers != null) {
                String credit = headers.get("Credit-Score");
                if (!TextUtils.isEmpty(credit)) {
                    // Non-numeric text makes Long.valueOf throw. The catch below absorbs it, and
                    // the later headers are then skipped too.
                    final long creditNum = Long.valueOf(credit);
                    CreditValueStore.setScore(context, creditNum);
                    CreditDynamicReceiver.notifyCreditChanged(context, creditNum);
                }

                String bnSupported = headers.get("RedPacket-Support");
                if (!TextUtils.isEmpty(bnSupported)) {
                    // Only the exact string "1" enables the flag. Values such as "true" or "2"
                    // store false.
                    boolean bnEnable = TextUtils.equals("1", bnSupported);
                    // The old value is read before the write so listeners receive both the
                    // previous and the new state.
                    boolean oldBnEnable = CreditValueStore.getBooleanValue(context, "key_bn_eb");
                    if (DebugConfig.ENABLED) {
                        Log.i("syncCash", "CashEnable->" + CreditValueStore.getBooleanValue(context, "key_bn_eb"));
                    }
                    CreditValueStore.setBooleanValue(context, "key_bn_eb", bnEnable);
                    CreditDynamicReceiver.notifyCashEnableChanged(context, oldBnEnable, bnEnable);
                }

                String userAllowed = headers.get("User-Allowed");
                if (!TextUtils.isEmpty(userAllowed)) {
                    UserPrefs.putString(context, "key_usr_aow", userAllowed);
                }
            }
        } catch (Exception ignored) {

        }
        return null;
    }

    @Override
    public Object process(Object data) {
        // An argument that is not an HttpCallResponse throws ClassCastException here, outside the
        // try block.
        return syncResponseHeaders((HttpCallResponse) data);
    }

    @Override
    public Object onError(Object error) {
        return null;
    }
}
