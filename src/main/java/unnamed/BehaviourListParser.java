package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * The activities of activity/list ("data": [{id,type,name,url,icon}]), each also kept in the
 * actives table unless the body came from the cache.
 */
public final class BehaviourListParser extends BaseParser {
    public BehaviourListParser(Context context) {
        super(context);
    }

    @Override
    protected Object parse(String body) {
        JSONArray array = response == null ? null : response.optJSONArray("data");
        if (array == null) {
            return null;
        }
        List<ActivityModel> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            ActivityModel model = ActivityModel.fromJson(array.optJSONObject(i));
            if (model != null) {
                if (!silent) {
                    model.persist(context);
                }
                list.add(model);
            }
        }
        return list;
    }
}
