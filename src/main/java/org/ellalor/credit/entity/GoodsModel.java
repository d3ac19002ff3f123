/*
 * Holds one redeemable goods item and moves it between three forms: a server JSON object read by
 * parse, rows in a content-provider table written by persist and read back by buildGoods through
 * getAllGoods and getVipGoods, and an Android Parcel for passing between components. Equality and
 * hash code depend on goodsId alone, so two instances with the same goodsId but different other
 * fields count as the same item in sets and lists. The cash value boon is a float in memory but is
 * stored in the table as integer hundredths, and the JSON carries it as integer hundredths too.
 */
package org.ellalor.credit.entity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ellalor.credit.dao.CreditDBProvider;

import unnamed.BnUtils;
import unnamed.CreditBaseModel;
import unnamed.DebugConfig;

public class GoodsModel extends CreditBaseModel implements Parcelable {

    /**
     * 商品Id
     */
    public int goodsId;
    /**
     * 商品类型
     */
    public String type;
    /**
     * 商品名称
     */
    public String name;
    /**
     * 商品所需积分
     */
    public long credit;
    /**
     * 商品原先积分
     */
    public long oriCredit;
    /**
     * 商品描述
     */
    public String desc;
    /**
     * 商品标签
     */
    public String tag;
    /**
     * 商品已经购买量
     */
    public int sold;
    /**
     * 商品剩余量
     */
    public int left;
    /**
     * 商品展示图标
     */
    public String img;
    /**
     * 商品轮播图片
     */
    public List<String> imgs;
    /**
     * 是否是会员商品
     */
    public boolean isVip;
    /**
     * 如果是会员，vip有效期
     */
    public long validity;
    /**
     * 使用状态
     */
    public int status;
    /**
     * 实物商品填写完成状态
     */
    public int complete;
    /**
     * 是否预售完成
     */
    public boolean isPreSale;
    /**
     * 货币类型
     */
    public int currency;
    /**
     * 转换后的现金
     */
    public float boon;
    /**
     * 货币符号
     */
    public String cashSymbol;

    /**
     * Used by the Android Parcel framework to rebuild instances; each one is delegated to the
     * protected Parcel constructor.
     */
    public static final Creator<GoodsModel> CREATOR = new Creator<GoodsModel>() {
        @Override
        public GoodsModel createFromParcel(Parcel in) {
            return new GoodsModel(in);
        }

        @Override
        public GoodsModel[] newArray(int size) {
            return new GoodsModel[size];
        }
    };

    /**
     * Shared instance with only goodsId set to -17 and every other field at its default; because
     * equals compares goodsId alone, any model whose goodsId is -17 equals this one.
     */
    public static GoodsModel NOTICE_GOODS;

    static{
        NOTICE_GOODS = new GoodsModel();
        NOTICE_GOODS.goodsId = -17;
    }

    public GoodsModel() {
    }

    /**
     * Reads values in exactly the order writeToParcel writes them; adding, removing or reordering
     * a field on one side only would shift every later value. The id field is inherited from
     * CreditBaseModel.
     */
    protected GoodsModel(Parcel in) {
        goodsId = in.readInt();
        name = in.readString();
        type = in.readString();
        desc = in.readString();
        tag = in.readString();
        credit = in.readLong();
        oriCredit = in.readLong();
        img = in.readString();
        sold = in.readInt();
        left = in.readInt();
        status = in.readInt();
        complete = in.readInt();
        id = in.readInt();
        currency = in.readInt();
        boon = in.readFloat();
        cashSymbol  = in.readString();
    }

