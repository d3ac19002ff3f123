/*
 * Builds a SignInResultModel from the "data" object of the inherited response. If the first award
 * has a positive redEnvelopeValue, that value is broadcast. Returns a new model built from the
 * same JSON, or null when response or data is missing.
 */
package unnamed;

import android.content.Context;

import org.json.JSONObject;
import org.ellalor.credit.core.CreditDynamicReceiver;
import org.ellalor.credit.entity.SignInResultModel;

public final class SignInParser extends BaseParser {

    public SignInParser(Context context) {
        super(context);
    }

    @Override
    protected Object parse(String response) {
        if (this.response != null) {
            JSONObject json = this.response.optJSONObject("data");
            if (json != null) {
                SignInResultModel result = new SignInResultModel(json);
                // Here "response" is the string argument, not the field. A null argument therefore
                // suppresses the broadcast even when the JSON has awards.
                if (response != null &&
                        result.awards != null &&
                        !result.awards.isEmpty()) {
                    float bnRatio = result.awards.get(0).redEnvelopeValue;
                    if (bnRatio > 0) {
                        CreditDynamicReceiver.notifyRedEnvelope(baseContext, bnRatio);
                    }
                }

                return new SignInResultModel(json);
            }
        }
        return null;
    }
}
