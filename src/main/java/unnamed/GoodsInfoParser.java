/*
 * Parses the "data" object of the inherited response into a GoodsModel and ignores the string
 * argument to parse. It throws CreditParseException with code -4115 when response is null or when
 * GoodsModel.parse throws JSONException.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;
import org.ellalor.credit.entity.GoodsModel;

// Parser for goods response
public final class GoodsInfoParser extends BaseParser {

    public GoodsInfoParser(Context context) {
        super(context);
    }

    private GoodsModel parseGoodsInfo() throws CreditParseException {
        if (response != null) {
            JSONObject json = response.optJSONObject("data");
            try {
                return GoodsModel.parse(json);
            } catch (JSONException e) {
                if (DebugConfig.ENABLED) {
                    Log.e("GoodsInfoParser", "parser", e);
                }
            }
        }
        throw new CreditParseException(-4115, "data is null");
    }

    @Override
    protected Object parse(String response) throws CreditParseException {
        return parseGoodsInfo();
    }
}