    /**
     * Maps the cursor's current row to a new model; the cursor must already sit on a row and is
     * neither moved nor closed here. Column names match those persist writes, and status,
     * complete, id and imgs are not stored, so they stay at their defaults.
     */
    public static GoodsModel buildGoods (Cursor cursor){
        GoodsModel model = new GoodsModel();
        model.goodsId = cursor.getInt(cursor.getColumnIndex("goods_id"));
        model.type = cursor.getString(cursor.getColumnIndex("goods_type"));
        model.name = cursor.getString(cursor.getColumnIndex("name"));
        model.credit = cursor.getLong(cursor.getColumnIndex("score"));
        model.oriCredit = cursor.getLong(cursor.getColumnIndex("ori_score"));
        model.desc = cursor.getString(cursor.getColumnIndex("goods_desc"));
        model.tag = cursor.getString(cursor.getColumnIndex("goods_tag"));
        model.sold = cursor.getInt(cursor.getColumnIndex("goods_sold"));
        model.left = cursor.getInt(cursor.getColumnIndex("left_num"));
        model.img = cursor.getString(cursor.getColumnIndex("goods_img"));
        // The table keeps the flag as an integer, and only the value 1 counts as true.
        model.isVip = cursor.getInt(cursor.getColumnIndex("is_vip")) == 1;
        model.validity = cursor.getLong(
                cursor.getColumnIndex("validity"));
        model.currency = cursor.getInt(cursor.getColumnIndex("_currency"));
        model.cashSymbol = cursor.getString(cursor.getColumnIndex("_cash_symbol"));
        // _boon holds integer hundredths, so a stored 1250 becomes 12.5f.
        model.boon = cursor.getInt(cursor.getColumnIndex("_boon")) / 100.0F;
        return model;
    }

    /**
     * Returns all stored goods, or null rather than an empty list when the query gives no cursor
     * or no rows, so callers must check for null. If an exception is thrown after the first row,
     * it is logged only in debug builds and the rows read so far are returned.
     */
    public static List<GoodsModel> getAllGoods (Context context){
        List<GoodsModel> list = null;
        // Content URI code 104 is the same one getVipGoods and persist use, so all three work on
        // the same provider URI.
        Cursor cursor = context.getContentResolver().query(CreditDBProvider.getContentUri(context,
                104), null, null, null, null);
        if(cursor != null){
            try {
                if(cursor.moveToFirst()){
                    list = new ArrayList<GoodsModel>();
                    // A do-while is used because moveToFirst has already placed the cursor on the
                    // first row.
                    do {
                        list.add(buildGoods(cursor));
                    }while (cursor.moveToNext());
                }
            }catch (Exception e){
                if(DebugConfig.DEBUG){
                    Log.e("", "goods: ", e);
                }
            }finally{
                // Runs on every path, including after a read failure; any exception from close is
                // ignored.
                try {
                    if(cursor != null){
                        cursor.close();
                    }
                }catch (Exception e){}
            }
        }
        return list;
    }

    /**
     * Same flow and null-on-empty result as getAllGoods, limited to rows whose is_vip column is 1,
     * which persist writes when isVip is true.
     */
    public static List<GoodsModel> getVipGoods (Context context){
        List<GoodsModel> list = null;
        Cursor cursor = context.getContentResolver().query(CreditDBProvider.getContentUri(context,
                104),
                null, "is_vip=1", null, null);
        if(cursor != null){
            try {
                if(cursor.moveToFirst()){
                    list = new ArrayList<GoodsModel>();
                    do {
                        list.add(buildGoods(cursor));
                    }while (cursor.moveToNext());
                }
            }catch (Exception e){
                if(DebugConfig.DEBUG){
                    Log.e("", "getVipGoods: ", e);
                }
            }finally{
                try {
                    if(cursor != null){
                        cursor.close();
                    }
                }catch (Exception e){}
            }
        }
        return list;
    }

