/*
 * Parses the data array of a goods response into GoodsModel objects, splits them into VIP and
 * non-VIP lists by isVip, and returns one of those lists chosen by vipFirst. When the parser is
 * not silent, a combined list is persisted on a background bolts task, calling persist on each
 * model.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import bolts.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.ellalor.credit.entity.GoodsModel;

public final class GoodsListParser extends BaseParser {
    /**
     * False by default when the one-argument constructor is used.
     */
    boolean vipFirst = false;

    public GoodsListParser(Context context) {
        this(context, false);
    }

    public GoodsListParser(Context context, boolean vipFirst) {
        super(context);
        this.vipFirst = vipFirst;
    }

    private List<GoodsModel> parseGoods() {
        if (this.json.has("data")) {
            try {
                JSONArray dataArray = this.json.optJSONArray("data");
                if (dataArray != null) {
                    int i;
                    List<GoodsModel> vipGoods = new ArrayList<>();
                    List<GoodsModel> nonVipGoods = new ArrayList<>();
                    for (i = 0; i < dataArray.length(); i++) {
                        // getJSONObject throws on a non-object entry, which aborts the whole parse
                        // and leads to the null return.
                        GoodsModel goods = GoodsModel.parse(dataArray.getJSONObject(i));
                        if (goods.isVip) {
                            vipGoods.add(goods);
                        } else {
                            nonVipGoods.add(goods);
                        }
                    }
                    if (!this.silent) {
                        // The list to persist is built by appending one group onto the other's
                        // list: with vipFirst set the order is non-VIP then VIP, otherwise VIP
                        // then non-VIP.
                        if (this.vipFirst) {
                            nonVipGoods.addAll(vipGoods);
                            preloadGoods(nonVipGoods);
                        } else {
                            vipGoods.addAll(nonVipGoods);
                            preloadGoods(vipGoods);
                        }
                    }
                    if (this.vipFirst) {
                        return vipGoods;
                    }
                    return nonVipGoods;
                }
            } catch (JSONException e) {
                if (DebugConfig.DEBUG) {
                    Log.e("CreditCenterParser", "parse: ", e);
                }
            }
        }
        return null;
    }

    private void preloadGoods(final List<GoodsModel> list) {
        // Persistence runs off the calling thread and its result is not awaited, so parse returns
        // before the goods are stored.
        Task.callInBackground(new Callable() {
            @Override
            public final Object call() {
                for (GoodsModel goodsModel : list) {
                    goodsModel.persist(GoodsListParser.this.context);
                }
                return Boolean.valueOf(true);
            }
        });
    }

    @Override
    public final Object parse(String body) {
        return parseGoods();
    }
}
