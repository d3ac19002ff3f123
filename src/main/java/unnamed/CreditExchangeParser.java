/*
 * Parses the "data" object of the inherited response into a CreditExchangeModel and ignores the
 * string passed to parse. Failure is reported by throwing CreditParseException with code -4115
 * rather than by returning null.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;
import org.ellalor.credit.entity.CreditExchangeModel;

// Parser for credit exchange response
public final class CreditExchangeParser extends BaseParser {

    public CreditExchangeParser(Context context) {
        super(context);
    }

    private CreditExchangeModel parseExchangeInfo() throws CreditParseException {
        if (response != null) {
            JSONObject json = response.optJSONObject("data");
            try {
                return CreditExchangeModel.parse(json);
            } catch (JSONException e) {
                if (DebugConfig.ENABLED) {
                    Log.e("GoodsInfoParser", "parser", e);
                }
            }
        }
        // Reached when response is null, or when CreditExchangeModel.parse threw JSONException and
        // the error was logged.
        throw new CreditParseException(-4115, "data is null");
    }

    @Override
    protected Object parse(String response) throws CreditParseException {
        return parseExchangeInfo();
    }
}
