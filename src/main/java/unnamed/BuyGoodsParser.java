/*
 * Turns the "data" object of a purchase response into a CreditExchangeModel. When that object
 * carries a non-negative "total", it also pushes the new score to listeners, stores it, and starts
 * order and VIP syncs. parse ignores its string argument and reads the inherited response object.
 * It returns null when response or data is missing. If the model fails to parse, null is returned,
 * but the score updates still run.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;
import org.ellalor.credit.core.CreditDynamicReceiver;
import org.ellalor.credit.entity.CreditExchangeModel;

// Parser for buy goods response
public final class BuyGoodsParser extends BaseParser {

    public BuyGoodsParser(Context context) {
        super(context);
    }

    private CreditExchangeModel parseBuyGoods() {
        if (response != null) {
            JSONObject json = response.optJSONObject("data");
            if (json != null) {
                CreditExchangeModel exchangeModel = null;
                // A missing "total" gives -1, which the check below treats as no score update.
                long score = json.optLong("total", -1);
                final int goodsId = json.optInt("score", -1);
                try {
                    exchangeModel = CreditExchangeModel.parse(json);
                } catch (JSONException e) {
                    if (DebugConfig.ENABLED) {
                        Log.e("GoodsBuyParser", "parse", e);
                    }
                }
                if (DebugConfig.ENABLED) {
                    Log.i("decreaseCredit", "Type——>Buy Goods");
                    Log.i("decreaseCredit", "Score——>" + goodsId);
                }

                // Listeners are notified before the score is persisted, and both sync calls pass
                // true.
                if (score >= 0) {
                    CreditDynamicReceiver.notifyCreditChanged(baseContext, score);
                    CreditValueStore.setScore(baseContext, score);
                    CreditSyncController.synchronizeValidOrders(baseContext, true);
                    CreditSyncController.synchronizeVip(baseContext, true);
                }
                return exchangeModel;
            }
        }
        return null;
    }

    @Override
    public Object parse(String response) {
        return parseBuyGoods();
    }
}
