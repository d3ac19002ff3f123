package org.ellalor.credit.entity;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CreditModel;

/**
 * One line of the credit history (user/log): what it was for, the credits (negative when spent)
 * and the time. status 1 is earned, 2 spent. A line without a name is malformed.
 */
public class CreditHistoryModel extends CreditModel {
    public int status;

    public static CreditHistoryModel fromJson(JSONObject jo) throws JSONException {
        if (jo == null) {
            return null;
        }
        CreditHistoryModel model = new CreditHistoryModel();
        model.id = jo.optInt("id");
        model.name = jo.getString("name");
        model.credit = jo.optLong("score");
        model.status = jo.optInt("status", 1);
        model.timestamp = jo.optLong("time", -1);
        return model;
    }
}
