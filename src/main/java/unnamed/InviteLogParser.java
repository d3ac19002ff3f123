/*
 * Turns the inherited response's "data" object into a RewardGroup whose items are the "logs"
 * entries as InvitedFriend objects. Missing data, data that is not an object, or any exception
 * while reading gives null; the exception is logged only when DebugConfig.ENABLED is set.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

// Parser for credit center response
public final class InviteLogParser extends BaseParser {

    public InviteLogParser(Context context) {
        super(context);
    }

    private RewardGroup parseCreditCenter() {
        if (response.has("data")) {
            try {
                JSONObject jsonObject = response.optJSONObject("data");
                if (jsonObject == null) {
                    return null;
                }
                RewardGroup group = new RewardGroup();
                group.groupType = jsonObject.optInt("score");
                group.groupId = jsonObject.optInt("installed");
                group.count = jsonObject.optInt("register");
                group.order = jsonObject.optInt("currency", 0);
                // A missing "cashSymbol" leaves the title null, unlike the items below, where
                // optString gives an empty string instead.
                group.title = jsonObject.optString("cashSymbol", null);
                // Cash comes in hundredths and is read as an int, so a fractional value is
                // truncated; 1250 becomes 12.5 after the division, then goes through
                // BnUtils.roundToFloat.
                float cashHead = jsonObject.optInt("cash", 0);
                group.ratio = BnUtils.roundToFloat(cashHead / 100);
                JSONArray jsonArray = jsonObject.optJSONArray("logs");
                if (jsonArray != null) {
                    group.items = new ArrayList<InvitedFriend>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        InvitedFriend credit = null;
                        // getJSONObject throws when an element is not a JSON object, and the catch
                        // below then drops the whole group.
                        JSONObject creditObject = jsonArray.getJSONObject(i);
                        if (creditObject != null) {
                            credit = new InvitedFriend();
                            credit.rewardType = creditObject.optInt("state");
                            credit.count = creditObject.optInt("score");
                            credit.stamp = creditObject.optLong("time");
                            credit.label = creditObject.optString("nickname");
                            credit.imageUrl = creditObject.optString("cashSymbol");
                            // Currency and cash default to 0 when absent, which gives a ratio of
                            // 0.
                            credit.order = creditObject.optInt("currency", 0);
                            float itemCashHead = creditObject.optInt("cash", 0);
                            credit.ratio = BnUtils.roundToFloat(itemCashHead / 100);
                        }
                        group.items.add(credit);
                    }
                }
                return group;
            } catch (Exception e) {
                if (DebugConfig.ENABLED) {
                    Log.e("CreditCenterParser", "parse: ", e);
                }
            }
        }
        return null;
    }

    @Override
    public Object parse(String response) {
        return parseCreditCenter();
    }
}
