/*
 * Builds one activity entry from a JSON object and writes it to the content provider. The keys it
 * writes match the columns of the actives table that CreditDBHelper creates. fromJson fills the
 * fields and persist stores them.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONObject;
import org.ellalor.credit.dao.CreditDBProvider;

public final class ActivityModel extends CreditBaseModel {
    public int sortOrder;
    public int goodsType;
    public int status;
    public String name;
    public String icon;
    public String url;

    /**
     * Returns null for a null object. Missing numeric keys become 0 through optInt, so an object
     * without "id" gives id 0.
     */
    public static ActivityModel fromJson(JSONObject jo) {
        if (jo == null) {
            return null;
        }
        ActivityModel model = new ActivityModel();
        model.goodsType = jo.optInt("type");
        model.name = jo.optString("name");
        model.url = jo.optString("url");
        model.icon = jo.optString("icon");
        model.id = jo.optInt("id");
        // When DebugConfig.enabled is set, an empty icon is replaced by a fixed placeholder image
        // URL. Otherwise the icon is left as parsed.
        if (DebugConfig.enabled) {
            if (TextUtils.isEmpty(model.icon)) {
                model.icon = "http://static.update.example/images/placeholder.png";
            }
        }
        return model;
    }

    /**
     * Returns true when the insert call returns and false when it throws. Every exception is
     * caught here and is logged only when DebugConfig.enabled is set.
     */
    public final boolean persist(Context context) {
        final ContentValues cv = new ContentValues();
        cv.put("actives_id", this.id);
        cv.put("name", this.name);
        cv.put("goods_type", this.goodsType);
        cv.put("url", this.url);
        cv.put("icon_url", this.icon);
        try {
            context.getContentResolver().insert(CreditDBProvider.getContentUri(context, 106), cv);
            return true;
        } catch (Exception e) {
            if (DebugConfig.enabled) {
                Log.e("CreditActive", "persist: ", e);
            }
        }
        return false;
    }
}
