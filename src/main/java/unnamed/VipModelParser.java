/*
 * Parses a VIP model from the response's "data" object. It records the server time and the VIP end
 * time as valid task type "137" in CreditValueStore, then notifies CreditDynamicReceiver. If
 * parsing fails, it removes type 137 and throws.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;
import org.ellalor.credit.core.CreditDynamicReceiver;
import org.ellalor.credit.entity.VipModel;

public final class VipModelParser extends BaseParser {
    public VipModelParser(Context context) {
        super(context);
    }

    private VipModel parseVip() throws CreditParseException {
        JSONObject json = this.json != null ? this.json.optJSONObject("data") : null;
        if (json != null) {

            try {
                long serverTime = json.optLong("currentTime");
                // Server time is saved before VipModel.parse runs, so it stays stored even if that
                // parse throws.
                CreditValueStore.setLongValue(this.context, "key_server_time", serverTime);
                VipModel vipModel = VipModel.parse(json);
                CreditValueStore.setValidTaskType(this.context, "137", String.valueOf(vipModel.endTime));
                CreditDynamicReceiver.update(this.context);
                return vipModel;
            } catch (JSONException e) {
                if (DebugConfig.enabled) {
                    Log.e("GoodsInfoParser", "parser", e);
                }
            }
        }

        // This is reached when json or "data" is missing, or VipModel.parse threw JSONException.
        // Either way the stored type 137 is cleared before throwing error -4115.
        CreditValueStore.removeValidTaskType(this.context, 137);
        throw new CreditParseException(-4115, "data is null");
    }

    @Override
    protected final Object parseData(String response) throws CreditParseException {
        return parseVip();
    }
}
