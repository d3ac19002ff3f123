/*
 * The constructor parses sign-in state from JSON into a type, a signed flag, a list of day
 * strings, a scene and awards. The awards are split into one default award and a map of per-key
 * awards. A null object leaves every field at its default.
 */
package unnamed;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ellalor.credit.entity.AwardInfo;

public final class SignInInfo implements Serializable {
    public String type;
    public int signed;

    public java.lang.String scene;
    public ArrayList<String> days;
    public HashMap<String, AwardInfo> awardsByDay;
    public AwardInfo defaultAward;

    public SignInInfo(JSONObject jo) {
        if (jo != null) {
            type = jo.optString("type");
            // The boolean is stored as 1 or 0, and a missing key counts as false.
            signed = jo.optBoolean("signed", false)?1:0;
            JSONArray array = jo.optJSONArray("days");
            // days stays null for a missing or empty array instead of becoming an empty list.
            if (array != null && array.length() > 0) {
                days = new ArrayList<>();
                for (int i=0; i<array.length(); i++){
                    days.add(array.optString(i));
                }
            }

            JSONObject awardJo = jo.optJSONObject("awards");
            // The null fallback leaves scene null when the key is absent.
            scene = jo.optString("scene", null);

            if (awardJo!=null) {
                JSONObject tmp = awardJo.optJSONObject("default");
                if(tmp != null){
                    defaultAward = new AwardInfo(tmp);
                }
                Iterator<String> iter = awardJo.keys();
                while(iter.hasNext()){
                    String key = iter.next();
                    // Every non-empty key other than "default" goes into awardsByDay. The map is
                    // created on the first such key even when its value is not an object, so it
                    // can be non-null but empty. For example, {"default":{...},"3":{...}} sets
                    // defaultAward and maps "3".
                    if(!TextUtils.isEmpty(key) && !"default".equals(key)){
                        if(awardsByDay == null){
                            awardsByDay = new HashMap<>();
                        }

                        JSONObject tmpJo = awardJo.optJSONObject(key);
                        if(tmpJo != null){
                            AwardInfo tmpAward = new AwardInfo(tmpJo);
                            awardsByDay.put(key, tmpAward);
                        }
                    }
                }
            }
        }
    }
    /**
     * True only when type is exactly "week". A null type gives false.
     */
    public final boolean isWeekly(){
        return "week".equals(type);
    }
}
