/*
 * Builds exchange records from JSON and carries them between components as Parcelables. id, name,
 * credit and timestamp are not declared here but set on the fields of CreditModel.
 */
package org.ellalor.credit.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CreditModel;

/**
 * One exchange of credits for goods (shop/buy's data, an exchange record of user/log): the goods,
 * its type (5 is a card code), the code or order text, the credits spent and the time.
 */
public class CreditExchangeModel extends CreditModel implements Parcelable {
    public int goodsId;
    public int type;
    public String code;
    public String img;

    public CreditExchangeModel() {
    }

    /**
     * Throws only for a null object. Every key is read with opt..., so missing keys give 0, null
     * or, for time, -1, and the server's "score" becomes credit.
     */
    public static CreditExchangeModel parse(JSONObject jo) throws JSONException {
        if (jo == null) {
            throw new JSONException("no exchange");
        }
        CreditExchangeModel model = new CreditExchangeModel();
        model.id = jo.optInt("id");
        model.goodsId = jo.optInt("goods_id");
        model.type = jo.optInt("type");
        model.name = jo.optString("name");
        model.code = jo.optString("code", null);
        model.img = jo.optString("img", null);
        model.credit = jo.optLong("score");
        model.timestamp = jo.optLong("time", -1);
        return model;
    }

    /**
     * Returns null only when jo is null, since parse throws in that case alone.
     */
    public static CreditExchangeModel fromJson(JSONObject jo) {
        try {
            return parse(jo);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A change to one side must
     * be made on the other too, or every later field is read from the wrong place.
     */
    protected CreditExchangeModel(Parcel in) {
        id = in.readInt();
        goodsId = in.readInt();
        type = in.readInt();
        name = in.readString();
        code = in.readString();
        img = in.readString();
        credit = in.readLong();
        timestamp = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(goodsId);
        dest.writeInt(type);
        dest.writeString(name);
        dest.writeString(code);
        dest.writeString(img);
        dest.writeLong(credit);
        dest.writeLong(timestamp);
    }

    public static final Creator<CreditExchangeModel> CREATOR = new Creator<CreditExchangeModel>() {
        @Override
        public CreditExchangeModel createFromParcel(Parcel in) {
            return new CreditExchangeModel(in);
        }

        @Override
        public CreditExchangeModel[] newArray(int size) {
            return new CreditExchangeModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