    /**
     * Inserts this model as one row and returns true if insert returns without throwing, or false
     * after any exception, which is logged only in debug builds.
     */
    public boolean persist(Context context) {
        ContentValues values = new ContentValues(9);
        values.put("goods_id", goodsId);
        values.put("goods_type", type);
        values.put("name", name);
        values.put("score", credit);
        values.put("ori_score", oriCredit);
        values.put("goods_desc", desc);
        values.put("goods_tag", tag);
        values.put("goods_sold", sold);
        values.put("left_num", left);
        values.put("is_vip", isVip ? 1 : 0);
        values.put("validity", validity);
        values.put("_currency", currency);
        values.put("_cash_symbol", cashSymbol);
        // Converts to integer hundredths for the _boon column; intValue truncates, so 12.5f
        // becomes 1250 and any fraction below a hundredth is dropped.
        values.put("_boon",
                Float.valueOf(boon * 100f).intValue());
        // When carousel images exist, the first one is stored as goods_img in place of img, so a
        // model read back through buildGoods has img set to that image and imgs left null.
        String urlsStr = img;
        if (imgs != null && imgs.size() > 0) {
            urlsStr = imgs.get(0);
        }
        values.put("goods_img", urlsStr);
        try {
            context.getContentResolver().insert(
                    CreditDBProvider.getContentUri(context, 104), values);
            return true;
        } catch (Exception e) {
            if (DebugConfig.DEBUG) {
                Log.e("GoodsModel", "persist: ", e);
            }
        }
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only goodsId is compared, in line with hashCode.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        GoodsModel that = (GoodsModel) o;

        return goodsId == that.goodsId;
    }

    @Override
    public int hashCode() {
        // Returns goodsId itself, so equal models always share a hash code.
        return goodsId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the reads in the Parcel constructor field for field.
        dest.writeInt(goodsId);
        dest.writeString(name);
        dest.writeString(type);
        dest.writeString(desc);
        dest.writeString(tag);
        dest.writeLong(credit);
        dest.writeLong(oriCredit);
        dest.writeString(img);
        dest.writeInt(sold);
        dest.writeInt(left);
        dest.writeInt(status);
        dest.writeInt(complete);
        dest.writeInt(id);
        dest.writeInt(currency);
        dest.writeFloat(boon);
        dest.writeString(cashSymbol);
    }

    /**
     * Returns null for null input; otherwise missing keys fall back to the org.json opt defaults:
     * 0 for numbers, an empty string for strings, and null for cashSymbol.
     */
    public static GoodsModel parse(JSONObject json) throws JSONException {
        if (json == null) {
            return null;
        }
        GoodsModel goods = new GoodsModel();
        goods.goodsId = json.optInt("goods_id");
        goods.id = json.optInt("id");
        goods.type = json.optString("type");
        goods.name = json.optString("name");
        goods.desc = json.optString("desc");
        goods.credit = json.optLong("score");
        goods.oriCredit = json.optLong("ori_score");
        // The JSON key is the plural "tags", while the table column is goods_tag.
        goods.tag = json.optString("tags");
        goods.img = json.optString("img");
        goods.sold = json.optInt("sold");
        goods.left = json.optInt("left_num");
        goods.isVip = json.optInt("is_vip", 0) == 1;
        // When validity is absent it defaults to 30 * 24 * 60 * 60 = 2,592,000, the number of
        // seconds in 30 days.
        goods.validity = json.optLong("validity", 30 * 24 * 60 * 60);
        goods.status = json.optInt("status");
        goods.complete = json.optInt("complete", 0);
        goods.currency = json.optInt("currency", 0);
        goods.cashSymbol = json.optString("cashSymbol", null);
        // cash arrives as integer hundredths, so 1999 becomes 19.99f, which is then passed through
        // BnUtils.roundToFloat.
        goods.boon = BnUtils.roundToFloat(json.optInt("cash", 0) / 100f);
        JSONArray imgs = json.optJSONArray("imgs");
        // imgs is created only when the key holds an array; an empty array gives an empty list,
        // and a missing key leaves imgs null.
        if (imgs != null) {
            goods.imgs = new ArrayList<String>();
            for (int index = 0; index < imgs.length(); index++) {
                String imgStr = imgs.optString(index);
                goods.imgs.add(imgStr);
            }
        }
        return goods;
    }
}
