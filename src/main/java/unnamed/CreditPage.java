/*
 * Parses the credit page JSON into a score, a task, shop goods and activities, with two side
 * effects. Goods are persisted in the background when the caller says they may not be saved yet. A
 * valid score is written to CreditValueStore. Only non-VIP goods end up in shop.
 */
package unnamed;

import android.content.Context;

import bolts.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ellalor.credit.entity.CreditTaskModel;
import org.ellalor.credit.entity.GoodsModel;

public final class CreditPage {
    public long score = (long) -1;
    public CreditTaskModel task;
    public List<GoodsModel> shop;
    public List<ActivityModel> activities;

    public static CreditPage parse(final boolean mayAlreadySaveVip, final Context context, JSONObject jo) throws JSONException {
        if (jo == null) return null;
        CreditPage creditPage = new CreditPage();
        String scoreString = jo.optString("score");
        // A missing or non-numeric score makes parseLong throw, and the catch leaves score at -1.
        // For example, "120" gives 120 and "abc" keeps -1.
        try {
            creditPage.score = Long.parseLong(scoreString);
        } catch (Exception e) {
        }
        creditPage.task = CreditTaskModel.fromJson(jo.optJSONObject("task"));

        JSONArray jsShop = jo.optJSONArray("shop");
        if (jsShop != null) {
            final List<GoodsModel> vipGoodsList = new ArrayList<>();
            creditPage.shop = new ArrayList<>();
            for (int i = 0; i < jsShop.length(); i++) {
                GoodsModel one = GoodsModel.parse(jsShop.getJSONObject(i));
                // Goods are split by isVip, so VIP goods never appear in shop.
                if (one.isVip) {
                    vipGoodsList.add(one);
                } else {
                    creditPage.shop.add(one);
                }
            }
            // Here vipGoodsList gets the non-VIP goods appended after the VIP ones, so every
            // parsed good is persisted off the calling thread. The returned Task is not awaited,
            // so parse can return before the writes finish.
            if (!mayAlreadySaveVip) {
                vipGoodsList.addAll(creditPage.shop);
                Task.callInBackground(new Callable<Boolean>() {
                    @Override
                    public Boolean call() {
                        for (GoodsModel tmp : vipGoodsList) {
                            tmp.persist(context);
                        }
                        return true;
                    }
                });
            }
        }

        JSONArray activityArray = jo.optJSONArray("activity");
        if (activityArray != null) {
            creditPage.activities = new ArrayList<>();
            for (int i = 0; i < activityArray.length(); i++) {
                creditPage.activities.add(ActivityModel.fromJson(activityArray.getJSONObject(i)));
            }
        }
        // Only a parsed, non-negative score is stored, so the -1 default never overwrites the
        // saved value.
        if (creditPage.score >= 0 )
            CreditValueStore.setScore(context, creditPage.score);
        return creditPage;
    }
}
