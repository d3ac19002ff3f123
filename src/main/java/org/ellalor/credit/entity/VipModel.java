package org.ellalor.credit.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's ad-free VIP period (vip/user): server time, start and end in Unix seconds, and the
 * VIP goods it was bought with.
 */
public class VipModel {
    public long currentTime;
    public long startTime;
    public long endTime;
    public GoodsModel goodsInfo;

    public static VipModel parse(JSONObject data) throws JSONException {
        VipModel vip = new VipModel();
        vip.currentTime = data.optLong("currentTime");
        vip.startTime = data.optLong("startTime");
        vip.endTime = data.optLong("endTime");
        JSONObject goods = data.optJSONObject("goodsInfo");
        vip.goodsInfo = goods == null ? null : GoodsModel.parse(goods);
        return vip;
    }
}
